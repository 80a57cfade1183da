/*
 * Maps the integer in a status element to a PolicyStatus that carries a code and a text
 * description. parse reads the first child as text and parseCode converts it with
 * Integer.parseInt. forCode then returns one of the shared constants for codes 1 to 5, or a new
 * instance for any other code. The constants are created in the static block at the end of the
 * class.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.EnumProperty;

public final class PolicyStatus extends EnumProperty implements PolicySetting {
    public static final PolicyStatus SUCCESS;
    public static final PolicyStatus NO_POLICY;
    public static final PolicyStatus UNKNOWN_POLICY_TYPE;
    public static final PolicyStatus CORRUPTED_POLICY;
    public static final PolicyStatus WRONG_POLICY_KEY;
    /**
     * PARTIAL_SUCCESS, NOT_APPLIED and THIRD_PARTY_PROVISIONED reuse codes 2, 3 and 4. For those
     * codes forCode returns NO_POLICY, UNKNOWN_POLICY_TYPE and CORRUPTED_POLICY, so these three
     * constants are reached only by direct reference.
     */
    public static final PolicyStatus PARTIAL_SUCCESS;
    public static final PolicyStatus NOT_APPLIED;
    public static final PolicyStatus THIRD_PARTY_PROVISIONED;

    private PolicyStatus(final int code, final String description) {
        super(code, description);
    }

    private static PolicyStatus forCode(final int code) {
        PolicyStatus status = null;
        switch (code) {
            case 1: {
                status = PolicyStatus.SUCCESS;
                break;
            }
            case 2: {
                status = PolicyStatus.NO_POLICY;
                break;
            }
            case 3: {
                status = PolicyStatus.UNKNOWN_POLICY_TYPE;
                break;
            }
            case 4: {
                status = PolicyStatus.CORRUPTED_POLICY;
                break;
            }
            case 5: {
                status = PolicyStatus.WRONG_POLICY_KEY;
                break;
            }
            default: {
                System.err.println("Unknown Status: " + code);
                // Any other code, such as 0 or 7, is logged and wrapped in a new instance on every
                // call. Such an instance is never identical to any of the constants.
                status = new PolicyStatus(code, "Global error status.");
                break;
            }
        }
        return status;
    }

    private static PolicyStatus parseCode(final String code) {
        // NumberFormatException is not caught here. An empty or non-numeric status therefore
        // propagates out of parse instead of returning null as the setting parsers do.
        return forCode(Integer.parseInt(code));
    }

    public static PolicyStatus parse(final org.kxml2.kdom.Element node) {
        return parseCode((node.getChildCount() > 0) ? ((String)node.getChild(0)) : "");
    }

    @Override
    public Namespace getType() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "Status";
    }

    static {
        // Running parse calls forCode only after this static block has finished, so its cases see
        // the constants already assigned.
        SUCCESS = new PolicyStatus(1, "Success");
        NO_POLICY = new PolicyStatus(2, "There is no policy for this client.");
        UNKNOWN_POLICY_TYPE = new PolicyStatus(3, "Unknown <PolicyType> value.");
        CORRUPTED_POLICY = new PolicyStatus(4, "The policy data on the server is corrupted (possibly tampered with).");
        WRONG_POLICY_KEY = new PolicyStatus(5, "The client is acknowledging the wrong policy key.");
        PARTIAL_SUCCESS = new PolicyStatus(2, "Partial success (at least the PIN was enabled).");
        NOT_APPLIED = new PolicyStatus(3, "The client did not apply the policy at all.");
        THIRD_PARTY_PROVISIONED = new PolicyStatus(4, "The client claims to have been provisioned by a third party.");
    }
}
