/*
 * Builds a contact data model from a map of strings, tagging it DynamicType.CONTACT and handing id
 * and title to DataModel, and exposes its coordinates, address, email and two phone numbers.
 */
package fr.zenberel.modules.common.item.core.model;

import android.support.annotation.Nullable;

import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.mediarouter.DataModel;

import java.io.Serializable;
import java.util.Map;

public class Contact extends DataModel implements Serializable {

    private double latitude;

    private double longitude;

    private String address;

    private String email;

    private String telephone;

    private String mobile;

    public Contact() {
    }

    /**
     * With a null map every field keeps its default: 0 coordinates and null strings.
     */
    public Contact(@Nullable String id, @Nullable String title,
            @Nullable Map<String, String> values) {
        super(DynamicType.CONTACT, id, title);

        if (values != null) {
            // Latitude is assigned before longitude is parsed, so a missing or non-numeric
            // longitude leaves a parsed latitude with longitude 0, and a missing latitude leaves
            // both at 0. Any exception from parsing is swallowed.
            try {
                this.latitude = Double.parseDouble(values.get("latitude"));
                this.longitude = Double.parseDouble(values.get("longitude"));
            } catch (Exception ignored) {
            }

            this.address = values.get("address");

            this.email = values.get("email");

            this.telephone = values.get("telephone");
            // Falls back to "telephone1" only when "telephone" is absent or mapped to null; an
            // empty string is kept.
            if (this.telephone == null) {
                this.telephone = values.get("telephone1");
            }

            this.mobile = values.get("mobile");
            // Same fallback for the mobile number, to "telephone2".
            if (this.mobile == null) {
                this.mobile = values.get("telephone2");
            }
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Nullable
    public String getAddress() {
        return address;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getTelephone() {
        return telephone;
    }

    @Nullable
    public String getMobile() {
        return mobile;
    }
}
