/*
 * Declares an empty marker interface for incoming messages, with no members.
 */
package ru.velnevan.widgets.chat

interface IncomingMessage
