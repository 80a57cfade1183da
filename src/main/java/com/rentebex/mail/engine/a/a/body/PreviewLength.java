package com.rentebex.mail.engine.a.a.body;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

// <Preview> Value type: Integer.
// - This element specifies the maximum number of characters requested for the preview, at most 255.
//
public final class PreviewLength  extends IntegerProperty implements BodyNamespace {

    /**
     * Public, so this constructor skips the range check and clamping done in fromInteger.
     */
    public PreviewLength(int value) {
        super(value);
    }

    // Creates an <PreviewLength> property from an optional integer 'value' and returns a reference to it.
    // If the 'value' is null or negative, a null value is returned.
    //
    public static PreviewLength fromInteger(Integer value) {
        // Zero is accepted; only null and negative values are rejected.
        if (value != null &&
                value >= 0) {

            // Make sure it does not exceed the maximum allowed value
            //
            return new PreviewLength(Math.min(value, 255));
        }

        return null;
    }

    @Override
    public StringBuffer appendTo(StringBuffer sb, Namespace ns, Namespace[] fallback, ProtocolVersion ver, ElementContext ctx) {

        // Written only for protocol versions that support this element
        //
        return ver.compareTo(ProtocolVersion.BODY_PREVIEW) >= 0 ?
                super.appendTo(sb, ns, fallback, ver, ctx) : sb;
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "Preview";
    }
}
