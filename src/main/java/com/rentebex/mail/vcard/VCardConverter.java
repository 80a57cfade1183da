/*
 * Converts contacts between vCard text and the app's contact fields in both directions, using the
 * same numeric type codes each way. parse reads the whole file as ISO-8859-1, feeds it to
 * VCardParser, turns only the first collected property into a VCardEntry and copies its names,
 * first organization, phones, e-mails, addresses, note, photo and named properties into a new
 * VCardContact. toVCard does the reverse from the current row of a contact Cursor and hands the
 * built entry to VCardWriter. getFileName derives a .vcf name from the same row, and the private
 * address helpers return null when all of an address's columns are empty so that no empty address
 * is written.
 */
package com.rentebex.mail.vcard;

import android.database.Cursor;
import android.text.TextUtils;

import com.rentebex.mail.pim.VCardCollector;
import com.rentebex.mail.pim.VCardProperty;
import com.rentebex.mail.pim.VCardText;
import com.rentebex.mail.ui.contacts.NameFormatter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VCardConverter {
    /**
     * Set only by the constructor; parse reads this file each time it is called, so repeated calls
     * re-read it from disk.
     */
    private File file;

    public VCardConverter(File file) {
        this.file = file;
    }

    /**
     * Returns null, not an exception, when the text parses but yields no properties; a parse
     * failure throws VCardParseException and read errors surface as IOException.
     */
    public VCardContact parse() throws VCardParseException, IOException {
        VCardParser parser = new VCardParser();
        VCardCollector collector = new VCardCollector();
        VCardContact contact = new VCardContact();
        // The whole file is loaded into one string before parsing, using a single-byte charset so
        // every byte maps to one char and reading never fails on byte content.
        if (!parser.parseInto(org.apache.commons.io.FileUtils.readFileToString(file, "ISO-8859-1"), collector)) {
            throw new VCardParseException("Could not parse vCard file: " + file);
        }
        List<VCardProperty> properties = collector.properties;
        // Only the first property is converted; any later contacts in the same file are ignored.
        if (!properties.isEmpty()) {
            VCardProperty property = properties.get(0);
            VCardEntry entry = VCardEntry.fromProperty(property, 0);
            contact.fileAs = entry.fileAs;
            List<String> nameParts = entry.nameParts;
            if (nameParts != null) {
                // Name parts are taken as last, first, middle in that order, the same order
                // toVCard adds them; for parts ["Doe", "Jane"] this sets lastName Doe and
                // firstName Jane and leaves middleName unset.
                int nameIndex, len = nameParts.size();
                // nameIndex starts at 0 here and each filled slot advances it, so a shorter list
                // simply stops filling the later names.
                if ((nameIndex = 0) < len) {
                    contact.lastName = nameParts.get(nameIndex++);
                }
                if (nameIndex < len) {
                    contact.firstName = nameParts.get(nameIndex++);
                }
                if (nameIndex < len) {
                    contact.middleName = nameParts.get(nameIndex++);
                }
            }
            // Only the first organization is copied; company, department and title all come from
            // that one entry.
            if (entry.organizations != null && entry.organizations.size() > 0) {
                VCardOrganization organization = entry.organizations.get(0);
                contact.company = organization.company;
                contact.department = organization.department;
                contact.jobTitle = organization.title;
            }
            if (entry.typedValues != null) {
                for (int i = 0; i < entry.typedValues.size(); i++) {
                    VCardTypedValue typedValue = entry.typedValues.get(i);
                    // phone types 101..110, the same codes toVCard writes
                    switch (typedValue.type) {
                        case 102:
                            if (TextUtils.isEmpty(contact.mobilePhone)) {
                                contact.mobilePhone = typedValue.value;
                            }
                            break;
                        case 101:
                            if (TextUtils.isEmpty(contact.homePhone)) {
                                contact.homePhone = typedValue.value;
                            } else if (TextUtils.isEmpty(contact.homePhone2)) {
                                contact.homePhone2 = typedValue.value;
                            }
                            break;
                        case 103:
                            if (TextUtils.isEmpty(contact.workPhone)) {
                                contact.workPhone = typedValue.value;
                            } else if (TextUtils.isEmpty(contact.workPhone2)) {
                                contact.workPhone2 = typedValue.value;
                            }
                            break;
                        case 104:
                            if (TextUtils.isEmpty(contact.workFax)) {
                                contact.workFax = typedValue.value;
                            }
                            break;
                        case 105:
                            if (TextUtils.isEmpty(contact.homeFax)) {
                                contact.homeFax = typedValue.value;
                            }
                            break;
                        case 106:
                            if (TextUtils.isEmpty(contact.companyMainPhone)) {
                                contact.companyMainPhone = typedValue.value;
                            }
                            break;
                        case 107:
                            if (TextUtils.isEmpty(contact.pager)) {
                                contact.pager = typedValue.value;
                            }
                            break;
                        case 108:
                            if (TextUtils.isEmpty(contact.assistantPhone)) {
                                contact.assistantPhone = typedValue.value;
                            }
                            break;
                        case 109:
                            if (TextUtils.isEmpty(contact.carPhone)) {
                                contact.carPhone = typedValue.value;
                            }
                            break;
                        case 110:
                            if (TextUtils.isEmpty(contact.radioPhone)) {
                                contact.radioPhone = typedValue.value;
                            }
                            break;
                    }
                }
            }
            if (entry.fields != null) {
                for (int i = 0; i < entry.fields.size(); i++) {
                    VCardField field = entry.fields.get(i);
                    // field type 1 is an e-mail address, 2 a postal address
                    if (field.type == 1) {
                        if (TextUtils.isEmpty(contact.email1)) {
                            contact.email1 = field.value;
                        } else if (TextUtils.isEmpty(contact.email2)){
                            contact.email2 = field.value;
                        } else if (TextUtils.isEmpty(contact.email3)){
                            contact.email3 = field.value;
                        }
                    } else if (field.type == 2) {
                        // Parts follow toAddressList's order, so index 1 is the extended line, 2
                        // street, 3 city, 4 state, 5 postal code and 6 country; index 0 is never
                        // read, and a list of one part is skipped.
                        List<String> parts = field.parts;
                        if (parts.size() > 1) {
                            String extended = contact.getPart(parts, 1);
                            String street = contact.getPart(parts, 2);
                            String city = contact.getPart(parts, 3);
                            String state = contact.getPart(parts, 4);
                            String postal = contact.getPart(parts, 5);
                            String country = contact.getPart(parts, 6);
                            // An address whose six read parts are all empty is skipped, so it
                            // cannot blank out values set by an earlier address of the same kind.
                            if (!TextUtils.isEmpty(extended) || !TextUtils.isEmpty(street) ||
                                    !TextUtils.isEmpty(city) || !TextUtils.isEmpty(state) ||
                                    !TextUtils.isEmpty(postal) || !TextUtils.isEmpty(country)) {
                                // Assignments here are unconditional, so a later address with the
                                // same subtype overwrites an earlier one; only the work case keeps
                                // the extended line.
                                switch (field.subtype) {
                                    case 101:
                                        contact.homeStreet = street;
                                        contact.homeCity = city;
                                        contact.homeState = state;
                                        contact.homePostal = postal;
                                        contact.homeCountry = country;
                                        break;
                                    case 103:
                                        contact.workExtended = extended;
                                        contact.workStreet = street;
                                        contact.workCity = city;
                                        contact.workState = state;
                                        contact.workPostal = postal;
                                        contact.workCountry = country;
                                        break;
                                    // Every subtype other than 101 and 103, including the 111 that
                                    // toVCard writes for the other address, lands in the other
                                    // fields.
                                    default:
                                        contact.otherStreet = street;
                                        contact.otherCity = city;
                                        contact.otherState = state;
                                        contact.otherPostal = postal;
                                        contact.otherCountry = country;
                                        break;
                                }
                            }
                        }
                    }
                }
            }
            // Only the first note is kept; toVCard writes the body column as this single note.
            contact.note = contact.getPart(entry.notes, 0);
            contact.photo = entry.photo;
            contact.sortName = entry.sortName;
            Map<String,List<String>> namedProperties = entry.namedProperties;
            if (namedProperties != null) {
                // Each named property uses only its first value, unwrapped through extractValue;
                // these keys match the ones toVCard writes.
                contact.assistantName = extractValue(contact.getPart(namedProperties.get("X-MS-ASSISTANT"), 0));
                contact.managerName = extractValue(contact.getPart(namedProperties.get("X-MS-MANAGER"), 0));
                contact.nickname = extractValue(contact.getPart(namedProperties.get("NICKNAME"), 0));
                contact.spouse = extractValue(contact.getPart(namedProperties.get("X-MS-SPOUSE"), 0));
                contact.url = extractValue(contact.getPart(namedProperties.get("URL"), 0));
                List<String> imAddresses = namedProperties.get("X-MS-IMADDRESS");
                // Up to three IM addresses are read by position from the same list, mirroring the
                // up to three that toVCard writes under this key.
                contact.imAddress = extractValue(contact.getPart(imAddresses, 0));
                contact.imAddress2 = extractValue(contact.getPart(imAddresses, 1));
                contact.imAddress3 = extractValue(contact.getPart(imAddresses, 2));
            }
        } else {
            contact = null;
        }
        return contact;
    }

    /**
     * Returns null for null input or when VCardText.fromString gives null; otherwise returns the
     * parsed text's value field.
     */
    public static String extractValue(String value) {
        if (value == null) {
            return null;
        } else {
            VCardText text = VCardText.fromString(value);
            return text != null ? text.value : null;
        }
    }

    /**
     * The cursor must already be on the row to export; getColumnIndexOrThrow throws
     * IllegalArgumentException if any expected column is missing from the query.
     */
    public static String toVCard(Cursor contactCursor) throws VCardParseException {
        VCardWriter writer = new VCardWriter();
        VCardEntry entry = new VCardEntry();
        entry.organizations = new ArrayList<>();
        entry.notes = new ArrayList<>();
        entry.fileAs = contactCursor.getString(contactCursor.getColumnIndexOrThrow("file_as"));
        // Names are added last, first, middle, the order parse reads them back in.
        entry.addNamePart(contactCursor.getString(contactCursor.getColumnIndexOrThrow("last_name")));
        entry.addNamePart(contactCursor.getString(contactCursor.getColumnIndexOrThrow("first_name")));
        entry.addNamePart(contactCursor.getString(contactCursor.getColumnIndexOrThrow("middle_name")));

        String dept = contactCursor.getString(contactCursor.getColumnIndexOrThrow("department"));
        String company = contactCursor.getString(contactCursor.getColumnIndexOrThrow("company"));
        String jobTitle = contactCursor.getString(contactCursor.getColumnIndexOrThrow("job_title"));
        // An organization is added only when at least one of department, company or job title is
        // non-empty.
        if (!TextUtils.isEmpty(dept) || !TextUtils.isEmpty(company) || !TextUtils.isEmpty(jobTitle)) {
            VCardOrganization organization = new VCardOrganization();
            organization.company = company;
            organization.department = dept;
            organization.title = jobTitle;
            if (entry.organizations == null) {
                entry.organizations = new ArrayList<>();
            }
            entry.organizations.add(organization);
        }

        String stringValue;

        // Phone codes are the ones parse switches on; for 101 and 103 the primary column is added
        // before the second one, so parse refills homePhone before homePhone2 and workPhone before
        // workPhone2.
        entry.addTypedValue(102, contactCursor.getString(contactCursor.getColumnIndexOrThrow("mobile_phone")), null, false);

        entry.addTypedValue(101, contactCursor.getString(contactCursor.getColumnIndexOrThrow("home_phone")), null, false);
        entry.addTypedValue(101, contactCursor.getString(contactCursor.getColumnIndexOrThrow("home2_phone")), null, false);

        entry.addTypedValue(103, contactCursor.getString(contactCursor.getColumnIndexOrThrow("work_phone")), null, false);
        entry.addTypedValue(103, contactCursor.getString(contactCursor.getColumnIndexOrThrow("work2_phone")), null, false);
        entry.addTypedValue(104, contactCursor.getString(contactCursor.getColumnIndexOrThrow("work_fax")), null, false);
        entry.addTypedValue(105, contactCursor.getString(contactCursor.getColumnIndexOrThrow("home_fax")), null, false);
        entry.addTypedValue(106, contactCursor.getString(contactCursor.getColumnIndexOrThrow("company_main_phone")), null, false);
        entry.addTypedValue(107, contactCursor.getString(contactCursor.getColumnIndexOrThrow("pager")), null, false);
        entry.addTypedValue(108, contactCursor.getString(contactCursor.getColumnIndexOrThrow("assistant_phone")), null, false);
        entry.addTypedValue(109, contactCursor.getString(contactCursor.getColumnIndexOrThrow("car_phone")), null, false);
        entry.addTypedValue(110, contactCursor.getString(contactCursor.getColumnIndexOrThrow("radio_phone")), null, false);

        // The picture column is read as a raw blob and stored unchanged as the entry's photo.
        entry.photo = contactCursor.getBlob(contactCursor.getColumnIndexOrThrow("picture"));

        // only the first address present is marked as preferred
        List<String> addressList = getHomeAddress(contactCursor);
        // Example: with no home address but a work address, the work address is written with pref
        // true and the other address with false.
        boolean isPref = true;
        if (addressList != null) {
            // Field kind 2 is a postal address; subtypes 101, 103 and 111 mark home, work and
            // other, matching the switch in parse.
            entry.addField(2, 101, addressList, null, "", isPref);
            isPref = false;
        }
        addressList = getWorkAddress(contactCursor);
        if (addressList != null) {
            entry.addField(2, 103, addressList, null, "", isPref);
            isPref = false;
        }
        addressList = getOtherAddress(contactCursor);
        if (addressList != null) {
            entry.addField(2, 111, addressList, null, "", isPref);
        }

        String email1, email2, email3;
        email1 = contactCursor.getString(contactCursor.getColumnIndexOrThrow("email1"));
        email2 = contactCursor.getString(contactCursor.getColumnIndexOrThrow("email2"));
        email3 = contactCursor.getString(contactCursor.getColumnIndexOrThrow("email3"));
        // Field kind 1 is an e-mail; the first is always preferred, and the second is preferred
        // only when the first is empty, e.g. email1 empty and email2 set gives email2 pref true.
        if (!TextUtils.isEmpty(email1)) {
            entry.addField(1, 100, null, email1, "", true);
        }
        if (!TextUtils.isEmpty(email2)) {
            entry.addField(1, 100, null, email2, "", TextUtils.isEmpty(email1));
        }
        if (!TextUtils.isEmpty(email3)) {
            entry.addField(1, 100, null, email3, "", TextUtils.isEmpty(email2));
        }
        // Each optional text column becomes a named property only when non-empty, under the key
        // parse later looks up.
        stringValue = contactCursor.getString(contactCursor.getColumnIndexOrThrow("nick_name"));
        if (!TextUtils.isEmpty(stringValue)) {
            entry.addProperty("NICKNAME", stringValue);
        }
        stringValue = contactCursor.getString(contactCursor.getColumnIndexOrThrow("web_page"));
        if (!TextUtils.isEmpty(stringValue)) {
            entry.addProperty("URL", stringValue);
        }
        stringValue = contactCursor.getString(contactCursor.getColumnIndexOrThrow("spouse"));
        if (!TextUtils.isEmpty(stringValue)) {
            entry.addProperty("X-MS-SPOUSE", stringValue);
        }
        stringValue = contactCursor.getString(contactCursor.getColumnIndexOrThrow("manager_name"));
        if (!TextUtils.isEmpty(stringValue)) {
            entry.addProperty("X-MS-MANAGER", stringValue);
        }
        stringValue = contactCursor.getString(contactCursor.getColumnIndexOrThrow("assistant_name"));
        if (!TextUtils.isEmpty(stringValue)) {
            entry.addProperty("X-MS-ASSISTANT", stringValue);
        }
        // Each pass reads the IM column at index i; empty values are skipped, so the written
        // X-MS-IMADDRESS list can be shorter than three and later addresses move up.
        String[] imAddressKeys = {"im_address", "im_address2", "im_address3"};
        for (int i = 0; i < imAddressKeys.length; i++) {
            switch (i) {
                case 0:
                    stringValue = contactCursor.getString(contactCursor.getColumnIndexOrThrow(imAddressKeys[i]));
                    break;
                case 1:
                    stringValue = contactCursor.getString(contactCursor.getColumnIndexOrThrow(imAddressKeys[i]));
                    break;
                case 2:
                    stringValue = contactCursor.getString(contactCursor.getColumnIndexOrThrow(imAddressKeys[i]));
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(stringValue)) {
                entry.addProperty("X-MS-IMADDRESS", stringValue);
            }
        }

        // The body column becomes the entry's only note.
        stringValue = contactCursor.getString(contactCursor.getColumnIndexOrThrow("body"));
        if (!TextUtils.isEmpty(stringValue)) {
            entry.notes.add(stringValue);
        }
        return writer.write(entry, 1);
    }

    /**
     * Moves the cursor to its first row itself; returns null for a null or empty cursor, otherwise
     * the file_as value, then a formatted first/middle/last name, then Unknown, always with .vcf
     * appended, so an all-empty row gives Unknown.vcf.
     */
    public static String getFileName(Cursor contactCursor) {
        String fileName = null;
        if (contactCursor != null && contactCursor.moveToFirst()) {
            fileName = contactCursor.getString(contactCursor.getColumnIndexOrThrow("file_as"));
            if (TextUtils.isEmpty(fileName)) {
                fileName = NameFormatter.formatName(3,
                        contactCursor.getString(contactCursor.getColumnIndexOrThrow("first_name")),
                        contactCursor.getString(contactCursor.getColumnIndexOrThrow("middle_name")),
                        contactCursor.getString(contactCursor.getColumnIndexOrThrow("last_name")),
                        null);
            }
            if (TextUtils.isEmpty(fileName)) fileName = "Unknown";
            fileName += ".vcf";
        }
        return fileName;
    }

    // list order: poBox, extended, street, city, state, postal, country
    private static List<String> toAddressList(String street, String city, String state, String postal, String country, String extended, String poBox) {
        // Empty or null values are replaced with empty strings, so the list always has seven
        // non-null entries and parse can index positions 1 to 6 directly.
        List<String> addressList = new ArrayList<>();
        if (TextUtils.isEmpty(poBox)) {
            poBox = new String();
        }
        if (TextUtils.isEmpty(extended)) {
            extended = new String();
        }
        if (TextUtils.isEmpty(street)) {
            street = new String();
        }
        if (TextUtils.isEmpty(city)) {
            city = new String();
        }
        if (TextUtils.isEmpty(state)) {
            state = new String();
        }
        if (TextUtils.isEmpty(postal)) {
            postal = new String();
        }
        if (TextUtils.isEmpty(country)) {
            country = new String();
        }
        addressList.add(poBox);
        addressList.add(extended);
        addressList.add(street);
        addressList.add(city);
        addressList.add(state);
        addressList.add(postal);
        addressList.add(country);
        return addressList;
    }

    /**
     * Returns null when all five home columns are empty; otherwise poBox and extended are passed
     * as null and become empty strings in the list.
     */
    private static List<String> getHomeAddress(Cursor contactCursor) {
        String
                homeStreet = contactCursor.getString(contactCursor.getColumnIndexOrThrow("home_street")),
                homeCity = contactCursor.getString(contactCursor.getColumnIndexOrThrow("home_city")),
                homeState = contactCursor.getString(contactCursor.getColumnIndexOrThrow("home_state")),
                homePostalCode = contactCursor.getString(contactCursor.getColumnIndexOrThrow("home_postal_code")),
                homeCountry = contactCursor.getString(contactCursor.getColumnIndexOrThrow("home_country"));
        if (TextUtils.isEmpty(homeStreet) && TextUtils.isEmpty(homeCity) && TextUtils.isEmpty(homeState)
                && TextUtils.isEmpty(homePostalCode) && TextUtils.isEmpty(homeCountry)) return null;
        return toAddressList(homeStreet, homeCity, homeState, homePostalCode, homeCountry, null, null);
    }

    /**
     * Works like the home helper on the work columns; workExtended is fixed at null, so the empty
     * check depends on the five columns read.
     */
    private static List<String> getWorkAddress(Cursor contactCursor) {
        String
                workStreet = contactCursor.getString(contactCursor.getColumnIndexOrThrow("work_street")),
                workCity = contactCursor.getString(contactCursor.getColumnIndexOrThrow("work_city")),
                workState = contactCursor.getString(contactCursor.getColumnIndexOrThrow("work_state")),
                workPostalCode = contactCursor.getString(contactCursor.getColumnIndexOrThrow("work_postal_code")),
                workCountry = contactCursor.getString(contactCursor.getColumnIndexOrThrow("work_country")),
                workExtended = null;
        if (TextUtils.isEmpty(workStreet) && TextUtils.isEmpty(workCity) && TextUtils.isEmpty(workState)
                && TextUtils.isEmpty(workPostalCode) && TextUtils.isEmpty(workCountry) && TextUtils.isEmpty(workExtended)) return null;
        return toAddressList(workStreet, workCity, workState, workPostalCode, workCountry, null, null);
    }

    /**
     * Works like the home helper on the other columns; toVCard writes the result with subtype 111.
     */
    private static List<String> getOtherAddress(Cursor contactCursor) {
        String
                otherStreet = contactCursor.getString(contactCursor.getColumnIndexOrThrow("other_street")),
                otherCity = contactCursor.getString(contactCursor.getColumnIndexOrThrow("other_city")),
                otherState = contactCursor.getString(contactCursor.getColumnIndexOrThrow("other_state")),
                otherPostalCode = contactCursor.getString(contactCursor.getColumnIndexOrThrow("other_postal_code")),
                otherCountry = contactCursor.getString(contactCursor.getColumnIndexOrThrow("other_country"));
        if (TextUtils.isEmpty(otherStreet) && TextUtils.isEmpty(otherCity) && TextUtils.isEmpty(otherState)
                && TextUtils.isEmpty(otherPostalCode) && TextUtils.isEmpty(otherCountry)) return null;
        return toAddressList(otherStreet, otherCity, otherState, otherPostalCode, otherCountry, null, null);
    }
}
