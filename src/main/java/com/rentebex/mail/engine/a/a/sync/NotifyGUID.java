/*
 * A string element named NotifyGUID in the AIRSYNC namespace that can only be constructed with a
 * null value, from within this package.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class NotifyGUID extends StringElement implements SyncElementType {

    @Override
    public Namespace getType() { return AIRSYNC; }

    protected NotifyGUID() {
        super( null );
    }

    @Override
    public String getName() {
        return "NotifyGUID";
    }


}
