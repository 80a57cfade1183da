package com.rentebex.mail.vcard;

import java.util.List;

/**
 * The contact fields VCardConverter reads from a vCard file.
 */
public class VCardContact {
    public String fileAs, lastName, firstName, middleName, company, department, jobTitle;
    public String mobilePhone, homePhone, homePhone2, workPhone, workPhone2, workFax, homeFax,
            companyMainPhone, pager, assistantPhone, carPhone, radioPhone;
    public String email1, email2, email3;
    public String homeStreet, homeCity, homeState, homePostal, homeCountry;
    public String workExtended, workStreet, workCity, workState, workPostal, workCountry;
    public String otherStreet, otherCity, otherState, otherPostal, otherCountry;
    public String note, sortName, assistantName, managerName, nickname, spouse, url;
    public String imAddress, imAddress2, imAddress3;
    public byte[] photo;

    /** The list's item at index, or null when the list is null or shorter. */
    public String getPart(List<String> list, int index) {
        // Only the upper bound is checked, so index must not be negative.
        return list != null && index < list.size() ? list.get(index) : null;
    }
}
