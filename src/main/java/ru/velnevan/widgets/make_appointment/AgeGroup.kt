/*
 * Lists the two age groups, child or adult.
 */
package ru.velnevan.widgets.make_appointment

enum class AgeGroup {
    CHILD,
    ADULT;
}
