/*
 * Receives a certificate's name when it is selected or removed.
 */
package com.rentebex.mail.smime;

public interface CertSelectionCallback {
	public void onCertSelected(String name);
	public void onCertRemoved(String name);
}
