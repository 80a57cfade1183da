package com.rentebex.mail.engine.activesync.model.validatecert;

import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * A Marker used for Elements that are members of the Validation Namespace.
 */
interface ValidationMarker {
	/**
	 * Every validation element returns this constant from getNamespace, so the namespace is set in
	 * one place.
	 */
	Namespace validationType = Namespace.VALIDATE_CERT;
}
