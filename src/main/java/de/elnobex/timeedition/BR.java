/*
 * Holds data-binding variable ID constants; only _all, with value 0.
 */
package de.elnobex.timeedition;

public class BR {
    public static final int _all = 0;
}
