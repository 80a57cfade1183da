/*
 * Collects one message's properties into public fields that callers read directly. parse walks the
 * ApplicationData element once and sends each child element, by its local name, to the matching
 * property class. create builds the small set of fields for a client change. replyAction and
 * replyTime read the LastVerbExecuted pair back as a number and as raw text. Matching ignores
 * namespace, so elements with the same local name share one field unless a type test, such as the
 * one for Body or Attachments, tells them apart.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.a.a.body.AttachmentsElement;
import com.rentebex.mail.engine.a.a.body.BodyElement;
import com.rentebex.mail.engine.a.a.body.NativeBodyType;
import com.rentebex.mail.engine.a.a.property.Body;
import com.rentebex.mail.engine.a.a.property.BodyTruncatedProperty;
import com.rentebex.mail.engine.a.a.property.CategoriesProperty;
import com.rentebex.mail.engine.a.a.property.CcProperty;
import com.rentebex.mail.engine.a.a.property.ContentClassProperty;
import com.rentebex.mail.engine.a.a.property.DateReceivedProperty;
import com.rentebex.mail.engine.a.a.property.DisplayToProperty;
import com.rentebex.mail.engine.a.a.property.Flag;
import com.rentebex.mail.engine.a.a.property.ImportanceProperty;
import com.rentebex.mail.engine.a.a.property.MeetingRequest;
import com.rentebex.mail.engine.a.a.property.ReadProperty;
import com.rentebex.mail.engine.a.a.property.ReplyTo;
import com.rentebex.mail.engine.a.a.property.TextProperty;
import com.rentebex.mail.engine.a.a.property.ThreadTopicProperty;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * The email properties of one message's ApplicationData (Email, Email2 and AirSyncBase elements).
 * body is the old string Email:Body, bodyElement the AirSyncBase:Body; absent ones stay null.
 */
public final class EmailProperties implements SyncElement {
    /**
     * Plain text fields are kept as TextProperty so each remembers its tag and namespace; a field
     * is null when its element was absent.
     */
    public TextProperty to, bcc, from, subject, messageClass, internetCpid, estimatedSize;
    public TextProperty conversationId, conversationIndex, lastVerb, lastVerbExecutionTime;
    public TextProperty receivedAsBcc, sender, umCallerId, umUserNotes;
    // Named by ApplicationData's second pass; no element that parse reads fills them.
    public TextProperty hasAttachment, messageRead, replyToTo, referencesHeader, signed, encrypted, addressFlag;
    public TextProperty reserved, linkId, truncationFlag, priority;
    public CcProperty cc;
    public ReplyTo replyTo;
    public DateReceivedProperty dateReceived;
    public DisplayToProperty displayTo;
    public ThreadTopicProperty threadTopic;
    public ImportanceProperty importanceLevel;
    public ReadProperty read;
    public MeetingRequest meetingRequest;
    public Flag flag;
    public ContentClassProperty contentClass;
    public CategoriesProperty categories;
    /**
     * For any one Body element, parse sets only one of body and bodyElement, chosen by
     * BodyElement.isBodyNode.
     */
    public Body body;
    public BodyTruncatedProperty bodyTruncated;
    public BodyElement bodyElement;
    public AttachmentsElement attachments;
    public NativeBodyType nativeBodyType;

    /**
     * Private, so instances come only from create or parse, and both leave every field they do not
     * set at null.
     */
    private EmailProperties() {
    }

    /**
     * The properties a client may change on a message.
     */
    public static EmailProperties create(ReadProperty read, Flag flag, CategoriesProperty categories) {
        // None of the three arguments is checked, so any of them may be null; all other fields
        // stay null.
        EmailProperties p = new EmailProperties();
        p.read = read;
        p.flag = flag;
        p.categories = categories;
        return p;
    }

    /**
     * Children are matched by name; unknown ones are skipped and a repeated one keeps the last.
     */
    public static EmailProperties parse(Element node) {
        EmailProperties p = new EmailProperties();
        // The child count is read once, which is sound because the tree is not modified during the
        // loop.
        for (int i = 0, count = node.getChildCount(); i < count; i++) {
            // Whitespace text and other non-element children are skipped here, before the cast to
            // Element.
            if (node.getType(i) != Node.ELEMENT) {
                continue;
            }
            Element x = (Element) node.getChild(i);
            String name = x.getName();
            // Each branch maps one local name to one field. BodySize fills estimatedSize,
            // Importance fills importanceLevel and LastVerbExecuted fills lastVerb, so searching
            // by tag name will not find these fields. An Attachments element that
            // isAttachmentsNode rejects matches no later branch and is dropped.
            if (name.equals("To")) p.to = TextProperty.fromNode(x);
            else if (name.equals("CC")) p.cc = CcProperty.fromNode(x);
            else if (name.equals("Bcc")) p.bcc = TextProperty.fromNode(x);
            else if (name.equals("From")) p.from = TextProperty.fromNode(x);
            else if (name.equals("Subject")) p.subject = TextProperty.fromNode(x);
            else if (name.equals("ReplyTo")) p.replyTo = ReplyTo.fromNode(x);
            else if (name.equals("DateReceived")) p.dateReceived = DateReceivedProperty.fromNode(x);
            else if (name.equals("DisplayTo")) p.displayTo = DisplayToProperty.fromNode(x);
            else if (name.equals("ThreadTopic")) p.threadTopic = ThreadTopicProperty.fromNode(x);
            else if (name.equals("Importance")) p.importanceLevel = ImportanceProperty.fromNode(x);
            else if (name.equals("Read")) p.read = ReadProperty.fromNode(x);
            else if (name.equals("MessageClass")) p.messageClass = TextProperty.fromNode(x);
            else if (name.equals("MeetingRequest")) p.meetingRequest = MeetingRequest.fromNode(x);
            else if (name.equals("InternetCPID")) p.internetCpid = TextProperty.fromNode(x);
            else if (name.equals("Flag")) p.flag = Flag.fromNode(x);
            else if (name.equals("ContentClass")) p.contentClass = ContentClassProperty.fromNode(x);
            else if (name.equals("Categories")) p.categories = CategoriesProperty.fromNode(x);
            else if (name.equals("Body")) {
                // The local name Body is shared by the old string body and the structured body;
                // isBodyNode picks one, and the other field keeps its earlier value.
                if (BodyElement.isBodyNode(x)) p.bodyElement = BodyElement.fromNode(x);
                else p.body = Body.fromNode(x);
            }
            else if (name.equals("BodyTruncated")) p.bodyTruncated = BodyTruncatedProperty.fromNode(x);
            else if (name.equals("BodySize")) p.estimatedSize = TextProperty.fromNode(x);
            else if (name.equals("Attachments") && AttachmentsElement.isAttachmentsNode(x)) p.attachments = AttachmentsElement.fromNode(x);
            else if (name.equals("NativeBodyType")) p.nativeBodyType = NativeBodyType.parse(x);
            else if (name.equals("UmCallerID")) p.umCallerId = TextProperty.fromNode(x);
            else if (name.equals("UmUserNotes")) p.umUserNotes = TextProperty.fromNode(x);
            else if (name.equals("ConversationId")) p.conversationId = TextProperty.fromNode(x);
            else if (name.equals("ConversationIndex")) p.conversationIndex = TextProperty.fromNode(x);
            else if (name.equals("LastVerbExecuted")) p.lastVerb = TextProperty.fromNode(x);
            else if (name.equals("LastVerbExecutionTime")) p.lastVerbExecutionTime = TextProperty.fromNode(x);
            else if (name.equals("ReceivedAsBcc")) p.receivedAsBcc = TextProperty.fromNode(x);
            else if (name.equals("Sender")) p.sender = TextProperty.fromNode(x);
        }
        // Children that the chain does not name leave no trace in the result.
        return p;
    }

    /**
     * The last verb executed on the message (1 reply to sender, 2 reply to all, 3 forward), or -1
     * when the server sent none or no number.
     */
    public int replyAction() {
        try {
            // For example the text "3" gives 3, while "" or non-digit text makes parseInt throw
            // and gives -1, the same as an absent element.
            return lastVerb != null ? Integer.parseInt(lastVerb.getValue()) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * When the last verb was executed, as the server wrote it; null when absent.
     */
    public String replyTime() {
        return lastVerbExecutionTime != null ? lastVerbExecutionTime.getValue() : null;
    }
}
