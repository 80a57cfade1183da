package com.rentebex.mail.engine.a.a.body;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

// <BodyPreference> container tag: This container tag specifies the preferred properties of the body:
// type, truncation size, all-or-none flag and preview length.
//
public final class BodyPreference extends ComplexElement implements BodyNamespace {
    public final BodyTypeElement type;
    public final TruncationSizeElement truncationSize;
    public final AllOrNoneElement allOrNone;
    public final PreviewLength preview;

    /**
     * Children are added in this order: type, truncation size, all-or-none, preview. Optional ones
     * may be null and are passed to addChild as they are.
     */
    private BodyPreference(BodyTypeElement type,
                          TruncationSizeElement truncationSize, AllOrNoneElement allOrNone, PreviewLength previewSize) {
        this.type = type;
        addChild(type);
        this.truncationSize = truncationSize;
        addChild(truncationSize);
        this.allOrNone = allOrNone;
        addChild(allOrNone);
        this.preview = previewSize;
        addChild(previewSize);
    }

    // Creates an <BodyPreference> element from an optional set of elements and properties, and returns a reference to it.
    // If the required type is not valid, return null value.
    //
    public static BodyPreference create(Integer type,
                                        Integer truncationSize, Integer allOrNone, Integer preview) {
        // The three optional values convert to null when their input is null or rejected; only the
        // type is required.
        BodyTypeElement aType = BodyTypeElement.fromInteger(type);
        TruncationSizeElement aTruncationSize = TruncationSizeElement.fromInteger(truncationSize);
        AllOrNoneElement aAllOrNone = AllOrNoneElement.fromInteger(allOrNone);
        PreviewLength aPreviewSize = PreviewLength.fromInteger(preview);

        // Without a valid type no element is built, even if the other values are valid.
        if (aType != null) {
            return new BodyPreference(aType,
                    aTruncationSize, aAllOrNone, aPreviewSize);
        } else {
            System.err.println(String.format("Required: Type[%s]", type));
        }

        return null;
    }

    /**
     * Same as the four-argument form with no preview length.
     */
    public static BodyPreference create(Integer type,
                                        Integer truncationSize, Integer allOrNone) {
        return create(type, truncationSize, allOrNone, null);
    }

    @Override
    public StringBuffer appendTo(StringBuffer sb, Namespace ns, Namespace[] fallback, ProtocolVersion ver, ElementContext ctx) {

        // Written only for protocol versions that support this element
        //
        return ver.compareTo(ProtocolVersion.BODY_ELEMENTS) >= 0 ?
                super.appendTo(sb, ns, fallback, ver, ctx) : sb;
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "BodyPreference";
    }
}
