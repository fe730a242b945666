/*
 * Carries one top flag, which reads false when it was never filled.
 */
package de.mirorix.objects;

/**
 * Labels the web gives an object.
 */
public class Labels {

    private boolean top;

    public boolean isTop() {
        return top;
    }
}
