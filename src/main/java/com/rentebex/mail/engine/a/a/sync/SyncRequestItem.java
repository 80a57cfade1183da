/*
 * Represents one Collection entry of a Sync exchange: outgoing entries come from the create
 * overloads and incoming ones from fromXml. The ten-argument create also records the collection
 * class in ApplicationData.activeClass, which ApplicationData.fromXml later reads to choose a
 * parser, so it must run before the matching response is parsed. Outgoing entries never carry
 * status, moreAvailable or responses. Parsed entries carry only class, key, collection id, status,
 * moreAvailable, commands and responses.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import junit.framework.Assert;

public final class SyncRequestItem extends ComplexElement
        implements AirSyncConstants {

    public final ClassType syncClass;
    public final ItemRequestBuilder syncKey;
    public final CollectionId collectionId;
    public final SupportedElement supportedElement;
    public final DeletesAsMoves deletesAsMoves;
    public final SyncFlags getChanges;
    public final WindowSize extras;
    public final Options heartbeat;
    public final MoreAvailable moreAvailable;
    public final SyncStatus status;
    public final SyncCommands commands;
    public final Responses responses;
    public final NotifyGUID dataOptions;
    public final ConversationMode conversationMode;

    /**
     * Builds an initial-sync entry with the shared ZERO key, holding only class, collection id and
     * supported element. It does not set ApplicationData.activeClass, so a response parsed after
     * using only this overload relies on whatever class was recorded before.
     */
    public static SyncRequestItem create(ClassType syncClass,
                                          CollectionId collectionId,
                                          SupportedElement supportedElement) {
        return new SyncRequestItem(syncClass, ItemRequestBuilder.ZERO, null,collectionId,
                supportedElement, null, null, null, null,
                null, null, null, null,
                null);
    }

    /**
     * The assertion holds when the class is not Contacts, when no supported element is given, or
     * when the key value equals "0". For example, Contacts with a supported element and key "5"
     * fails it, and junit's Assert throws AssertionFailedError. syncKey is dereferenced only when
     * both earlier conditions are false.
     */
    public static SyncRequestItem create(ClassType syncClass,
                                          ItemRequestBuilder syncKey, NotifyGUID dataOptions,
                                          CollectionId collectionId,
                                          SupportedElement supportedElement,
                                          DeletesAsMoves deletesAsMoves,
                                          SyncFlags getChanges,
                                          WindowSize extras,
                                          Options heartbeat,
                                          SyncCommands commands) {
        Assert.assertTrue(
            "Supported element should be null unless it is initial synchronization for Contacts.",
            (syncClass != ClassType.CONTACTS) ||
            (supportedElement == null) ||
            syncKey.getValue().equals(ItemRequestBuilder.ZERO.getValue()));

        // Shared static state: the last class passed here decides how every later ApplicationData
        // node is parsed, whichever collection it belongs to.
        ApplicationData.activeClass = syncClass;
        return new SyncRequestItem(syncClass, syncKey, dataOptions, collectionId,
                supportedElement, deletesAsMoves, getChanges, extras,
                heartbeat, null, null, commands, null,
                null);
    }

    /**
     * Registers children in a fixed order that differs from the parameter order: dataOptions
     * follows the key, conversationMode is added after extras and before heartbeat, and status,
     * moreAvailable, commands and responses come last. Every constructor call in this class passes
     * null for conversationMode.
     */
    private SyncRequestItem(ClassType syncClass,
                             ItemRequestBuilder syncKey,
                             NotifyGUID dataOptions,
                             CollectionId collectionId,
                             SupportedElement supportedElement,
                             DeletesAsMoves deletesAsMoves,
                             SyncFlags getChanges,
                             WindowSize extras,
                             Options heartbeat,
                             SyncStatus status,
                             MoreAvailable moreAvailable,
                             SyncCommands commands,
                             Responses responses,
                             ConversationMode conversationMode){
        this.syncClass = syncClass;
        addElement(syncClass);

        this.syncKey = syncKey;
        addElement(syncKey);

        this.dataOptions = dataOptions;
        addElement(dataOptions);

        this.collectionId = collectionId;
        addElement(collectionId);

        this.supportedElement = supportedElement;
        addElement(supportedElement);

        this.deletesAsMoves = deletesAsMoves;
        addElement(deletesAsMoves);

        this.getChanges = getChanges;
        addElement(getChanges);

        this.extras = extras;
        addElement(extras);

        this.conversationMode = conversationMode;
        addElement(conversationMode);

        this.heartbeat = heartbeat;
        addElement(heartbeat);

        this.status = status;
        addElement(status);

        this.moreAvailable = moreAvailable;
        addElement(moreAvailable);

        this.commands = commands;
        addElement(commands);

        this.responses = responses;
        addElement(responses);
    }

    /**
     * Response-side constructor: every request-only part, including dataOptions, supportedElement
     * and conversationMode, is null.
     */
    private SyncRequestItem(ClassType syncClass, ItemRequestBuilder syncKey,
                             CollectionId collectionId, SyncStatus status,
                             MoreAvailable moreAvailable, SyncCommands commands,
                             Responses responses) {
        this(syncClass, syncKey, null, collectionId, null, null, null,
                null, null, status, moreAvailable, commands, responses,
                null);
    }

    /**
     * Reads the known children by name and skips any other; a repeated name keeps the last one
     * parsed. MoreAvailable is recorded by its presence alone, and its content is not read. This
     * path leaves ApplicationData.activeClass unchanged.
     */
    static SyncRequestItem fromXml(org.kxml2.kdom.Element node) {
        SyncRequestItem syncRequestItem;

        {
            ClassType syncClass = null;
            ItemRequestBuilder syncKey = null;
            CollectionId collectionId = null;
            SyncStatus status = null;
            MoreAvailable moreAvailable = null;
            SyncCommands commands = null;
            Responses responses = null;

            int childCount = node.getChildCount();

            for (int i = 0; i < childCount; i++) {
                org.kxml2.kdom.Element child = (org.kxml2.kdom.Element)node.getChild(i);
                String childName = child.getName();

                if (childName.equals("Class")) {
                    syncClass = ClassType.fromXml(child);
                } else if (childName.equals("SyncKey")) {
                    syncKey = ItemRequestBuilder.fromXml(child);
                } else if (childName.equals("CollectionId")) {
                    collectionId = CollectionId.parse(child);
                } else if (childName.equals("Status")) {
                    status = SyncStatus.fromXml(child);
                } else if (childName.equals("MoreAvailable")) {
                    moreAvailable = MoreAvailable.create();
                } else if (childName.equals("Commands")) {
                    commands = SyncCommands.fromNode(child);
                } else if (childName.equals("Responses")) {
                    responses = Responses.fromXml(child);
                }
            }

            syncRequestItem = new SyncRequestItem(syncClass, syncKey,
                    collectionId, status, moreAvailable, commands,
                    responses);
        }

        return syncRequestItem;
    }

    @Override
    public Namespace getType() {
        return airSyncType;
    }

    @Override
    public String getTypeName() {
        return "Collection";
    }
}
