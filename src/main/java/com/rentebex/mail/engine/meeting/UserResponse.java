/*
 * Defines the three fixed answers a user can give to a meeting, as a "UserResponse" enum property
 * with codes 1 to 3.
 */
package com.rentebex.mail.engine.meeting;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * An indication that the user has accepted, declined, or
 * tentatively accepted some instance of a meeting.
 */
public final class UserResponse extends EnumProperty implements ItemType {
    public static final UserResponse ACCEPTED =           new UserResponse(1, "Accepted");
    public static final UserResponse TENTATIVELY_ACCEPTED = new UserResponse(2, "Tentatively accepted");
    public static final UserResponse DECLINED =             new UserResponse(3, "Declined");

    /**
     * Private, so no other codes can be created and these three are the only instances.
     */
    private UserResponse(int code, String displayString) {
        super(code, displayString);
    }

    @Override public Namespace getType() { return ItemType.TYPE; }
    @Override public String getName() { return "UserResponse"; }
}
