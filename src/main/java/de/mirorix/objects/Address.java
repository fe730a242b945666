package de.mirorix.objects;

/**
 * Postal address of a POI.
 */
public class Address {

    private String street;
    private String zipcode;
    private String town;
    private String country;

    public String getStreet() {
        return street;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getTown() {
        return town;
    }

    public String getCountry() {
        return country;
    }
}
