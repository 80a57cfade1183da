package com.rentebex.mail.engine.activesync.rights;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

import java.util.Vector;
import org.kxml2.kdom.Node;

// <RightsManagementTemplates> container tag: This container enumerates rights management templates.
// - A maximum of 20 elements can be specified in the <RightsManagementTemplates> tag.
//
public final class RightsManagementTemplates extends ComplexElement implements RightsManagementMarker {
    public final RightsManagementTemplate[] templates;

    /**
     * The array is stored by reference and added as children as a whole.
     */
    private RightsManagementTemplates(RightsManagementTemplate[] templates) {
        this.templates = templates;
        this.addChild(templates);
    }

    // Creates an <RightsManagementTemplates> element from an array of <RightsManagementTemplate> elements
    // and returns a reference to it.
    // If the array is null or holds more than 20 elements, return null value.
    //
    public static RightsManagementTemplates create(RightsManagementTemplate[] templates) {
        // An empty array is accepted; a null array or more than 20 entries gives null, so 21
        // templates produce no element at all.
        return templates != null &&
                templates.length <= 20 ? new RightsManagementTemplates(templates) : null;
    }

    // Creates an <RightsManagementTemplates> element from a parsed block and returns a reference to it.
    // If more than 20 templates are found, return null value.
    //
    public static RightsManagementTemplates parse(org.kxml2.kdom.Element block) {
        Vector arr = new Vector();
        // Only nested blocks named RightsManagementTemplate are collected; everything else is
        // skipped.
        for (int i = 0, count = block.getChildCount(); i < count; ++i) {
            // Entries of type 2 hold nested blocks
            if (block.getType(i) == Node.ELEMENT) {
                org.kxml2.kdom.Element b = (org.kxml2.kdom.Element)block.getChild(i);
                if (b.getName().equals("RightsManagementTemplate")) {
                    // Whatever fromProperty returns is added as it is.
                    arr.add(RightsManagementTemplate.fromProperty(b));
                }
            }
        }

        // The 20-entry limit is applied after collecting, so oversized input returns null instead
        // of a truncated list.
        return create((RightsManagementTemplate[])arr.toArray(new RightsManagementTemplate[0]));
    }

    @Override
    public StringBuffer appendTo(StringBuffer sb, Namespace ns, Namespace[] fallback, ProtocolVersion ver, ElementContext ctx) {

        // Written only for protocol versions that support this element
        //
        return ver.compareTo(ProtocolVersion.RIGHTS_MANAGEMENT) >= 0 ?
                super.appendTo(sb, ns, fallback, ver, ctx) : sb;
    }

    @Override
    public Namespace getNamespace() {
        return RIGHTS_MANAGEMENT_CATEGORY;
    }

    @Override
    public String getName() {
        return "RightsManagementTemplates";
    }
}
