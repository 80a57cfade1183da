/*
 * Builds one "Request" element of a meeting response, bundling the user's answer with the
 * collection and request identifiers plus an optional extension and instance. Each part is kept in
 * a public field and also registered as a child, in a fixed order: response, collection, request,
 * extension, instance.
 */
package com.rentebex.mail.engine.meeting;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.a.a.search.LongIdExpression;

/** A single request element of a meeting response. */
public final class MeetingRequest extends ComplexElement implements ItemType {
    public final UserResponse userResponse;
    public final CollectionId collectionId;
    public final RequestId  requestId;
    public final LongIdExpression extension;
    public final InstanceId instanceId;

    public MeetingRequest(UserResponse userResponse,
                          CollectionId collectionId, RequestId    requestId,
                          LongIdExpression extension, InstanceId  instanceId) {
                            // Each value goes both to its public field for readers and to
                            // addChild, so the fields and the child list refer to the same
                            // objects.
                            this.userResponse = userResponse;       addChild(userResponse);
                                                  this.collectionId = collectionId;     addChild(collectionId);
                                                                            this.requestId = requestId;     addChild(requestId);
                                                                                                     this.extension = extension;    addChild(extension);
                                                                                                                            this.instanceId = instanceId; addChild(instanceId);
    }

    public MeetingRequest(UserResponse userResponse,
                          CollectionId collectionId, RequestId requestId) {
        // Short form for requests without an extension or instance, passing null for both.
        this(userResponse, collectionId, requestId, null, null);
    }

    @Override public Namespace getType() { return ItemType.TYPE; }
    @Override public String getName() { return "Request"; }
}
