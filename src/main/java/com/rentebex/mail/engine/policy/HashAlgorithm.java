/*
 * Holds the text of a Hash node as a string element; its name, Hash, is the child name that
 * ApprovedApplicationList.parse looks for.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class HashAlgorithm extends StringElement implements PolicySetting
{

    HashAlgorithm(String value) {
        super(value);
    }

    /**
     * A childless node gives an element holding the empty string, never null.
     */
    public static HashAlgorithm parse(org.kxml2.kdom.Element data) {
        return new HashAlgorithm(data.getChildCount() > 0 ? (String) data.getChild(0) : "");
    }

    @Override
    public Namespace getType() {
        return provisionType;
    }

    @Override
    public String getName() {
        return "Hash";
    }
}
