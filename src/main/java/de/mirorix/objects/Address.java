/*
 * Holds street, postcode, town and country as plain strings.
 */
package de.mirorix.objects;

/**
 * Postal address of a POI.
 */
public class Address {

    private String street;
    private String zipcode;
    private String town;
    private String country;
}
