package com.rentebex.mail.vcard;

/**
 * An ORG (company; department) with its TITLE.
 */
public class VCardOrganization {
    /**
     * VCardWriter writes ORG only when company or department is non-empty.
     */
    public String company;
    public String department;
    public String title;
}
