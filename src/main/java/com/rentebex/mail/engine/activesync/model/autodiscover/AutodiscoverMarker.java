package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * A Marker used for Elements that are members of the Autodiscover Namespace.
 */
interface AutodiscoverMarker {
	/**
	 * Every autodiscover element returns this constant from getNamespace.
	 */
	Namespace autodiscoverType = Namespace.AUTODISCOVER;
}
