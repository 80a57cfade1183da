/*
 * Holds a rights-management template's identifier, name and description. They are parsed from an
 * element's children and written only for protocol 14.0 or later. fromProperty, which is
 * package-private, scans the children by tag name. It hands the three results to the private
 * constructor, which stores each one in a public field and adds it as a child.
 */
package com.rentebex.mail.engine.activesync.rights;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * Single instance of a template.
 */
public final class RightsManagementTemplate extends ComplexElement implements RightsManagementMarker {

    public final TemplateId templateId;
    public final TemplateName templateName;
    public final TemplateDescription templateDescription;

    private RightsManagementTemplate(final TemplateId templateId,
                                          final TemplateName templateName,
                                          final TemplateDescription templateDescription) {

        // Children are added in id, name, description order regardless of input order. A part
        // missing from the input arrives here as null.
        this.templateId = templateId; addChild(templateId);
        this.templateName = templateName; addChild(templateName);
        this.templateDescription = templateDescription; addChild(templateDescription);
    }

    /**
     * Tags other than the three are ignored, and a repeated tag keeps its last value. A template
     * with no matching children gets all three fields null.
     */
    static RightsManagementTemplate fromProperty(final Element property) {
        final int numberOfChildren = property.getChildCount();
        TemplateDescription templateDescription = null;
        TemplateName templateName = null;
        TemplateId templateId = null;
        for (int i = 0; i < numberOfChildren; i++) {
            final Element child = (Element) property.getChild(i);
            final String name = child.getName();
            if (name.equals("TemplateID")) templateId = TemplateId.fromProperty(child);
            else if (name.equals("TemplateName")) templateName = TemplateName.parse(child);
            else if (name.equals("TemplateDescription")) templateDescription = TemplateDescription.parse(child);
        }
        return new RightsManagementTemplate(templateId, templateName, templateDescription);
    }

    @Override
    public Namespace getNamespace() { return RIGHTS_MANAGEMENT_CATEGORY; }

    @Override
    public String getName() { return "RightsManagementTemplate"; }

    @Override
    public StringBuffer appendTo(final StringBuffer out, final Namespace defaultNamespace, final Namespace[] docNamespaces,
                                final ProtocolVersion protocolVersion, final ElementContext parent) {
        // For versions before 14.0 the buffer is returned as it came in, so no template is
        // written.
        return protocolVersion.compareTo(ProtocolVersion.V14_0) >= 0 ? super.appendTo(out, defaultNamespace, docNamespaces, protocolVersion, parent) : out;
    }
}
