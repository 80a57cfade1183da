/*
 * Supplies the shared namespace constant to the element classes that implement it.
 */
package com.rentebex.mail.engine.a.a.body;

import com.rentebex.mail.engine.activesync.element.Namespace;

interface BodyNamespace {
	final Namespace NAMESPACE = Namespace.AIR_SYNC_BASE;
}
