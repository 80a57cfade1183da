/*
 * Status values for certificate validation: eighteen shared constants for codes 0 through 17, each
 * pairing the numeric code with a readable description. parse reads an element's first child as
 * text, fromString converts it with Integer.parseInt, and fromCode maps the number to the matching
 * constant. As a result, parsed statuses with a known code can be compared with ==. The
 * constructor is private, so outside this class instances come only from the constants or from
 * parse.
 */
package com.rentebex.mail.engine.activesync.model.validatecert;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class StatusCode
	extends EnumProperty
	implements ValidationMarker
{
	/**
	 * The codes run without gaps from 0 to 17 and match the cases in fromCode one for one. A new
	 * constant needs a matching case there, or parsing will never return it.
	 */
	public static final StatusCode INVALID_ENTRY = new StatusCode(0, "Invalid entry.");
	public static final StatusCode SUCCESSFUL_VALIDATION = new StatusCode(1, "Successful validation.");
	public static final StatusCode PROTOCOL_ERROR = new StatusCode(2, "Protocol error.");
	public static final StatusCode SIGNATURE_INVALID = new StatusCode(3, "The signature in the digital ID can't be validated.");
	public static final StatusCode UNTRUSTED_ISSUER = new StatusCode(4, "The digital ID was issued by an untrusted source.");
	public static final StatusCode CHAIN_MALFORMED = new StatusCode(5, "The certificate chain that contains the digital ID was not created properly.");
	public static final StatusCode NOT_FOR_EMAIL_SIGNING = new StatusCode(6, "The digital ID is not valid for signing e-mail messages.");
	public static final StatusCode EXPIRED_OR_NOT_YET_VALID = new StatusCode(7, "The digital ID used to sign the message has expired or is not yet valid.");
	public static final StatusCode INCONSISTENT_VALIDITY_PERIODS = new StatusCode(8, "The time periods during which the digital IDs in the certificate chain are not consistent.");
	public static final StatusCode WRONG_PURPOSE = new StatusCode(9, "A certificate is being used for a purpose other than what it was specified for.");
	public static final StatusCode INFO_MISSING = new StatusCode(10, "Information associated with the digital ID is missing or incorrect.");
	public static final StatusCode CA_MISUSE = new StatusCode(11, "A certificate that can only be used as an end-entity is being used as a certification authority (CA), or a CA that can only be used as an end-entity is being used as a certificate.");
	public static final StatusCode RECIPIENT_MISMATCH = new StatusCode(12, "The digital ID doesn't match the recipient's e-mail address.");
	public static final StatusCode REVOKED = new StatusCode(13, "The digital ID used to sign this message has been revoked. This can indicate that the issuer of the digital ID no longer trusts the sender, the digital ID was reported stolen, or the digital ID was compromised.");
	public static final StatusCode SERVER_UNREACHABLE = new StatusCode(14, "The validity of the digital ID can't be determined because the server that provides this information can't be contacted.");
	public static final StatusCode CHAIN_REVOKED = new StatusCode(15, "A digital ID in the chain has been revoked by the authority that issued it.");
	public static final StatusCode REVOCATION_UNKNOWN = new StatusCode(16, "The digital ID can't be validated because its revocation status can't be determined.");
	public static final StatusCode SERVER_ERROR = new StatusCode(17, "An unknown server error has occurred.");
	
	
	
	private StatusCode(int code_, String desc) {
		super(code_, desc);
	}
	/**
	 * Maps a number to its shared constant; for example, 7 gives EXPIRED_OR_NOT_YET_VALID. Any
	 * code outside 0 to 17, such as 42, prints "Unknown Status: 42" to System.err and returns a
	 * new instance with the generic description. That instance is never == to any constant, so
	 * callers that compare by reference treat it as unmatched.
	 */
	private static StatusCode fromCode(int code) {
		StatusCode retval;
		switch (code) {
		case 0:
			retval = StatusCode.INVALID_ENTRY;
			break;
		case 1:
			retval = StatusCode.SUCCESSFUL_VALIDATION;
			break;
		case 2:
			retval = StatusCode.PROTOCOL_ERROR;
			break;
		case 3:
			retval = StatusCode.SIGNATURE_INVALID;
			break;
		case 4:
			retval = StatusCode.UNTRUSTED_ISSUER;
			break;
		case 5:
			retval = StatusCode.CHAIN_MALFORMED;
			break;
		case 6:
			retval = StatusCode.NOT_FOR_EMAIL_SIGNING;
			break;
		case 7:
			retval = StatusCode.EXPIRED_OR_NOT_YET_VALID;
			break;
		case 8:
			retval = StatusCode.INCONSISTENT_VALIDITY_PERIODS;
			break;
		case 9:
			retval = StatusCode.WRONG_PURPOSE;
			break;
		case 10:
			retval = StatusCode.INFO_MISSING;
			break;
		case 11:
			retval = StatusCode.CA_MISUSE;
			break;
		case 12:
			retval = StatusCode.RECIPIENT_MISMATCH;
			break;
		case 13:
			retval = StatusCode.REVOKED;
			break;
		case 14:
			retval = StatusCode.SERVER_UNREACHABLE;
			break;
		case 15:
			retval = StatusCode.CHAIN_REVOKED;
			break;
		case 16:
			retval = StatusCode.REVOCATION_UNKNOWN;
			break;
		case 17:
			retval = StatusCode.SERVER_ERROR;
			break;
		default:
			System.err.println("Unknown Status: " + code);
			retval = new StatusCode(code, "Global error status.");
			break;
		}
		return retval;
	}
	/**
	 * Integer.parseInt accepts only an optional sign followed by decimal digits. Surrounding
	 * whitespace or non-numeric text throws NumberFormatException, which this method does not
	 * catch.
	 */
	static StatusCode fromString(String string) {
		return StatusCode.fromCode(Integer.parseInt(string));
	}
	/**
	 * The first child is cast to String, so it must be the text node. An element with no children
	 * leaves the value empty, and parseInt then throws NumberFormatException.
	 */
	public static StatusCode parse(Element el) {
		String value = "";
		if (el.getChildCount() > 0) {
			value = (String)el.getChild(0);
		}
		return StatusCode.fromString(value);
	}
	
	
	
	
	
	/**
	 * Uses the same Status tag name as the autodiscover StatusCode but a different namespace,
	 * which is what keeps the two apart when written.
	 */
	@Override
	public Namespace getNamespace() {
		return validationType;
	}
	@Override
	public String getTagName() {
		return "Status";
	}
}
