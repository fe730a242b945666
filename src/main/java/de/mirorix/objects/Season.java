package de.mirorix.objects;

/**
 * Months in which a tour is recommended.
 */
public class Season {

    private boolean jan;
    private boolean feb;
    private boolean mar;
    private boolean apr;
    private boolean may;
    private boolean jun;
    private boolean jul;
    private boolean aug;
    private boolean sep;
    private boolean oct;
    private boolean nov;
    private boolean dec;

    public boolean isJan() {
        return jan;
    }

    public boolean isFeb() {
        return feb;
    }

    public boolean isMar() {
        return mar;
    }

    public boolean isApr() {
        return apr;
    }

    public boolean isMay() {
        return may;
    }

    public boolean isJun() {
        return jun;
    }

    public boolean isJul() {
        return jul;
    }

    public boolean isAug() {
        return aug;
    }

    public boolean isSep() {
        return sep;
    }

    public boolean isOct() {
        return oct;
    }

    public boolean isNov() {
        return nov;
    }

    public boolean isDec() {
        return dec;
    }
}
