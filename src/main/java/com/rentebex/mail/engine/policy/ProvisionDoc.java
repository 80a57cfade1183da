/*
 * Reads a provisioning document element into one immutable object that holds up to 43 typed policy
 * settings. parse walks the element's children once, dispatches on each child's exact name to the
 * matching setting class's static factory, and keeps the result in a local variable. After the
 * loop the 43 locals go positionally into the private constructor. The constructor stores each one
 * in its public final field and registers it with addChild. Settings absent from the input stay
 * null both in the field and in the value given to addChild, and children whose names match no
 * branch are skipped.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.ComplexElement;

/**
 * Callers read settings straight from the public final fields. A null field means the document had
 * no child with that name. For settings such as AllowCamera or DevicePasswordHistory, it can also
 * mean the child's text was not an integer.
 */
public final class ProvisionDoc extends ComplexElement implements PolicySetting {
    public final DevicePasswordEnabled devicePasswordEnabled;
    public final AlphanumericDevicePasswordRequired alphanumericPasswordRequired;
    public final PasswordRecoveryEnabled passwordRecoveryEnabled;
    public final DeviceEncryptionEnabled deviceEncryptionEnabled;
    public final AttachmentsEnabled attachmentsEnabled;
    public final MinDevicePasswordLength minDevicePasswordLength;
    public final MaxInactivityTimeDeviceLock maxInactivityTimeDeviceLock;
    public final MaxDevicePasswordFailedAttempts maxDevicePasswordFailedAttempts;
    /**
     * Unlike most settings here, this one is non-null whenever a MaxAttachmentSize child exists,
     * because an empty child is read as 0.
     */
    public final MaxAttachmentSize maxAttachmentSize;
    public final AllowSimpleDevicePassword allowSimpleDevicePassword;
    public final DevicePasswordExpiration devicePasswordExpiration;
    /**
     * Holds the integer from the element as written, with no range applied, so "-1" is kept as -1.
     * An empty element leaves this field null.
     */
    public final DevicePasswordHistory devicePasswordHistory;
    /**
     * AllowStorageCard, allowCamera and allowWiFi are read so that "0" gives false and any other
     * integer gives true. Empty or non-numeric text leaves them null.
     */
    public final AllowStorageCard allowStorageCard;
    public final AllowCamera allowCamera;
    public final RequireDeviceEncryption requireDeviceEncryption;
    public final RequireStorageCardEncryption requireStorageCardEncryption;
    public final AllowUnsignedApplications allowUnsignedApplications;
    public final AllowUnsignedInstallationPackages allowUnsignedInstallationPackages;
    public final MinDevicePasswordComplexCharacters minDevicePasswordComplexCharacters;
    public final AllowWiFi allowWiFi;
    public final AllowTextMessaging allowTextMessaging;
    public final AllowPOPIMAPEmail allowPopImapEmail;
    public final AllowBluetooth allowBluetooth;
    public final AllowIrDA allowIrDA;
    public final RequireManualSyncWhenRoaming requireManualSyncWhenRoaming;
    public final AllowDesktopSync allowDesktopSync;
    public final MaxCalendarAgeFilter maxCalendarAgeFilter;
    public final AllowHTMLEmail allowHtmlEmail;
    /**
     * Holds whatever int the element carried. An empty MaxEmailAgeFilter element fails to parse
     * and leaves this null.
     */
    public final MaxEmailAgeFilter maxEmailAgeFilter;
    /**
     * Both truncation sizes keep their int unchanged. Their value descriptions treat -1 as no
     * truncation and 0 as header only, and present any other value as a byte limit.
     */
    public final MaxEmailBodyTruncationSize maxEmailBodyTruncationSize;
    public final MaxEmailHtmlBodyTruncationSize maxEmailHtmlBodyTruncationSize;
    public final RequireSignedSMIMEMessages requireSignedSmimeMessages;
    public final RequireEncryptedSmimeMessages requireEncryptedSmimeMessages;
    public final RequireSignedSMIMEAlgorithm requireSignedSmimeAlgorithm;
    public final RequireEncryptionSmimeAlgorithm requireEncryptionSmimeAlgorithm;
    /**
     * This field is filled from the element named AllowSMIMEEncryptionAlgorithmNegotiation, which
     * is longer than its class name AllowSMIMEEncryption.
     */
    public final AllowSMIMEEncryption allowSmimeEncryptionAlgorithmNegotiation;
    /**
     * This field is filled from the element named AllowSMIMESoftCerts. Its class reports the same
     * spelling from getName.
     */
    public final AllowSmimeSoftCerts allowSmimeSoftCerts;
    public final AllowBrowser allowBrowser;
    public final AllowConsumerEmail allowConsumerEmail;
    public final AllowRemoteDesktop allowRemoteDesktop;
    public final AllowInternetSharing allowInternetSharing;
    /**
     * This field is filled from an element spelled UnapprovedInROMApplicationList, with ROM in
     * capitals, unlike the class name.
     */
    public final UnapprovedInRomApplicationList unapprovedInRomApplicationList;
    public final ApprovedApplicationList approvedApplicationList;

    /**
     * All 43 parameter types are distinct classes, so passing arguments out of order fails to
     * compile instead of silently swapping settings. Adding a setting needs a field, a parameter,
     * an assignment, an addChild call, a local in parse, a branch, and an argument in the final
     * call.
     */
    private ProvisionDoc(final DevicePasswordEnabled devicePasswordEnabled,
                         final AlphanumericDevicePasswordRequired alphanumericPasswordRequired,
                         final PasswordRecoveryEnabled passwordRecoveryEnabled,
                         final DeviceEncryptionEnabled deviceEncryptionEnabled,
                         final AttachmentsEnabled attachmentsEnabled,
                         final MinDevicePasswordLength minDevicePasswordLength,
                         final MaxInactivityTimeDeviceLock maxInactivityTimeDeviceLock,
                         final MaxDevicePasswordFailedAttempts maxDevicePasswordFailedAttempts,
                         final MaxAttachmentSize maxAttachmentSize,
                         final AllowSimpleDevicePassword allowSimpleDevicePassword,
                         final DevicePasswordExpiration devicePasswordExpiration,
                         final DevicePasswordHistory devicePasswordHistory,
                         final AllowStorageCard allowStorageCard,
                         final AllowCamera allowCamera,
                         final RequireDeviceEncryption requireDeviceEncryption,
                         final RequireStorageCardEncryption requireStorageCardEncryption,
                         final AllowUnsignedApplications allowUnsignedApplications,
                         final AllowUnsignedInstallationPackages allowUnsignedInstallationPackages,
                         final MinDevicePasswordComplexCharacters minDevicePasswordComplexCharacters,
                         final AllowWiFi allowWiFi,
                         final AllowTextMessaging allowTextMessaging,
                         final AllowPOPIMAPEmail allowPopImapEmail,
                         final AllowBluetooth allowBluetooth,
                         final AllowIrDA allowIrDA,
                         final RequireManualSyncWhenRoaming requireManualSyncWhenRoaming,
                         final AllowDesktopSync allowDesktopSync,
                         final MaxCalendarAgeFilter maxCalendarAgeFilter,
                         final AllowHTMLEmail allowHtmlEmail,
                         final MaxEmailAgeFilter maxEmailAgeFilter,
                         final MaxEmailBodyTruncationSize maxEmailBodyTruncationSize,
                         final MaxEmailHtmlBodyTruncationSize maxEmailHtmlBodyTruncationSize,
                         final RequireSignedSMIMEMessages requireSignedSmimeMessages,
                         final RequireEncryptedSmimeMessages requireEncryptedSmimeMessages,
                         final RequireSignedSMIMEAlgorithm requireSignedSmimeAlgorithm,
                         final RequireEncryptionSmimeAlgorithm requireEncryptionSmimeAlgorithm,
                         final AllowSMIMEEncryption allowSmimeEncryptionAlgorithmNegotiation,
                         final AllowSmimeSoftCerts allowSmimeSoftCerts,
                         final AllowBrowser allowBrowser,
                         final AllowConsumerEmail allowConsumerEmail,
                         final AllowRemoteDesktop allowRemoteDesktop,
                         final AllowInternetSharing allowInternetSharing,
                         final UnapprovedInRomApplicationList unapprovedInRomApplicationList,
                         final ApprovedApplicationList approvedApplicationList) {
        // Each field is assigned and then registered in this fixed sequence. Children are
        // therefore attached in this order whatever order the input used, and null settings are
        // handed to addChild as they are.
        this.devicePasswordEnabled = devicePasswordEnabled;
        addChild(devicePasswordEnabled);
        this.alphanumericPasswordRequired = alphanumericPasswordRequired;
        addChild(alphanumericPasswordRequired);
        this.passwordRecoveryEnabled = passwordRecoveryEnabled;
        addChild(passwordRecoveryEnabled);
        this.deviceEncryptionEnabled = deviceEncryptionEnabled;
        addChild(deviceEncryptionEnabled);
        this.attachmentsEnabled = attachmentsEnabled;
        addChild(attachmentsEnabled);
        this.minDevicePasswordLength = minDevicePasswordLength;
        addChild(minDevicePasswordLength);
        this.maxInactivityTimeDeviceLock = maxInactivityTimeDeviceLock;
        addChild(maxInactivityTimeDeviceLock);
        this.maxDevicePasswordFailedAttempts = maxDevicePasswordFailedAttempts;
        addChild(maxDevicePasswordFailedAttempts);
        this.maxAttachmentSize = maxAttachmentSize;
        addChild(maxAttachmentSize);
        this.allowSimpleDevicePassword = allowSimpleDevicePassword;
        addChild(allowSimpleDevicePassword);
        this.devicePasswordExpiration = devicePasswordExpiration;
        addChild(devicePasswordExpiration);
        this.devicePasswordHistory = devicePasswordHistory;
        addChild(devicePasswordHistory);
        this.allowStorageCard = allowStorageCard;
        addChild(allowStorageCard);
        this.allowCamera = allowCamera;
        addChild(allowCamera);
        this.requireDeviceEncryption = requireDeviceEncryption;
        addChild(requireDeviceEncryption);
        this.requireStorageCardEncryption = requireStorageCardEncryption;
        addChild(requireStorageCardEncryption);
        this.allowUnsignedApplications = allowUnsignedApplications;
        addChild(allowUnsignedApplications);
        this.allowUnsignedInstallationPackages = allowUnsignedInstallationPackages;
        addChild(allowUnsignedInstallationPackages);
        this.minDevicePasswordComplexCharacters = minDevicePasswordComplexCharacters;
        addChild(minDevicePasswordComplexCharacters);
        this.allowWiFi = allowWiFi;
        addChild(allowWiFi);
        this.allowTextMessaging = allowTextMessaging;
        addChild(allowTextMessaging);
        this.allowPopImapEmail = allowPopImapEmail;
        addChild(allowPopImapEmail);
        this.allowBluetooth = allowBluetooth;
        addChild(allowBluetooth);
        this.allowIrDA = allowIrDA;
        addChild(allowIrDA);
        this.requireManualSyncWhenRoaming = requireManualSyncWhenRoaming;
        addChild(requireManualSyncWhenRoaming);
        this.allowDesktopSync = allowDesktopSync;
        addChild(allowDesktopSync);
        this.maxCalendarAgeFilter = maxCalendarAgeFilter;
        addChild(maxCalendarAgeFilter);
        this.allowHtmlEmail = allowHtmlEmail;
        addChild(allowHtmlEmail);
        this.maxEmailAgeFilter = maxEmailAgeFilter;
        addChild(maxEmailAgeFilter);
        this.maxEmailBodyTruncationSize = maxEmailBodyTruncationSize;
        addChild(maxEmailBodyTruncationSize);
        this.maxEmailHtmlBodyTruncationSize = maxEmailHtmlBodyTruncationSize;
        addChild(maxEmailHtmlBodyTruncationSize);
        this.requireSignedSmimeMessages = requireSignedSmimeMessages;
        addChild(requireSignedSmimeMessages);
        this.requireEncryptedSmimeMessages = requireEncryptedSmimeMessages;
        addChild(requireEncryptedSmimeMessages);
        this.requireSignedSmimeAlgorithm = requireSignedSmimeAlgorithm;
        addChild(requireSignedSmimeAlgorithm);
        this.requireEncryptionSmimeAlgorithm = requireEncryptionSmimeAlgorithm;
        addChild(requireEncryptionSmimeAlgorithm);
        this.allowSmimeEncryptionAlgorithmNegotiation = allowSmimeEncryptionAlgorithmNegotiation;
        addChild(allowSmimeEncryptionAlgorithmNegotiation);
        this.allowSmimeSoftCerts = allowSmimeSoftCerts;
        addChild(allowSmimeSoftCerts);
        this.allowBrowser = allowBrowser;
        addChild(allowBrowser);
        this.allowConsumerEmail = allowConsumerEmail;
        addChild(allowConsumerEmail);
        this.allowRemoteDesktop = allowRemoteDesktop;
        addChild(allowRemoteDesktop);
        this.allowInternetSharing = allowInternetSharing;
        addChild(allowInternetSharing);
        this.unapprovedInRomApplicationList = unapprovedInRomApplicationList;
        addChild(unapprovedInRomApplicationList);
        this.approvedApplicationList = approvedApplicationList;
        addChild(approvedApplicationList);
    }

    /**
     * Each matched child overwrites its local, so if a name repeats, the last occurrence wins. For
     * example, two AllowWiFi children with "1" then "0" leave allowWiFi holding false.
     */
    public static ProvisionDoc parse(final org.kxml2.kdom.Element node) {
        // The child count is read once before the loop and reused as the loop bound.
        final int itemCount = node.getChildCount();
        // All 43 locals start as null, so any setting missing from the input reaches the
        // constructor as null.
        DevicePasswordEnabled devicePasswordEnabled = null;
        AlphanumericDevicePasswordRequired alphanumericPasswordRequired = null;
        PasswordRecoveryEnabled passwordRecoveryEnabled = null;
        DeviceEncryptionEnabled deviceEncryptionEnabled = null;
        AttachmentsEnabled attachmentsEnabled = null;
        MinDevicePasswordLength minDevicePasswordLength = null;
        MaxInactivityTimeDeviceLock maxInactivityTimeDeviceLock = null;
        MaxDevicePasswordFailedAttempts maxDevicePasswordFailedAttempts = null;
        MaxAttachmentSize maxAttachmentSize = null;
        AllowSimpleDevicePassword allowSimpleDevicePassword = null;
        DevicePasswordExpiration devicePasswordExpiration = null;
        DevicePasswordHistory devicePasswordHistory = null;
        AllowStorageCard allowStorageCard = null;
        AllowCamera allowCamera = null;
        RequireDeviceEncryption requireDeviceEncryption = null;
        RequireStorageCardEncryption requireStorageCardEncryption = null;
        AllowUnsignedApplications allowUnsignedApplications = null;
        AllowUnsignedInstallationPackages allowUnsignedInstallationPackages = null;
        MinDevicePasswordComplexCharacters minDevicePasswordComplexCharacters = null;
        AllowWiFi allowWiFi = null;
        AllowTextMessaging allowTextMessaging = null;
        AllowPOPIMAPEmail allowPopImapEmail = null;
        AllowBluetooth allowBluetooth = null;
        AllowIrDA allowIrDA = null;
        RequireManualSyncWhenRoaming requireManualSyncWhenRoaming = null;
        AllowDesktopSync allowDesktopSync = null;
        MaxCalendarAgeFilter maxCalendarAgeFilter = null;
        AllowHTMLEmail allowHtmlEmail = null;
        MaxEmailAgeFilter maxEmailAgeFilter = null;
        MaxEmailBodyTruncationSize maxEmailBodyTruncationSize = null;
        MaxEmailHtmlBodyTruncationSize maxEmailHtmlBodyTruncationSize = null;
        RequireSignedSMIMEMessages requireSignedSmimeMessages = null;
        RequireEncryptedSmimeMessages requireEncryptedSmimeMessages = null;
        RequireSignedSMIMEAlgorithm requireSignedSmimeAlgorithm = null;
        RequireEncryptionSmimeAlgorithm requireEncryptionSmimeAlgorithm = null;
        AllowSMIMEEncryption allowSmimeEncryptionAlgorithmNegotiation = null;
        AllowSmimeSoftCerts allowSmimeSoftCerts = null;
        AllowBrowser allowBrowser = null;
        AllowConsumerEmail allowConsumerEmail = null;
        AllowRemoteDesktop allowRemoteDesktop = null;
        AllowInternetSharing allowInternetSharing = null;
        UnapprovedInRomApplicationList unapprovedInRomApplicationList = null;
        ApprovedApplicationList approvedApplicationList = null;
        for (int i = 0; i < itemCount; ++i) {
            // Every entry is cast to org.kxml2.kdom.Element. A value of any other type throws
            // ClassCastException and aborts the whole parse.
            final org.kxml2.kdom.Element policyNode = (org.kxml2.kdom.Element)node.getChild(i);
            // Names are compared with equals, so matching is case-sensitive. An element named
            // allowwifi falls through every branch and is ignored.
            final String policyName = policyNode.getName();
            if (policyName.equals("DevicePasswordEnabled")) {
                // The factory differs by setting: some classes are read with fromNode and others
                // with parse. Each branch must call the method its class declares.
                devicePasswordEnabled = DevicePasswordEnabled.fromNode(policyNode);
            }
            else if (policyName.equals("AlphanumericDevicePasswordRequired")) {
                alphanumericPasswordRequired = AlphanumericDevicePasswordRequired.fromNode(policyNode);
            }
            else if (policyName.equals("PasswordRecoveryEnabled")) {
                passwordRecoveryEnabled = PasswordRecoveryEnabled.parse(policyNode);
            }
            else if (policyName.equals("DeviceEncryptionEnabled")) {
                deviceEncryptionEnabled = DeviceEncryptionEnabled.parse(policyNode);
            }
            else if (policyName.equals("AttachmentsEnabled")) {
                attachmentsEnabled = AttachmentsEnabled.parse(policyNode);
            }
            else if (policyName.equals("MinDevicePasswordLength")) {
                minDevicePasswordLength = MinDevicePasswordLength.fromNode(policyNode);
            }
            else if (policyName.equals("MaxInactivityTimeDeviceLock")) {
                maxInactivityTimeDeviceLock = MaxInactivityTimeDeviceLock.parse(policyNode);
            }
            else if (policyName.equals("MaxDevicePasswordFailedAttempts")) {
                maxDevicePasswordFailedAttempts = MaxDevicePasswordFailedAttempts.parse(policyNode);
            }
            else if (policyName.equals("MaxAttachmentSize")) {
                // MaxAttachmentSize.parse turns an empty child into a setting of 0. Text such as
                // "abc" is logged to stderr and gives null.
                maxAttachmentSize = MaxAttachmentSize.parse(policyNode);
            }
            else if (policyName.equals("AllowSimpleDevicePassword")) {
                allowSimpleDevicePassword = AllowSimpleDevicePassword.parse(policyNode);
            }
            else if (policyName.equals("DevicePasswordExpiration")) {
                devicePasswordExpiration = DevicePasswordExpiration.parse(policyNode);
            }
            else if (policyName.equals("DevicePasswordHistory")) {
                // DevicePasswordHistory.parse logs and returns null for non-integer text. A bad
                // later value therefore clears a valid DevicePasswordHistory read earlier in this
                // loop.
                devicePasswordHistory = DevicePasswordHistory.parse(policyNode);
            }
            else if (policyName.equals("AllowStorageCard")) {
                // AllowStorageCard.parse gives true for "1" or "5" and false for "0". An empty
                // child gives null, overwriting any earlier value.
                allowStorageCard = AllowStorageCard.parse(policyNode);
            }
            else if (policyName.equals("AllowCamera")) {
                // The AllowCamera value is worked out the same way as the other boolean settings:
                // zero is false, nonzero is true, and unparseable text is null.
                allowCamera = AllowCamera.parse(policyNode);
            }
            else if (policyName.equals("RequireDeviceEncryption")) {
                // RequireDeviceEncryption and RequireStorageCardEncryption both go through
                // Integer.parseInt. A child with text "0" gives false and an empty child gives
                // null.
                requireDeviceEncryption = RequireDeviceEncryption.parse(policyNode);
            }
            else if (policyName.equals("RequireStorageCardEncryption")) {
                requireStorageCardEncryption = RequireStorageCardEncryption.parse(policyNode);
            }
            else if (policyName.equals("AllowUnsignedApplications")) {
                allowUnsignedApplications = AllowUnsignedApplications.parse(policyNode);
            }
            else if (policyName.equals("AllowUnsignedInstallationPackages")) {
                allowUnsignedInstallationPackages = AllowUnsignedInstallationPackages.fromNode(policyNode);
            }
            else if (policyName.equals("MinDevicePasswordComplexCharacters")) {
                minDevicePasswordComplexCharacters = MinDevicePasswordComplexCharacters.parse(policyNode);
            }
            else if (policyName.equals("AllowWiFi")) {
                // The AllowWiFi element text "1" becomes true. The string "true" cannot be parsed
                // as an integer, so it is logged and becomes null.
                allowWiFi = AllowWiFi.parse(policyNode);
            }
            else if (policyName.equals("AllowTextMessaging")) {
                allowTextMessaging = AllowTextMessaging.fromNode(policyNode);
            }
            else if (policyName.equals("AllowPOPIMAPEmail")) {
                allowPopImapEmail = AllowPOPIMAPEmail.parse(policyNode);
            }
            else if (policyName.equals("AllowBluetooth")) {
                allowBluetooth = AllowBluetooth.parse(policyNode);
            }
            else if (policyName.equals("AllowIrDA")) {
                allowIrDA = AllowIrDA.parse(policyNode);
            }
            else if (policyName.equals("RequireManualSyncWhenRoaming")) {
                requireManualSyncWhenRoaming = RequireManualSyncWhenRoaming.fromNode(policyNode);
            }
            else if (policyName.equals("AllowDesktopSync")) {
                allowDesktopSync = AllowDesktopSync.parse(policyNode);
            }
            else if (policyName.equals("MaxCalendarAgeFilter")) {
                maxCalendarAgeFilter = MaxCalendarAgeFilter.parse(policyNode);
            }
            else if (policyName.equals("AllowHTMLEmail")) {
                allowHtmlEmail = AllowHTMLEmail.parse(policyNode);
            }
            else if (policyName.equals("MaxEmailAgeFilter")) {
                // MaxEmailAgeFilter.parse keeps any int, including negatives. A non-numeric value
                // is logged and overwrites this local with null.
                maxEmailAgeFilter = MaxEmailAgeFilter.parse(policyNode);
            }
            else if (policyName.equals("MaxEmailBodyTruncationSize")) {
                // Both truncation settings keep the integer as given. The special values -1 and 0
                // change only the text that getValueDescription produces.
                maxEmailBodyTruncationSize = MaxEmailBodyTruncationSize.parse(policyNode);
            }
            else if (policyName.equals("MaxEmailHTMLBodyTruncationSize")) {
                // The string matched is MaxEmailHTMLBodyTruncationSize, with HTML in capitals,
                // while the class spells it Html.
                maxEmailHtmlBodyTruncationSize = MaxEmailHtmlBodyTruncationSize.parse(policyNode);
            }
            else if (policyName.equals("RequireSignedSMIMEMessages")) {
                requireSignedSmimeMessages = RequireSignedSMIMEMessages.parse(policyNode);
            }
            else if (policyName.equals("RequireEncryptedSMIMEMessages")) {
                // The element names here spell SMIME in capitals, as in
                // RequireEncryptedSMIMEMessages, while this class is named
                // RequireEncryptedSmimeMessages. The string literal, not the class name, decides
                // what matches.
                requireEncryptedSmimeMessages = RequireEncryptedSmimeMessages.fromNode(policyNode);
            }
            else if (policyName.equals("RequireSignedSMIMEAlgorithm")) {
                requireSignedSmimeAlgorithm = RequireSignedSMIMEAlgorithm.parse(policyNode);
            }
            else if (policyName.equals("RequireEncryptionSMIMEAlgorithm")) {
                // The match is on RequireEncryptionSMIMEAlgorithm, with SMIME in capitals, while
                // the class is RequireEncryptionSmimeAlgorithm.
                requireEncryptionSmimeAlgorithm = RequireEncryptionSmimeAlgorithm.fromNode(policyNode);
            }
            else if (policyName.equals("AllowSMIMEEncryptionAlgorithmNegotiation")) {
                allowSmimeEncryptionAlgorithmNegotiation = AllowSMIMEEncryption.parse(policyNode);
            }
            else if (policyName.equals("AllowSMIMESoftCerts")) {
                // AllowSmimeSoftCerts.parse gives true for "1", false for "0", and null for empty
                // or non-numeric text.
                allowSmimeSoftCerts = AllowSmimeSoftCerts.parse(policyNode);
            }
            else if (policyName.equals("AllowBrowser")) {
                allowBrowser = AllowBrowser.fromNode(policyNode);
            }
            else if (policyName.equals("AllowConsumerEmail")) {
                allowConsumerEmail = AllowConsumerEmail.parse(policyNode);
            }
            else if (policyName.equals("AllowRemoteDesktop")) {
                allowRemoteDesktop = AllowRemoteDesktop.fromNode(policyNode);
            }
            else if (policyName.equals("AllowInternetSharing")) {
                allowInternetSharing = AllowInternetSharing.parse(policyNode);
            }
            else if (policyName.equals("UnapprovedInROMApplicationList")) {
                unapprovedInRomApplicationList = UnapprovedInRomApplicationList.fromNode(policyNode);
            }
            else if (policyName.equals("ApprovedApplicationList")) {
                approvedApplicationList = ApprovedApplicationList.parse(policyNode);
            }
        }
        // Arguments are listed in constructor order. The constructor, not the input document,
        // decides the order in which children are attached.
        return new ProvisionDoc(devicePasswordEnabled, alphanumericPasswordRequired, passwordRecoveryEnabled, deviceEncryptionEnabled, attachmentsEnabled, minDevicePasswordLength, maxInactivityTimeDeviceLock, maxDevicePasswordFailedAttempts, maxAttachmentSize, allowSimpleDevicePassword, devicePasswordExpiration, devicePasswordHistory, allowStorageCard, allowCamera, requireDeviceEncryption, requireStorageCardEncryption, allowUnsignedApplications, allowUnsignedInstallationPackages, minDevicePasswordComplexCharacters, allowWiFi, allowTextMessaging, allowPopImapEmail, allowBluetooth, allowIrDA, requireManualSyncWhenRoaming, allowDesktopSync, maxCalendarAgeFilter, allowHtmlEmail, maxEmailAgeFilter, maxEmailBodyTruncationSize, maxEmailHtmlBodyTruncationSize, requireSignedSmimeMessages, requireEncryptedSmimeMessages, requireSignedSmimeAlgorithm, requireEncryptionSmimeAlgorithm, allowSmimeEncryptionAlgorithmNegotiation, allowSmimeSoftCerts, allowBrowser, allowConsumerEmail, allowRemoteDesktop, allowInternetSharing, unapprovedInRomApplicationList, approvedApplicationList);
    }

    @Override
    public Namespace getType() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        // This element's name is EASProvisionDoc, which differs from the class name ProvisionDoc.
        return "EASProvisionDoc";
    }
}
