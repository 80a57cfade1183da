/*
 * Flattens a Certificates result into plain values. Two counts and a status are converted through
 * ResolveRecipientJob helpers. Two lists are filled through ResolveRecipientJob.stringOf: one
 * entry per full certificate and one per mini certificate.
 */
package com.rentebex.mail.engine;

import java.util.ArrayList;

import com.rentebex.mail.engine.a.a.resolve.Certificate2;
import com.rentebex.mail.engine.a.a.resolve.Certificates;
import com.rentebex.mail.engine.a.a.resolve.MiniCertificate;

public class SettingsSnapshot {
	public int firstValue;
	public int secondValue;
	public int status;
	public ArrayList recipients;
	public ArrayList attachments;

	public SettingsSnapshot(Certificates certificates) {
		recipients = new ArrayList();
		attachments = new ArrayList();
		firstValue = ResolveRecipientJob.intOf(certificates.certificateCount);
		secondValue = ResolveRecipientJob.intOf(certificates.recipientCount);
		status = ResolveRecipientJob.countOf(certificates.status);
		// A null certificate array leaves recipients empty; otherwise each Certificate2 adds one
		// entry in array order.
		if (certificates.certificates != null) {
			Certificate2[] certArray;
			int nCert, indexCert;
			certArray = certificates.certificates;
			nCert = certArray.length;
			for (indexCert = 0;indexCert < nCert;indexCert++) {
				Certificate2 certificate2;
				certificate2 = certArray[indexCert];
				recipients.add(ResolveRecipientJob.stringOf(certificate2));
			}
			certArray = null;
		}
		// Likewise, a null mini-certificate array leaves attachments empty.
		if (certificates.miniCertificates != null) {
			MiniCertificate[] cerArray;
			int nCert, indexCert;
			cerArray = certificates.miniCertificates;
			nCert = cerArray.length;
			for (indexCert = 0;indexCert < nCert;indexCert++) {
				MiniCertificate minicertificate;
				minicertificate = cerArray[indexCert];
				attachments.add(ResolveRecipientJob.stringOf(minicertificate));
			}
			cerArray = null;
		}
	}

	public int getStatus() {
		return status;
	}

}
