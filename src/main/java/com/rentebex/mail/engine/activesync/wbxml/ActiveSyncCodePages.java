/*
 * Maps ActiveSync WBXML tag names to tokens and back for each code page, and writes WBXML
 * multi-byte integers. A static block splits each page string into NAMES, indexed by token minus
 * 5, and fills TOKENS, keyed by "page:name". Because both maps come from the same table, name and
 * token are inverse lookups. isOpaque checks a fixed list of tags whose content is bytes, and
 * writeInt emits the variable-length integers that WBXML uses.
 */
package com.rentebex.mail.engine.activesync.wbxml;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The ActiveSync WBXML tag tables, code pages 0 to 24 of MS-ASWBXML, under the tag names the
 * element classes use. A page lists its tags from token 0x05 on; "-" marks an unused token and
 * "A|B" two names of one token (A is the one read back). A tag id is page * 64 + token.
 */
public final class ActiveSyncCodePages {
    /**
     * Each string is one page, indexed by its code page number, so the array order must match the
     * pages; a page's n-th word (counting from 0) is token n + 5. On page 0, Status is the tenth
     * word, index 9, so its token is 14 (0x0E). Inserting or removing a word shifts every later
     * token on that page.
     */
    private static final String[] PAGES = {
        // 0 AirSync
        "Sync Responses Add Change Delete Fetch SyncKey ClientId ServerId Status Collection Class Version CollectionId"
            + " GetChanges MoreAvailable WindowSize Commands Options FilterType Truncation RTFTruncation Conflict Collections"
            + " ApplicationData DeletesAsMoves NotifyGUID Supported SoftDelete MIMESupport MIMETruncation Wait Limit Partial"
            + " ConversationMode MaxItems HeartbeatInterval",
        // 1 Contacts
        "Anniversary AssistantName AssistantTelephoneNumber Birthday Body BodySize BodyTruncated Business2TelephoneNumber"
            + " BusinessAddressCity BusinessAddressCountry BusinessAddressPostalCode BusinessAddressState BusinessAddressStreet"
            + " BusinessFaxNumber BusinessTelephoneNumber CarTelephoneNumber Categories Category Children Child CompanyName"
            + " Department Email1Address Email2Address Email3Address FileAs FirstName Home2TelephoneNumber HomeAddressCity"
            + " HomeAddressCountry HomeAddressPostalCode HomeAddressState HomeAddressStreet HomeFaxNumber HomeTelephoneNumber"
            + " JobTitle LastName MiddleName MobileTelephoneNumber OfficeLocation OtherAddressCity OtherAddressCountry"
            + " OtherAddressPostalCode OtherAddressState OtherAddressStreet PagerNumber RadioTelephoneNumber Spouse Suffix"
            + " Title Webpage YomiCompanyName YomiFirstName YomiLastName CompressedRTF Picture Alias WeightedRank",
        // 2 Email
        "Attachment Attachments AttName AttSize AttOId AttMethod AttRemoved Body BodySize BodyTruncated DateReceived"
            + " DisplayName DisplayTo Importance MessageClass Subject Read To CC From ReplyTo AllDayEvent Categories Category"
            + " DTStamp EndTime InstanceType IntDBusyStatus Location MeetingRequest Organizer RecurrenceId Reminder"
            + " ResponseRequested Recurrences Recurrence Recurrence_Type Recurrence_Until Recurrence_Occurrences"
            + " Recurrence_Interval Recurrence_DayOfWeek Recurrence_DayOfMonth Recurrence_WeekOfMonth Recurrence_MonthOfYear"
            + " StartTime Sensitivity TimeZone GlobalObjId ThreadTopic MIMEData MIMETruncated MIMESize InternetCPID Flag"
            + " Status ContentClass FlagType CompleteTime DisallowNewTimeProposal",
        // 3 AirNotify: not used
        "",
        // 4 Calendar
        "TimeZone AllDayEvent Attendees Attendee Attendee_Email Attendee_Name Body BodyTruncated BusyStatus Categories"
            + " Category CompressedRTF DTStamp EndTime Exception Exceptions Exception_IsDeleted Exception_StartTime Location"
            + " MeetingStatus Organizer_Email Organizer_Name Recurrence Recurrence_Type Recurrence_Until Recurrence_Occurrences"
            + " Recurrence_Interval Recurrence_DayOfWeek Recurrence_DayOfMonth Recurrence_WeekOfMonth Recurrence_MonthOfYear"
            + " Reminder_MinsBefore Sensitivity Subject StartTime UID Attendee_Status Attendee_Type Attachment Attachments"
            + " AttName AttSize AttOid AttMethod AttRemoved DisplayName DisallowNewTimeProposal ResponseRequested"
            + " AppointmentReplyTime ResponseType CalendarType IsLeapMonth FirstDayOfWeek OnlineMeetingConfLink"
            + " OnlineMeetingExternalLink",
        // 5 Move
        "MoveItems Move SrcMsgId SrcFldId DstFldId Response Status DstMsgId",
        // 6 GetItemEstimate
        "GetItemEstimate Version Collections Collection Class CollectionId DateTime Estimate Response Status",
        // 7 FolderHierarchy
        "Folders Folder DisplayName ServerId ParentId Type Response Status ContentClass Changes Add Delete Update SyncKey"
            + " FolderCreate FolderDelete FolderUpdate FolderSync Count Version",
        // 8 MeetingResponse
        "CalId CollectionId MeetingResponse ReqId Request Result Status UserResponse Version InstanceId",
        // 9 Tasks
        "Body BodySize BodyTruncated Categories Category Complete DateCompleted DueDate UTCDueDate Importance Recurrence"
            + " RecurrenceType RecurrenceStart RecurrenceUntil RecurrenceOccurrences RecurrenceInterval RecurrenceDayOfMonth"
            + " RecurrenceDayOfWeek RecurrenceWeekOfMonth RecurrenceMonthOfYear RecurrenceRegenerate RecurrenceDeadOccur"
            + " ReminderSet ReminderTime Sensitivity StartDate UTCStartDate Subject CompressedRTF OrdinalDate SubOrdinalDate"
            + " CalendarType IsLeapMonth FirstDayOfWeek",
        // 10 ResolveRecipients
        "ResolveRecipients Response Status Type Recipient DisplayName EmailAddress Certificates Certificate"
            + " MiniCertificate Options To CertificateRetrieval RecipientCount MaxCertificates MaxAmbiguousRecipients"
            + " CertificateCount Availability StartTime EndTime MergedFreeBusy Picture MaxSize Data MaxPictures",
        // 11 ValidateCert
        "ValidateCert Certificates Certificate CertificateChain CheckCRL Status",
        // 12 Contacts2
        "CustomerId GovernmentId IMAddress IMAddress2 IMAddress3 ManagerName CompanyMainPhone AccountName NickName MMS",
        // 13 Ping
        "Ping AutdState Status HeartbeatInterval Folders Folder Id Class MaxFolders",
        // 14 Provision
        "Provision Policies Policy PolicyType PolicyKey Data Status RemoteWipe EASProvisionDoc DevicePasswordEnabled"
            + " AlphanumericDevicePasswordRequired DeviceEncryptionEnabled|RequireStorageCardEncryption"
            + " PasswordRecoveryEnabled DocumentBrowseEnabled AttachmentsEnabled MinDevicePasswordLength"
            + " MaxInactivityTimeDeviceLock MaxDevicePasswordFailedAttempts MaxAttachmentSize AllowSimpleDevicePassword"
            + " DevicePasswordExpiration DevicePasswordHistory AllowStorageCard AllowCamera RequireDeviceEncryption"
            + " AllowUnsignedApplications AllowUnsignedInstallationPackages MinDevicePasswordComplexCharacters AllowWiFi"
            + " AllowTextMessaging AllowPOPIMAPEmail AllowBluetooth AllowIrDA RequireManualSyncWhenRoaming AllowDesktopSync"
            + " MaxCalendarAgeFilter AllowHTMLEmail MaxEmailAgeFilter MaxEmailBodyTruncationSize"
            + " MaxEmailHTMLBodyTruncationSize RequireSignedSMIMEMessages RequireEncryptedSMIMEMessages"
            + " RequireSignedSMIMEAlgorithm RequireEncryptionSMIMEAlgorithm AllowSMIMEEncryptionAlgorithmNegotiation"
            + " AllowSMIMESoftCerts AllowBrowser AllowConsumerEmail AllowRemoteDesktop AllowInternetSharing"
            + " UnapprovedInROMApplicationList ApplicationName ApprovedApplicationList Hash",
        // 15 Search
        "Search Stores Store Name Query Options Range Status Response Result Properties Total EqualTo Value And Or"
            + " FreeText SubstringOp DeepTraversal LongId RebuildResults LessThan GreaterThan Schema Supported UserName"
            + " Password ConversationId Picture MaxSize MaxPictures",
        // 16 GAL
        "DisplayName Phone Office Title Company Alias FirstName LastName HomePhone MobilePhone EmailAddress Picture"
            + " Status Data",
        // 17 AirSyncBase
        "BodyPreference Type TruncationSize AllOrNone - Body Data EstimatedDataSize Truncated Attachments Attachment"
            + " DisplayName FileReference Method ContentId ContentLocation IsInline NativeBodyType ContentType Preview"
            + " BodyPartPreference BodyPart Status",
        // 18 Settings
        "Settings Status Get Set Oof OofState StartTime EndTime OofMessage AppliesToInternal AppliesToExternalKnown"
            + " AppliesToExternalUnknown Enabled ReplyMessage BodyType DevicePassword Password DeviceInformation Model IMEI"
            + " FriendlyName OS OSLanguage PhoneNumber UserInformation EmailAddresses SmtpAddress UserAgent"
            + " EnableOutboundSMS MobileOperator PrimarySmtpAddress Accounts Account AccountId AccountName"
            + " UserDisplayName SendDisabled - RightsManagementInformation",
        // 19 DocumentLibrary
        "LinkId DisplayName IsFolder CreationDate LastModifiedDate IsHidden ContentLength ContentType",
        // 20 ItemOperations
        "ItemOperations Fetch Store Options Range Total Properties Data Status Response Version Schema Part"
            + " EmptyFolderContents DeleteSubFolders UserName Password Move DstFldId ConversationId MoveAlways",
        // 21 ComposeMail
        "SendMail SmartForward SmartReply SaveInSentItems ReplaceMime - Source FolderId ItemId LongId InstanceId MIME"
            + " ClientId Status AccountId",
        // 22 Email2
        "UmCallerID UmUserNotes UmAttDuration UmAttOrder ConversationId ConversationIndex LastVerbExecuted"
            + " LastVerbExecutionTime ReceivedAsBcc Sender CalendarType IsLeapMonth AccountId FirstDayOfWeek"
            + " MeetingMessageType",
        // 23 Notes
        "Subject MessageClass LastModifiedDate Categories Category",
        // 24 RightsManagement
        "RightsManagementSupport RightsManagementTemplates RightsManagementTemplate RightsManagementLicense EditAllowed"
            + " ReplyAllowed ReplyAllAllowed ForwardAllowed ModifyRecipientsAllowed ExtractAllowed PrintAllowed"
            + " ExportAllowed ProgrammaticAccessAllowed Owner ContentExpiryDate TemplateID TemplateName TemplateDescription"
            + " ContentOwner RemoveRightsManagementProtection",
    };

    /** Tags whose content is bytes, written as OPAQUE. */
    private static final String OPAQUE = " 15:ConversationId 20:Data 20:ConversationId 21:MIME 22:ConversationId 22:ConversationIndex ";

    /**
     * NAMES[page][token - 5] holds the name read back for a token, with aliases cut to their first
     * part.
     */
    private static final String[][] NAMES = new String[PAGES.length][];
    /**
     * Keys join page and name as "page:name", so a tag on several pages, like Status on pages 0
     * and 2, gets a separate entry for each.
     */
    private static final Map<String, Integer> TOKENS = new HashMap<String, Integer>();

    static {
        for (int page = 0; page < PAGES.length; page++) {
            // Splitting on single spaces gives each word its own token slot; the empty page 3
            // splits into one empty string, which both lookups then treat as no tag.
            NAMES[page] = PAGES[page].split(" ");
            for (int i = 0; i < NAMES[page].length; i++) {
                // A word without a bar splits into itself;
                // "DeviceEncryptionEnabled|RequireStorageCardEncryption" on page 14 splits into
                // two names for token 16.
                String[] names = NAMES[page][i].split("\\|");
                // Only the first name is kept for name(), so token 16 on page 14 reads back as
                // DeviceEncryptionEnabled.
                NAMES[page][i] = names[0];
                // Every alias is indexed for token(), so either name encodes to the same token.
                for (String name : names) {
                    // The length test skips the "-" placeholders and the empty word of page 3, so
                    // those slots get no reverse entry.
                    if (name.length() > 1) {
                        // The stored value is the slot index plus 5, matching name()'s token - 5
                        // lookup; AirSyncBase's Body, at index 5 after the unused slot, becomes
                        // token 10.
                        TOKENS.put(page + ":" + name, i + 5);
                    }
                }
            }
        }
    }

    /**
     * Only static lookups; no instances.
     */
    private ActiveSyncCodePages() {
    }

    /** The tag of a token, or null when the page has none. */
    public static String name(int page, int token) {
        // A page past the last table, such as 25, gets an empty list, so every token on it reads
        // back as unknown.
        String[] names = page < NAMES.length ? NAMES[page] : new String[0];
        // Tokens below 5 are WBXML global tokens, not tags, and tokens past the list fall outside
        // the page; both become the "-" placeholder.
        String name = token >= 5 && token - 5 < names.length ? names[token - 5] : "-";
        // Placeholders and the empty page word are one character or less, so this test turns them
        // into null; name(17, 9) is null for the unused AirSyncBase slot.
        return name.length() > 1 ? name : null;
    }

    /** The token of a tag, or -1 when the page has none. */
    public static int token(int page, String name) {
        // Builds the same "page:name" key that the static block stored, so the lookup is exact and
        // case-sensitive.
        Integer token = TOKENS.get(page + ":" + name);
        // A missing key gives -1 rather than null; token(0, "Data") is -1 because Data is not an
        // AirSync tag.
        return token != null ? token : -1;
    }

    public static boolean isOpaque(int page, String name) {
        // Both the list and the probe are padded with spaces, so only a whole "page:name" entry
        // matches: isOpaque(0, "Data") looks for " 0:Data ", which "20:Data" does not contain
        // because a 2 precedes the 0.
        return OPAQUE.contains(" " + page + ":" + name + " ");
    }

    /** Writes a WBXML mb_u_int32. */
    public static void writeInt(OutputStream out, long value) throws IOException {
        // The loop starts at the bit offset of the highest 7-bit group: 63 minus the leading zeros
        // is the top set bit, rounded down to a multiple of 7. OR-ing in 1 makes zero count as bit
        // 0, so 0 and every value up to 127 give shift 0 and skip the loop.
        for (int shift = (63 - Long.numberOfLeadingZeros(value | 1)) / 7 * 7; shift > 0; shift -= 7) {
            // Every group but the last carries the continuation bit 0x80, most significant group
            // first; for 300 the shift is 7 and this writes 0x82.
            out.write((int) (value >> shift) & 0x7F | 0x80);
        }
        // The final low 7 bits go out without 0x80, which ends the number: 300 becomes 0x82 0x2C,
        // that is 2 * 128 + 44.
        out.write((int) value & 0x7F);
    }
}
