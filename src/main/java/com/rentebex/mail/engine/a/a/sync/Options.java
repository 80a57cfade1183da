/*
 * Builds the sync Options element from integer codes and body preferences. Each create overload
 * converts its codes through the matching fromInteger or fromCode method and passes null for every
 * part it does not cover. The private constructor stores each part in a public final field and
 * registers it with addElement in a fixed order. Version-dependent parts such as Truncation,
 * Conflict and MimeTruncation decide in their own appendTo whether they are written.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.a.a.body.BodyPartPreference;
import com.rentebex.mail.engine.a.a.body.BodyPreference;
import com.rentebex.mail.engine.activesync.rights.RightsManagementSupport;

public final class Options extends ComplexElement implements SyncElement {
    public final SyncFilterType syncType;
    public final Truncation truncation;
    public final MimeSupport mimeSupport;
    public final MimeTruncation mimeTruncation;
    public final Conflict conflict;
    public final BodyPartPreference bodyPartPreference;
    public final BodyPreference[] bodyPreferences;
    public final MaxItems maxItems;
    public final ClassType classType;
    public final RightsManagementSupport rightsManagementSupport;

    /**
     * The parameter order differs from the field declaration order. The order in which parts are
     * added is the addElement sequence here, not the field list.
     */
    private Options(SyncFilterType syncType, Truncation truncation, Conflict conflict, MimeTruncation mimeTruncation, MimeSupport mimeSupport, BodyPreference[] bodyPreferences, ClassType classType, BodyPartPreference bodyPartPreference, MaxItems maxItems, RightsManagementSupport rightsManagementSupport) {
        this.syncType = syncType;
        addElement(syncType);
        this.truncation = truncation;
        addElement(truncation);
        this.conflict = conflict;
        addElement(conflict);
        this.mimeTruncation = mimeTruncation;
        addElement(mimeTruncation);
        this.mimeSupport = mimeSupport;
        addElement(mimeSupport);
        this.bodyPreferences = bodyPreferences;
        addElement(bodyPreferences);
        this.classType = classType;
        addElement(classType);
        this.bodyPartPreference = bodyPartPreference;
        addElement(bodyPartPreference);
        this.maxItems = maxItems;
        addElement(maxItems);
        this.rightsManagementSupport = rightsManagementSupport;
        addElement(rightsManagementSupport);
    }

    /**
     * A Truncation, Conflict or MimeTruncation code outside its range becomes a null part, because
     * those converters return null for unknown values.
     */
    public static Options create(Integer syncType, Integer truncation, Integer conflict, Integer mimeTruncation, Integer mimeSupport, BodyPreference[] bodyPreferences) {
        return new Options(SyncFilterType.fromCode(syncType), Truncation.fromInteger(truncation), Conflict.fromInteger(conflict), MimeTruncation.fromInteger(mimeTruncation), MimeSupport.fromCode(mimeSupport), bodyPreferences, null, null, null, null);
    }

    /**
     * Only filter type, truncation and body preferences are set; the other seven parts are null.
     */
    public static Options create(Integer syncType, Integer truncation, BodyPreference[] bodyPreferences) {
        return new Options(SyncFilterType.fromCode(syncType), Truncation.fromInteger(truncation), null, null, null, bodyPreferences, null, null, null, null);
    }

    /**
     * Sets only truncation and body preferences, leaving the filter type null.
     */
    public static Options create(Integer truncation, BodyPreference[] bodyPreferences) {
        return new Options(null, Truncation.fromInteger(truncation), null, null, null, bodyPreferences, null, null, null, null);
    }

    @Override
    public Namespace getSchema() {
        return SYNC_NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "Options";
    }

    /**
     * Requests full MIME data by setting noTruncation with MimeSupport.ALL. Every other part is
     * null.
     */
    public static Options defaults() {
        return new Options(null, null, null, MimeTruncation.noTruncation, MimeSupport.ALL, null, null, null, null, null);
    }

    /**
     * mimeTruncation is unboxed with intValue, so it must not be null. The value is read as a
     * Truncation code and translated by toMimeTruncation, not by MimeTruncation.fromInteger.
     * MimeSupport is fixed to ALL.
     */
    public static Options create(Integer syncType, Integer mimeTruncation, Integer conflict, BodyPreference[] bodyPreferences) {
        return new Options(SyncFilterType.fromCode(syncType), null, Conflict.fromInteger(conflict), toMimeTruncation(mimeTruncation.intValue()), MimeSupport.ALL, null, null, null, null, null);
    }

    // Maps a Truncation code (0-9) to the nearest MIME truncation size.
    private static MimeTruncation toMimeTruncation(int value) {
        // Example: code 2, which Truncation defines as 1,024 characters, gives truncateOver4096,
        // as do codes 1 and 3. Code 5 (10,240 characters) gives truncateOver10240. Any code
        // outside 0 to 9, such as 12, also gives truncateOver10240, with no log message.
        switch (value) {
            case 0:
                return MimeTruncation.truncateAllBody;
            case 1:
            case 2:
            case 3:
                return MimeTruncation.truncateOver4096;
            case 4:
                return MimeTruncation.truncateOver5120;
            case 5:
                return MimeTruncation.truncateOver10240;
            case 6:
                return MimeTruncation.truncateOver20480;
            case 7:
                return MimeTruncation.truncateOver51200;
            case 8:
                return MimeTruncation.truncateOver102400;
            case 9:
                return MimeTruncation.noTruncation;
            default:
                return MimeTruncation.truncateOver10240;
        }
    }
}
