package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

/**
 * A nested element grouping of free/busy request elements and options.
 */
public final class Availability extends ComplexElement implements ElementType {
    // ======
    // Fields
    // ======

    /**
     * Optional child element of type {@link EndTime EndTime}.
     */
    public final EndTime endTime;

    /**
     * Child element of type {@link MergedFreeBusy MergedFreeBusy}.
     */
    public final MergedFreeBusy mergedFreeBusy;

    /**
     * Child element of type {@link ResponseStatus Status}.
     */
    public final ResponseStatus status;

    /**
     * Optional child element of type {@link StartTime StartTime}.
     */
    public final StartTime startTime;

    /*
     * Creates a new Availability element.
     * 
     * @param aStartTime optional child element
     * 
     * @param aEndTime optional child element
     * 
     * @param aStatus optional child element
     * 
     * @param aMergedFreeBusy optional child element
     */
    private Availability(StartTime aStartTime, EndTime aEndTime, ResponseStatus aStatus,
            MergedFreeBusy aMergedFreeBusy) {
        // Child order is StartTime, EndTime, Status, MergedFreeBusy. Any child may be null.
        startTime = aStartTime;
        addChild(startTime);
        endTime = aEndTime;
        addChild(endTime);
        status = aStatus;
        addChild(status);
        mergedFreeBusy = aMergedFreeBusy;
        addChild(mergedFreeBusy);
    }

    /**
     * Creates a new Availability element instance, unless both StartTime and EndTime are null.
     * 
     * @param aStartTime optional child element
     * @param aEndTime optional child element
     * @return null if both aStartTime and aEndTime are null
     */
    public static Availability create(String aStartTime, String aEndTime) {
        // Status and MergedFreeBusy stay null here because they only come from parsed responses.
        StartTime st = StartTime.fromString(aStartTime);
        EndTime et = EndTime.fromString(aEndTime);
        // For example, create(null, null) returns null, so Options can omit Availability.
        // create("x", null) keeps only a StartTime.
        return st == null && et == null ? null : new Availability(st, et, null, null);
    }

    /**
     * Parses an XML element and creates a new object, if possible.
     * 
     * @param element the element to parse
     * @return the newly created object
     */
    static Availability parse(Element element) {
        int l = element.getChildCount();
        MergedFreeBusy lMergedFreeBusy = null;
        ResponseStatus lStatus = null;
        EndTime lEndTime = null;
        StartTime lStartTime = null;
        // Unknown children are skipped, and a repeated child replaces the earlier one.
        for (int i = 0; i < l; i++) {
            Element eChild = (Element) element.getChild(i);
            String s = eChild.getName();
            if (s.equals("StartTime")) {
                lStartTime = StartTime.parse(eChild);
            } else if (s.equals("EndTime")) {
                lEndTime = EndTime.parse(eChild);
            } else if (s.equals("Status")) {
                lStatus = ResponseStatus.parse(eChild);
            } else if (s.equals("MergedFreeBusy")) {
                lMergedFreeBusy = MergedFreeBusy.parse(eChild);
            }
        }
        return new Availability(lStartTime, lEndTime, lStatus, lMergedFreeBusy);
    }

    // ===================
    // Superclass override
    // ===================

    @Override
    public StringBuffer writeTo(StringBuffer aStringBuffer, Namespace aParentNS, Namespace[] aNSDeclarations,
            ProtocolVersion aVersion, ElementContext aContext) {
        // Below WITH_AVAILABILITY the whole group, including its children, is left out of the
        // output.
        return aVersion.compareTo(ProtocolVersion.WITH_AVAILABILITY) >= 0
                ? super.writeTo(aStringBuffer, aParentNS, aNSDeclarations, aVersion, aContext) : aStringBuffer;
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "Availability";
    }
}
