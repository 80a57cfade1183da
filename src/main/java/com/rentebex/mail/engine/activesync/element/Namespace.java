package com.rentebex.mail.engine.activesync.element;

/**
 * The ActiveSync namespaces with their WBXML code pages. In the XML form each is written with its
 * prefix and the URI "Prefix:", the form the WBXML parser reports as an element's namespace.
 */
public enum Namespace {
    AIR_SYNC(0, "AirSync"),
    CONTACTS(1, "Contacts"),
    EMAIL(2, "Email"),
    /**
     * No constant has code page 3, so fromCodePage(3) gives null.
     */
    CAL(4, "Calendar"),
    MOVE(5, "Move"),
    GET_ITEM_ESTIMATE(6, "GetItemEstimate"),
    FOLDER_HIERARCHY(7, "FolderHierarchy"),
    MEETING_RESPONSE(8, "MeetingResponse"),
    TASKS(9, "Tasks"),
    RESOLVE_RECIPIENTS(10, "ResolveRecipients"),
    VALIDATE_CERT(11, "ValidateCert"),
    CONTACTS2(12, "Contacts2"),
    PING(13, "Ping"),
    PROVISION(14, "Provision"),
    SEARCH(15, "Search"),
    GAL(16, "GAL"),
    AIR_SYNC_BASE(17, "AirSyncBase"),
    SETTINGS(18, "Settings"),
    DOCUMENT_LIBRARY(19, "DocumentLibrary"),
    ITEM_OPERATIONS(20, "ItemOperations"),
    COMPOSE_MAIL(21, "ComposeMail"),
    EMAIL2(22, "Email2"),
    NOTES(23, "Notes"),
    RIGHTS_MANAGEMENT(24, "RightsManagement"),
    /**
     * Page -1 because Autodiscover has no WBXML code page; its URI is the full schema URI, not
     * "Prefix:".
     */
    AUTODISCOVER(-1, "Autodiscover",
            "http://schemas.microsoft.com/exchange/autodiscover/mobilesync/requestschema/2006");

    private final int codePage;
    private final String prefix;
    private final String uri;

    Namespace(int codePage, String prefix) {
        // AirSync gets the URI "AirSync:", so fromUri needs the colon.
        this(codePage, prefix, prefix + ":");
    }

    Namespace(int codePage, String prefix, String uri) {
        this.codePage = codePage;
        this.prefix = prefix;
        this.uri = uri;
    }

    public int getCodePage() {
        return codePage;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getUri() {
        return uri;
    }

    /** Null when no namespace has that URI. */
    public static Namespace fromUri(String uri) {
        for (Namespace ns : values()) {
            // uri.equals(null) is false, so a null URI gives null.
            if (ns.uri.equals(uri)) {
                return ns;
            }
        }
        return null;
    }

    /** Null when no namespace has that code page. */
    public static Namespace fromCodePage(int codePage) {
        // fromCodePage(-1) gives AUTODISCOVER.
        for (Namespace ns : values()) {
            if (ns.codePage == codePage) {
                return ns;
            }
        }
        return null;
    }
}
