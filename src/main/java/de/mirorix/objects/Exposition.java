package de.mirorix.objects;

/**
 * Compass directions a route faces.
 */
public class Exposition {

    private boolean n;
    private boolean ne;
    private boolean e;
    private boolean se;
    private boolean s;
    private boolean sw;
    private boolean w;
    private boolean nw;

    public boolean isN() {
        return n;
    }

    public boolean isNe() {
        return ne;
    }

    public boolean isE() {
        return e;
    }

    public boolean isSe() {
        return se;
    }

    public boolean isS() {
        return s;
    }

    public boolean isSw() {
        return sw;
    }

    public boolean isW() {
        return w;
    }

    public boolean isNw() {
        return nw;
    }
}
