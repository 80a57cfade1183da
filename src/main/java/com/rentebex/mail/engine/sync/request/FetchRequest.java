/*
 * Builds and parses the "Fetch" element, which targets an item by collection and server id, long
 * id, link id or file reference. The four public constructors each fix the store: the document
 * library for a link id and the mailbox otherwise. All of them funnel into one private constructor
 * that stores every field and registers it as a child. parse goes through a second private
 * constructor that fills status, class and properties from the node and leaves store, parent,
 * fetch options and session info null. getStatus and getFetchOptions supply defaults when those
 * parsed parts are absent.
 */
package com.rentebex.mail.engine.sync.request;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.a.a.body.BodyTypeElement;
import com.rentebex.mail.engine.a.a.body.FileReference;
import com.rentebex.mail.engine.a.a.property2.LinkIdProperty;
import com.rentebex.mail.engine.activesync.rights.RemoveRightsManagementProtection;
import com.rentebex.mail.engine.a.a.search.LongIdExpression;
import com.rentebex.mail.engine.a.a.sync.ClassType;
import com.rentebex.mail.engine.a.a.sync.CollectionId;
import com.rentebex.mail.engine.a.a.sync.ServerId;

final public class FetchRequest extends ComplexElement
    implements SyncElement
{
    final public StoreType store;
    final public CollectionId collectionId;
    final public ServerId serverId;
    final public LinkIdProperty linkId;
    final public LongIdExpression longId;
    final public ClassType      classType;
    final public FetchProperties properties;
    final public FileReference fetchOptions;
    final public AttachmentFetchRequest parent;
    final public ItemOperationsStatus status;
    final public RemoveRightsManagementProtection sessionInfo;

    private FetchRequest(StoreType store, LinkIdProperty linkId,
                         LongIdExpression longId,
                         CollectionId collectionId, ServerId serverId,
                         AttachmentFetchRequest parent,
                         ItemOperationsStatus status, ClassType classType,
                         FetchProperties properties,
                         FileReference fetchOptions,
                         RemoveRightsManagementProtection sessionInfo) {
        // Children are registered in the order status, store, collection id, server id, link id,
        // long id, class, properties, fetch options, parent, session info. Reordering these calls
        // changes the order in which children are added.
        this.status = status;
        addChild(status);
        this.store = store;
        addChild(store);
        this.collectionId = collectionId;
        addChild(collectionId);
        this.serverId = serverId;
        addChild(serverId);
        this.linkId = linkId;
        addChild(linkId);
        this.longId = longId;
        addChild(longId);
        this.classType = classType;
        addChild(classType);
        this.properties = properties;
        addChild(properties);
        this.fetchOptions = fetchOptions;
        addChild(fetchOptions);
        this.parent = parent;
        addChild(parent);
        this.sessionInfo = sessionInfo;
        addChild(sessionInfo);
    }

    public FetchRequest(CollectionId collectionId, ServerId serverId,
                        AttachmentFetchRequest parent) {
        // Targets an item by collection and server id in the mailbox store. Every other slot
        // except parent is null.
        this(StoreType.mailbox, null, null,
             collectionId, serverId, parent,
             null, null, null, null, null);
    }

    public FetchRequest(LongIdExpression longId,
                        AttachmentFetchRequest parent) {
        // Mailbox fetch addressed by long id alone.
        this(StoreType.mailbox, null, longId,
             null, null, parent,
             null, null, null, null, null);
    }

    public FetchRequest(LinkIdProperty linkId,
                        AttachmentFetchRequest parent) {
        // A link id is the only case that selects the document library store.
        this(StoreType.documentLibrary, linkId, null,
             null, null, parent,
             null, null, null, null, null);
    }
    public FetchRequest(AttachmentFetchRequest parent,
                        FileReference fetchOptions) {
        // Mailbox fetch driven by a file reference, which goes into the fetchOptions slot.
        this(StoreType.mailbox, null, null,
             null, null, parent, null, null,
             null, fetchOptions, null);
    }

    private FetchRequest(ItemOperationsStatus status,
                         CollectionId collectionId, ServerId serverId,
                         LinkIdProperty linkId, LongIdExpression longId,
                         ClassType classType, FetchProperties fetchProperties) {
        // Serves parse, which reads no Store, parent, fetch options or session info, so those are
        // null. The parameters come in a different order than the main constructor's, so each
        // value is moved to its matching slot.
        this(null, linkId, longId, collectionId, serverId,
             null, status, classType, fetchProperties, null, null);
    }

    /**
     * Reads LinkId, LongId, CollectionId, ServerId, Status, Class and Properties; other children
     * are ignored, a repeated name keeps its last value, and an absent one stays null. Every child
     * must be an element node, or the cast throws ClassCastException.
     */
    static FetchRequest parse(org.kxml2.kdom.Element node) {
        int i;
        int n;
        i = 0;
        ItemOperationsStatus status = null;
        n = node.getChildCount();
        FetchProperties properties = null;
        ClassType classType = null;
        ServerId serverId = null;
        CollectionId collectionId = null;
        LongIdExpression longId = null;
        LinkIdProperty linkId = null;

        while(i < n) {
            org.kxml2.kdom.Element child = (org.kxml2.kdom.Element) node.getChild(i);
            String cn = child.getName();
            if (cn.equals("LinkId")) {
                linkId = LinkIdProperty.parse(child);
            } else if (cn.equals("LongId")) {
                longId = LongIdExpression.parse(child);
            } else if (cn.equals("CollectionId")) {
                collectionId = CollectionId.parse(child);
            } else if (cn.equals("ServerId")) {
                serverId = ServerId.parse(child);
            } else if (cn.equals("Status")) {
                status = ItemOperationsStatus.parse(child);
            } else if (cn.equals("Class")) {
                classType = ClassType.fromXml(child);
            } else if (cn.equals("Properties")) {
                properties = FetchProperties.parse(child);
            }
            i++;
        }
        return new FetchRequest(status, collectionId, serverId,
                                linkId, longId, classType, properties);
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "Fetch";
    }
    
    /**
     * Never returns null: a missing status reads as success.
     */
    public ItemOperationsStatus getStatus() {
        // For example, a parsed Fetch with no Status child, or any instance from a public
        // constructor (all pass a null status), reports SUCCESS.
        return status != null ? status : ItemOperationsStatus.SUCCESS;
    }

    // Body type from the fetched properties' body, plain text when absent.
    public BodyTypeElement getFetchOptions() {
        // A Fetch made by a public constructor has null properties and so reports PLAIN_TEXT. A
        // parsed one uses its body's type only when both properties and bodyElement are present.
        return (properties != null && properties.bodyElement != null ?
                properties.bodyElement.type : BodyTypeElement.PLAIN_TEXT);
    }
}
