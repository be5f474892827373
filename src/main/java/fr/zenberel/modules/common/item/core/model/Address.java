/*
 * Holds a postal address of up to three street lines plus zip code and city, and renders it either
 * as multi-line display text or as one space-separated string; isFilled reports whether any part
 * is set. Every part is optional and is tested with StringUtils.hasLength before use, so an absent
 * part adds neither text nor a separator.
 */
package fr.zenberel.modules.common.item.core.model;

import android.support.annotation.Nullable;

import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;

public class Address implements Serializable {

    private String line1;

    private String line2;

    private String line3;

    private String zipCode;

    private String city;

    public Address() {
    }

    public Address(String line1, String line2, String line3, String zipCode, String city) {
        this.line1 = line1;
        this.line2 = line2;
        this.line3 = line3;
        this.zipCode = zipCode;
        this.city = city;
    }

    @Nullable
    public String getLine1() {
        return line1;
    }

    @Nullable
    public String getLine2() {
        return line2;
    }

    @Nullable
    public String getLine3() {
        return line3;
    }

    @Nullable
    public String getZipCode() {
        return zipCode;
    }

    @Nullable
    public String getCity() {
        return city;
    }

    /**
     * Writes one line per filled street line, then a last line with zip and city joined by a
     * space; a newline goes in only when text already precedes it, so there is no leading or
     * doubled break. Example: line1 "1 rue A", line2 null, zip "75001", city "Paris" gives "1 rue
     * A", a newline, then "75001 Paris"; with nothing set the result is empty.
     */
    public String toFormattedString() {
        StringBuilder address = new StringBuilder();

        if (StringUtils.hasLength(getLine1())) {
            address.append(getLine1());
        }
        if (StringUtils.hasLength(getLine2())) {
            if (address.length() > 0) {
                address.append("\n");
            }
            address.append(getLine2());
        }
        if (StringUtils.hasLength(getLine3())) {
            if (address.length() > 0) {
                address.append("\n");
            }
            address.append(getLine3());
        }
        if (StringUtils.hasLength(getZipCode()) || StringUtils.hasLength(getCity())) {
            if (address.length() > 0) {
                address.append("\n");
            }
            // With only a city the last line is just the city, and with only a zip it is just the
            // zip.
            if (StringUtils.hasLength(getZipCode())) {
                address.append(getZipCode());
                if (StringUtils.hasLength(getCity())) {
                    address.append(" ");
                    address.append(getCity());
                }
            } else {
                address.append(getCity());
            }
        }

        return address.toString();
    }

    /**
     * Each filled part is followed by one space, so a non-empty result ends with a trailing space;
     * the example above gives "1 rue A 75001 Paris ".
     */
    @Override
    public String toString() {
        String address = "";

        if (StringUtils.hasLength(getLine1())) {
            address += getLine1() + " ";
        }
        if (StringUtils.hasLength(getLine2())) {
            address += getLine2() + " ";
        }
        if (StringUtils.hasLength(getLine3())) {
            address += getLine3() + " ";
        }
        if (StringUtils.hasLength(getZipCode())) {
            address += getZipCode() + " ";
        }
        if (StringUtils.hasLength(getCity())) {
            address += getCity() + " ";
        }

        return address;
    }

    /**
     * True as soon as any one of the five parts passes hasLength; reads the fields directly, not
     * the getters.
     */
    public boolean isFilled() {
        return StringUtils.hasLength(line1) || StringUtils.hasLength(line2) || StringUtils
                .hasLength(line3)
                || StringUtils.hasLength(zipCode) || StringUtils.hasLength(city);
    }
}
