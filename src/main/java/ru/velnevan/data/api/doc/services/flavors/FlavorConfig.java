/*
 * Gives each partner constant a fixed string, set once when the enum loads and read through
 * getValue.
 */
package ru.velnevan.data.api.doc.services.flavors;

/**
 * Partner settings of a FRANCHISE build: the value "near" switches the partner's variant of the
 * screens on. The DocNear build is no partner's, so none is "near" here.
 */
public enum FlavorConfig {
    ABSOLUTE(""),
    KAPLIFE("");

    private final String value;

    FlavorConfig(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
