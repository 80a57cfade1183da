/*
 * Collects the GAL fields of one search result node into public fields, one per recognized
 * property. fromNode reads each child element, dispatches on its tag name to the matching
 * property's own fromNode, and stores the result. A field with no matching child stays null.
 */
package com.rentebex.mail.engine.contact;

public class SearchableItem {
    public AliasProperty alias = null;
    public CompanyProperty company = null;
    public DisplayNameProperty displayName = null;
    public EmailAddressProperty emailAddress = null;
    public FirstNameProperty firstName = null;
    public HomePhoneProperty homePhone = null;
    public LastNameProperty lastName = null;
    public MobilePhoneProperty mobilePhone = null;
    public OfficeProperty office = null;
    public PhoneProperty phone = null;
    public TitleProperty title = null;
    public PictureProperty picture = null;
    
    /**
     * Private, so instances are created only through fromNode.
     */
    private SearchableItem() {}
    
    public static SearchableItem fromNode(org.kxml2.kdom.Element node) {
        SearchableItem result = new SearchableItem();
        // Each child must be an element for the cast to work. Tags are compared exactly, including
        // case. Unrecognized tags are ignored, and when a tag repeats, the later child overwrites
        // the field.
        for (int i = 0, limit = node.getChildCount(); i < limit; i++) {
            org.kxml2.kdom.Element child = (org.kxml2.kdom.Element)node.getChild(i);
            String tag = child.getName();
            if (tag.equals("Alias")) {
                // The string properties' fromNode always returns a new element, with an empty
                // value for an empty tag, so any present tag sets its field to a non-null value.
                result.alias = AliasProperty.fromNode(child);
            } else if (tag.equals("Company")) {
                result.company = CompanyProperty.fromNode(child);
            } else if (tag.equals("DisplayName")) {
                result.displayName = DisplayNameProperty.fromNode(child);
            } else if (tag.equals("EmailAddress")) {
                result.emailAddress = EmailAddressProperty.fromNode(child);
            } else if (tag.equals("FirstName")) {
                result.firstName = FirstNameProperty.fromNode(child);
            } else if (tag.equals("HomePhone")) {
                result.homePhone = HomePhoneProperty.fromNode(child);
            } else if (tag.equals("LastName")) {
                result.lastName = LastNameProperty.fromNode(child);
            } else if (tag.equals("MobilePhone")) {
                result.mobilePhone = MobilePhoneProperty.fromNode(child);
            } else if (tag.equals("Office")) {
                result.office = OfficeProperty.fromNode(child);
            } else if (tag.equals("Phone")) {
                result.phone = PhoneProperty.fromNode(child);
            } else if (tag.equals("Title")) {
                result.title = TitleProperty.fromNode(child);
            } else if (tag.equals("Picture")) {
                // Picture is the only nested child here; its own fromNode parses the Status and
                // Data tags inside it.
                result.picture = PictureProperty.fromNode(child);
            }
        }
        return result;
    }
}
