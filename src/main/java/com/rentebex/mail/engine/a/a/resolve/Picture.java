package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

/**
 * Picture options of a request and the picture data of a response.
 */
public final class Picture extends ComplexElement implements ElementType {
    // ======
    // Fields
    // ======

    /**
     * Child element of type {@link Data Data}.
     */
    public final Data data;

    /**
     * Child element of type {@link MaxPictures MaxPictures}.
     */
    public final MaxPictures maxPictures;

    /**
     * Child element of type {@link MaxSize MaxSize}.
     */
    public final MaxSize maxSize;

    /**
     * Child element of type {@link ResponseStatus Status}.
     */
    public final ResponseStatus status;

    /**
     * Children are added in this order: MaxSize, MaxPictures, Status, Data. Any of them may be
     * null when the matching child was absent from the parsed element.
     */
    private Picture(MaxSize aMaxSize, MaxPictures aMaxPictures, ResponseStatus aStatus, Data aData) {
        maxSize = aMaxSize;
        addChild(maxSize);
        maxPictures = aMaxPictures;
        addChild(maxPictures);
        status = aStatus;
        addChild(status);
        data = aData;
        addChild(data);
    }

    /**
     * Parses an XML element and creates a new object, if possible.
     * 
     * @param element the element to parse
     * @return the newly created object
     */
    static Picture parse(Element element) {
        int l = element.getChildCount();
        Data lData = null;
        ResponseStatus lStatus = null;
        MaxPictures lMaxPictures = null;
        MaxSize lMaxSize = null;
        // Children are matched by name, and unknown names are ignored. If a name repeats, the last
        // occurrence wins.
        for (int i = 0; i < l; i++) {
            Element eChild = (Element) element.getChild(i);
            String s = eChild.getName();
            if (s.equals("MaxSize")) {
                lMaxSize = MaxSize.parse(eChild);
            } else if (s.equals("MaxPictures")) {
                lMaxPictures = MaxPictures.parse(eChild);
            } else if (s.equals("Status")) {
                lStatus = ResponseStatus.parse(eChild);
            } else if (s.equals("Data")) {
                lData = Data.parse(eChild);
            }
        }
        return new Picture(lMaxSize, lMaxPictures, lStatus, lData);
    }

    // ===================
    // Superclass override
    // ===================

    @Override
    public StringBuffer writeTo(StringBuffer aStringBuffer, Namespace aParentNS, Namespace[] aNSDeclarations,
            ProtocolVersion aVersion, ElementContext aContext) {
        // Below WITH_PICTURES nothing is written and the buffer is returned unchanged, so older
        // protocol versions never see this element.
        return aVersion.compareTo(ProtocolVersion.WITH_PICTURES) >= 0
                ? super.writeTo(aStringBuffer, aParentNS, aNSDeclarations, aVersion, aContext) : aStringBuffer;
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "Picture";
    }
}
