/*
 * Holds the status reported inside a RemoteWipe element, parsed from its Status child and
 * registered as this element's only child.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.ComplexElement;

public final class RemoteWipe extends ComplexElement implements PolicySetting {
    public final SettingsStatus wipeStatus;

    public RemoteWipe(final SettingsStatus wipeStatus) {
        addChild(this.wipeStatus = wipeStatus);
    }

    static RemoteWipe parse(final org.kxml2.kdom.Element node) {
        SettingsStatus wipeStatus = null;
        for (int itemCount = node.getChildCount(), i = 0; i < itemCount; ++i) {
            final org.kxml2.kdom.Element kid = (org.kxml2.kdom.Element)node.getChild(i);
            // Non-Status children leave the value unchanged, so the last Status child wins. With
            // no Status child, wipeStatus stays null, and that null is still passed to addChild.
            wipeStatus = (kid.getName().equals("Status") ? SettingsStatus.parse(kid) : wipeStatus);
        }
        return new RemoteWipe(wipeStatus);
    }

    @Override
    public Namespace getType() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "RemoteWipe";
    }
}
