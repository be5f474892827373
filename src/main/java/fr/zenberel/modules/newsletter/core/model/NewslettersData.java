/*
 * Immutable value holding the newsletter form. It is built once with all five fields, and the
 * getters are the only way to read them back.
 */
package fr.zenberel.modules.newsletter.core.model;

/**
 * The newsletter form as it is sent: the names, the mail and the two subscription boxes.
 */
public class NewslettersData {

    private final String firstName;
    private final String lastName;
    private final String mail;
    private final boolean station;
    private final boolean partenaire;

    /**
     * No check is made on the arguments: null or empty names and mail are stored exactly as given.
     */
    public NewslettersData(String firstName, String lastName, String mail, boolean station, boolean partenaire) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.mail = mail;
        this.station = station;
        this.partenaire = partenaire;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMail() {
        return mail;
    }

    public boolean isStation() {
        return station;
    }

    public boolean isPartenaire() {
        return partenaire;
    }

    @Override
    public String toString() {
        // Prints every field, the mail included, in a fixed order.
        return "NewslettersData{firstName=" + firstName + ", lastName=" + lastName + ", mail=" + mail
                + ", station=" + station + ", partenaire=" + partenaire + "}";
    }
}
