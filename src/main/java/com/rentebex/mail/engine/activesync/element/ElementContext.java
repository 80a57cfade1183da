package com.rentebex.mail.engine.activesync.element;

import com.rentebex.mail.engine.activesync.ProtocolVersion;

/**
 * The root of every ActiveSync element. An element knows its namespace and tag name and writes
 * itself as XML into a StringBuffer; the requests turn that XML into WBXML.
 *
 * The element classes name the same three operations in several ways, so each is a chain here:
 * a subclass overrides any one name, and a call of the first name reaches it.
 */
public abstract class ElementContext {

    // namespace: getNamespace -> getType -> getValueType -> getSchema -> getSourceType -> getKey

    public Namespace getNamespace() {
        return getType();
    }

    public Namespace getType() {
        return getValueType();
    }

    public Namespace getValueType() {
        return getSchema();
    }

    public Namespace getSchema() {
        return getSourceType();
    }

    public Namespace getSourceType() {
        return getKey();
    }

    protected Namespace getKey() {
        return null;
    }

    // tag name: getName -> getTagName -> getElementName -> getPropertyName -> getTypeName

    public String getName() {
        return getTagName();
    }

    public String getTagName() {
        return getElementName();
    }

    public String getElementName() {
        return getPropertyName();
    }

    protected String getPropertyName() {
        return getTypeName();
    }

    protected String getTypeName() {
        return null;
    }

    // writer: appendTo -> write -> writeTo -> render -> appendXml -> appendOpen -> appendElement

    public StringBuffer appendTo(StringBuffer sb, Namespace parentNs, Namespace[] declared,
            ProtocolVersion version, ElementContext parent) {
        // Overriding one step of this chain skips every later step for that element.
        return write(sb, parentNs, declared, version, parent);
    }

    public StringBuffer write(StringBuffer sb, Namespace parentNs, Namespace[] declared,
            ProtocolVersion version, ElementContext parent) {
        return writeTo(sb, parentNs, declared, version, parent);
    }

    public StringBuffer writeTo(StringBuffer sb, Namespace parentNs, Namespace[] declared,
            ProtocolVersion version, ElementContext parent) {
        return render(sb, parentNs, declared, version, parent);
    }

    public StringBuffer render(StringBuffer sb, Namespace parentNs, Namespace[] declared,
            ProtocolVersion version, ElementContext parent) {
        return appendXml(sb, parentNs, declared, version, parent);
    }

    public StringBuffer appendXml(StringBuffer sb, Namespace parentNs, Namespace[] declared,
            ProtocolVersion version, ElementContext parent) {
        return appendOpen(sb, parentNs, declared, version, parent);
    }

    public StringBuffer appendOpen(StringBuffer sb, Namespace parentNs, Namespace[] declared,
            ProtocolVersion version, ElementContext parent) {
        return appendElement(sb, parentNs, declared, version, parent);
    }

    protected abstract StringBuffer appendElement(StringBuffer sb, Namespace parentNs,
            Namespace[] declared, ProtocolVersion version, ElementContext parent);

    /** The element's text: null here, the value for leaf elements. */
    public String getText() {
        return null;
    }

    /**
     * The tag's name, with an xmlns attribute when its namespace is not the parent's: the
     * namespace then becomes the default one for the children.
     */
    protected String tagName(Namespace parentNs) {
        Namespace ns = getNamespace();
        // Compared by identity, which holds for enum constants. A null namespace takes the
        // parent's and writes no xmlns.
        return ns == null || ns == parentNs ? getName() : getName() + " xmlns=\"" + ns.getUri() + "\"";
    }

    /** The namespace that the children see as the default one. */
    protected Namespace innerNamespace(Namespace parentNs) {
        Namespace ns = getNamespace();
        return ns == null ? parentNs : ns;
    }

    /**
     * Writes only the start tag. The five-argument appendOpen is a step of the writer chain, not
     * this method.
     */
    protected StringBuffer appendOpen(StringBuffer sb, Namespace parentNs, Namespace[] declared) {
        return sb.append('<').append(tagName(parentNs)).append('>');
    }

    protected StringBuffer appendHeader(StringBuffer sb, Namespace parentNs, Namespace[] declared) {
        return appendOpen(sb, parentNs, declared);
    }

    protected StringBuffer appendClose(StringBuffer sb, Namespace parentNs) {
        // The close tag carries only the name, never the xmlns.
        return sb.append("</").append(getName()).append('>');
    }

    protected StringBuffer appendFooter(StringBuffer sb, Namespace parentNs) {
        return appendClose(sb, parentNs);
    }

    /** Writes the element with its text, or as an empty element when there is none. */
    protected final StringBuffer appendSimple(StringBuffer sb, Namespace parentNs, Namespace[] declared,
            String text) {
        // Null and "" both give <Name/>, so an empty value can never be written as <Name></Name>.
        if (text == null || text.length() == 0) {
            return sb.append('<').append(tagName(parentNs)).append("/>");
        }
        appendOpen(sb, parentNs, declared);
        sb.append(escape(text));
        return appendClose(sb, parentNs);
    }

    /**
     * Escapes only &, <, > and "; null text throws.
     */
    public static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
