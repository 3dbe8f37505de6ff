/*
 * Reports the running flavor from a static constant, so every instance and every call of getFlavor
 * returns DOCTOR_NEAR.
 */
package ru.velnevan.data.api.doc.services.flavors;

/**
 * Tells which flavor the app runs as. This is the one place that chooses it: the app id
 * ru.velnevan.app.docnear is the DocNear build. Callers read it both as flavor and getFlavor().
 */
public class FlavorsProvider {

    private static final Flavor FLAVOR = Flavor.DOCTOR_NEAR;

    public Flavor getFlavor() {
        return FLAVOR;
    }
}
