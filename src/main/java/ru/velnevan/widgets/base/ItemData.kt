/*
 * Marker interface that every list row model implements; it declares no members.
 */
package ru.velnevan.widgets.base

interface ItemData {

}
