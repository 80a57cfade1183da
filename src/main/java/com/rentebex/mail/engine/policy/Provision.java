/*
 * Holds a Provision element's status, policies and remote-wipe parts, and registers each part with
 * the container through addElement. parse takes them from the children named Status, Policies and
 * RemoteWipe. Both public constructors leave status null, and the one-argument form also leaves
 * remoteWipe null.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.ContainerElement;

public final class Provision extends ContainerElement implements PolicySetting {
    public final ProvisionStatus status;
    public final Policies policies;
    public final RemoteWipe remoteWipe;

    /**
     * Each part is assigned and then passed to addElement in the order status, policies, remote
     * wipe. Parts that are null are passed as well.
     */
    private Provision(final ProvisionStatus status, final Policies policies, final RemoteWipe remoteWipe) {
        this.status = status;
        addElement(status);
        this.policies = policies;
        addElement(policies);
        this.remoteWipe = remoteWipe;
        addElement(remoteWipe);
    }

    public Provision(final Policies policies, final RemoteWipe remoteWipe) {
        this(null, policies, remoteWipe);
    }

    public Provision(final Policies policies) {
        this(null, policies, null);
    }

    public static Provision parse(final org.kxml2.kdom.Element node) {
        ProvisionStatus status = null;
        Policies policies = null;
        RemoteWipe remoteWipe = null;
        // A repeated name replaces the earlier value and other names are ignored. Any child that
        // is not an Element throws ClassCastException from the cast.
        for (int itemCount = node.getChildCount(), i = 0; i < itemCount; ++i) {
            final org.kxml2.kdom.Element kid = (org.kxml2.kdom.Element)node.getChild(i);
            final String kidName = kid.getName();
            if (kidName.equals("Status")) {
                status = ProvisionStatus.parse(kid);
            }
            else if (kidName.equals("Policies")) {
                policies = Policies.parse(kid);
            }
            else if (kidName.equals("RemoteWipe")) {
                remoteWipe = RemoteWipe.parse(kid);
            }
        }
        return new Provision(status, policies, remoteWipe);
    }

    @Override
    public Namespace getType() {
        return NAMESPACE;
    }

    @Override
    public Namespace[] getNamespaces() {
        return null;
    }

    @Override
    public String getName() {
        return "Provision";
    }
}
