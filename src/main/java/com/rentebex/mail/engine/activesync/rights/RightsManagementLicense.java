/*
 * Rights-management license container that holds fifteen child properties in public final fields
 * and registers each one as a child of the composite element. fromProperty walks the children of a
 * parsed element and dispatches on each tag name to that property's own parser. It then passes
 * whatever it found to the private constructor, which stores and adds each value in one fixed
 * sequence. Tags that are absent leave their field null. The container is emitted only for
 * protocol version 14.0 or later; older versions get nothing, neither the element nor its
 * children.
 */
package com.rentebex.mail.engine.activesync.rights;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * Container element for information regarding the rights management permissions of a document.
 */
public final class RightsManagementLicense extends ComplexElement implements RightsManagementMarker {

    /**
     * Each field holds the parsed child for the matching tag, or null when that tag was absent or
     * its parser returned null.
     */
    public final TemplateId templateId;
    public final TemplateName templateName;
    public final TemplateDescription templateDescription;
    public final EditAllowed editAllowed;
    public final ReplyAllowed replyAllowed;
    public final ReplyAllAllowed replyAllAllowed;
    public final ForwardAllowed forwardAllowed;
    public final ModifyRecipientsAllowed modifyRecipientsAllowed;
    public final ExtractAllowed extractAllowed;
    public final PrintAllowed printAllowed;
    public final ExportAllowed exportAllowed;
    public final ProgrammaticAccessAllowed programmaticAccessAllowed;
    public final Owner owner;
    public final ContentExpiryDate contentExpiryDate;
    public final ContentOwner contentOwner;

    private RightsManagementLicense(final TemplateId templateId,
                                    final TemplateName templateName,
                                    final TemplateDescription templateDescription,
                                    final EditAllowed editAllowed,
                                    final ReplyAllowed replyAllowed,
                                    final ReplyAllAllowed replyAllAllowed,
                                    final ForwardAllowed forwardAllowed,
                                    final ModifyRecipientsAllowed modifyRecipientsAllowed,
                                    final ExtractAllowed extractAllowed,
                                    final PrintAllowed printAllowed,
                                    final ExportAllowed exportAllowed,
                                    final ProgrammaticAccessAllowed programmaticAccessAllowed,
                                    final Owner owner,
                                    final ContentExpiryDate contentExpiryDate,
                                    final ContentOwner contentOwner) {
        // Each value is both stored in its field and registered with addChild, so the field and
        // the child list refer to the same object. The addChild calls run in this fixed sequence
        // whatever order the input children had, and null values are handed to addChild as they
        // are.
        this.templateId = templateId; addChild(templateId);
        this.templateName = templateName; addChild(templateName);
        this.templateDescription = templateDescription; addChild(templateDescription);
        this.editAllowed = editAllowed; addChild(editAllowed);
        this.replyAllowed = replyAllowed; addChild(replyAllowed);
        this.replyAllAllowed = replyAllAllowed; addChild(replyAllAllowed);
        this.forwardAllowed = forwardAllowed; addChild(forwardAllowed);
        this.modifyRecipientsAllowed = modifyRecipientsAllowed; addChild(modifyRecipientsAllowed);
        this.extractAllowed = extractAllowed; addChild(extractAllowed);
        this.printAllowed = printAllowed; addChild(printAllowed);
        this.exportAllowed = exportAllowed; addChild(exportAllowed);
        this.programmaticAccessAllowed = programmaticAccessAllowed; addChild(programmaticAccessAllowed);
        this.owner = owner; addChild(owner);
        this.contentExpiryDate = contentExpiryDate; addChild(contentExpiryDate);
        this.contentOwner = contentOwner; addChild(contentOwner);
    }

    /**
     * Builds a license from a parsed element. Children are matched by exact, case-sensitive tag
     * name. A repeated tag overwrites the earlier value, so the last occurrence wins, and unlisted
     * tags are skipped. Example: children ExportAllowed "1" followed by ExportAllowed "0" leave
     * exportAllowed false.
     */
    public static RightsManagementLicense fromProperty(final Element property) {
        final int numberOfChildren = property.getChildCount();
        ContentOwner contentOwner = null;
        ContentExpiryDate contentExpiryDate = null;
        Owner owner = null;
        ProgrammaticAccessAllowed programmaticAccessAllowed = null;
        ExportAllowed exportAllowed = null;
        PrintAllowed printAllowed = null;
        ExtractAllowed extractAllowed = null;
        ModifyRecipientsAllowed modifyRecipientsAllowed = null;
        ForwardAllowed forwardAllowed = null;
        ReplyAllAllowed replyAllAllowed = null;
        ReplyAllowed replyAllowed = null;
        EditAllowed editAllowed = null;
        TemplateDescription templateDescription = null;
        TemplateName templateName = null;
        TemplateId templateId = null;
        for (int i = 0; i < numberOfChildren; i++) {
            final Element child = (Element) property.getChild(i);
            final String name = child.getName();
            // TemplateID, ExportAllowed and ProgrammaticAccessAllowed go through fromProperty, and
            // the other tags go through each class's parse method. The tag is spelled TemplateID,
            // matching the name TemplateId.getName writes back.
            if (name.equals("TemplateID")) templateId = TemplateId.fromProperty(child);
            else if (name.equals("TemplateName")) templateName = TemplateName.parse(child);
            else if (name.equals("TemplateDescription")) templateDescription = TemplateDescription.parse(child);
            else if (name.equals("EditAllowed")) editAllowed = EditAllowed.parse(child);
            else if (name.equals("ReplyAllowed")) replyAllowed = ReplyAllowed.parse(child);
            else if (name.equals("ReplyAllAllowed")) replyAllAllowed = ReplyAllAllowed.parse(child);
            else if (name.equals("ForwardAllowed")) forwardAllowed = ForwardAllowed.parse(child);
            else if (name.equals("ModifyRecipientsAllowed")) modifyRecipientsAllowed = ModifyRecipientsAllowed.parse(child);
            else if (name.equals("ExtractAllowed")) extractAllowed = ExtractAllowed.parse(child);
            else if (name.equals("PrintAllowed")) printAllowed = PrintAllowed.parse(child);
            else if (name.equals("ExportAllowed")) exportAllowed = ExportAllowed.fromProperty(child);
            else if (name.equals("ProgrammaticAccessAllowed")) programmaticAccessAllowed = ProgrammaticAccessAllowed.fromProperty(child);
            else if (name.equals("Owner")) owner = Owner.parse(child);
            else if (name.equals("ContentExpiryDate")) contentExpiryDate = ContentExpiryDate.parse(child);
            else if (name.equals("ContentOwner")) contentOwner = ContentOwner.parse(child);
        }
        // Arguments must follow the constructor's parameter order, which is the reverse of the
        // order in which the locals were declared above.
        return new RightsManagementLicense(templateId, templateName, templateDescription,
                editAllowed, replyAllowed, replyAllAllowed, forwardAllowed, modifyRecipientsAllowed,
                extractAllowed, printAllowed, exportAllowed, programmaticAccessAllowed,
                owner, contentExpiryDate, contentOwner);
    }

    @Override
    public Namespace getNamespace() { return RIGHTS_MANAGEMENT_CATEGORY; }

    @Override
    public String getName() { return "RightsManagementLicense"; }

    @Override
    public StringBuffer appendTo(final StringBuffer out, final Namespace defaultNamespace, final Namespace[] docNamespaces,
                            final ProtocolVersion protocolVersion, final ElementContext parent) {
        // Below 14.0 super.appendTo is never called, so this element and its children are all left
        // out and out is returned unchanged.
        return protocolVersion.compareTo(ProtocolVersion.V14_0) >= 0 ? super.appendTo(out, defaultNamespace, docNamespaces, protocolVersion, parent) : out;
    }
}
