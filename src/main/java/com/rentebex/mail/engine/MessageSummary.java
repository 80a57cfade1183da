/*
 * Copies a resolved Recipient into plain fields: its email address becomes subject, its display
 * name sender, each certificate a SettingsSnapshot in attachments, and the merged free/busy value
 * of its availability the body.
 */
package com.rentebex.mail.engine;

import com.rentebex.mail.engine.a.a.resolve.Availability;
import com.rentebex.mail.engine.a.a.resolve.Certificates;
import com.rentebex.mail.engine.a.a.resolve.Recipient;

import java.util.ArrayList;
import java.util.Iterator;

public class MessageSummary {
	public String subject;
	public String sender;
	public String body;

	public ArrayList attachments = new ArrayList();

	public MessageSummary(Recipient Rp) {
		// Set the subject.
		subject = ResolveRecipientJob.stringOf( Rp.emailAddress );

		sender = ResolveRecipientJob.stringOf( Rp.displayName );
		// set attachments
		if (Rp.certificates != null) {
			Iterator iterator1 = java.util.Arrays.asList(Rp.certificates).iterator();

					while ( iterator1.hasNext()) {
				final Certificates attachment = (Certificates) iterator1.next();
				attachments.add( new  SettingsSnapshot(attachment));
			}
		}
		
		final Availability availability = Rp.availability;
		// body stays null when availability or its merged free/busy value is missing.
		if (availability != null) {
			if (availability.status != null) {
				availability.status.getValue();
			}
			// Set the body.
			if (availability.mergedFreeBusy != null) {
				body = availability.mergedFreeBusy.getValue();
			}
		}

	}

	/**
	 * Returns the live list, so changes by the caller show in this object.
	 */
	public ArrayList getAttachments() {

		return attachments;

	}
}
