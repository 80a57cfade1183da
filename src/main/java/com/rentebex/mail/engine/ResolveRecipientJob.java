/*
 * Asks the ActiveSync server to resolve a list of addresses, optionally with availability, and
 * collects one FetchResult per answered recipient. The constructor fixes the request parameters,
 * and createRequest turns them into a ResolveRecipientsCommand using the account's connection
 * properties. handleResponse fills the results list, which getResolvedRecipients exposes
 * afterwards.
 */
package com.rentebex.mail.engine;

import android.content.Context;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.StringElement;
import com.rentebex.mail.engine.a.a.resolve.Availability;
import com.rentebex.mail.engine.a.a.resolve.CertificateRetrieval;
import com.rentebex.mail.engine.a.a.resolve.MaxAmbiguousRecipients;
import com.rentebex.mail.engine.a.a.resolve.MaxCertificates;
import com.rentebex.mail.engine.a.a.resolve.Options;
import com.rentebex.mail.engine.a.a.resolve.Recipient;
import com.rentebex.mail.engine.a.a.resolve.ResolveRecipients;
import com.rentebex.mail.engine.a.a.resolve.Response;
import com.rentebex.mail.engine.a.a.resolve.ResponseStatus;
import com.rentebex.mail.engine.a.a.resolve.To;
import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.command.BaseCommand;
import com.rentebex.mail.engine.command.ResolveRecipientsCommand;
import com.rentebex.mail.engine.request.ActiveSyncRequest;
import com.rentebex.mail.engine.request.ResolveRecipientsRequest;
import com.rentebex.mail.engine.response.HttpResponseBase;
import com.rentebex.mail.engine.response.ResolveRecipientsResponse;
import com.rentebex.mail.provider.EventLog;

import java.util.ArrayList;

import junit.framework.Assert;

public class ResolveRecipientJob extends ServerOperation {
	/**
	 * MaxCertificates is set to the number of addresses and MaxAmbiguousRecipients to 0.
	 * Credentials are kept only when SendOptions reports support for the newer protocol; otherwise
	 * both are null and no availability is requested.
	 */
	public ResolveRecipientJob(Context context, ArrayList<String> mailAddress, String email, String password) {
		super(context);
		recipients = new ArrayList<To>();
		for (int i = 0; i < mailAddress.size(); ++i) {
			recipients.add(new To(mailAddress.get(i)));
		}

		resolveOptions = CertificateRetrieval.VALUE_2;
		max = 0;
		start = mailAddress.size();

		results = new ArrayList<FetchResult>();
		if (new SendOptions(context).isSupportsNewProtocol() == false) {
			this.email = null;
			this.password = null;
		} else {
			this.email = email;
			this.password = password;
		}
	}

	static int countOf(EnumProperty val) {
		if (null != val) {
			return val.getCode();
		}
		return 0;
	}

	static String stringOf(StringElement val) {
		if (null != val) {
			return val.getValue();
		}
		return "";
	}

	/**
	 * Parses the element text, so non-numeric text throws NumberFormatException; a missing element
	 * gives 0.
	 */
	static int intOf(IntegerProperty val) {
		if (null != val) {
			return Integer.valueOf(val.getText());
		}
		return 0;

	}

	/**
	 * Returns the same list handleResponse fills, so it stays empty until a response has been
	 * handled.
	 */
	public ArrayList getResolvedRecipients() {
		return results;
	}

	@Override
	protected BaseCommand createRequest(boolean useProxy) throws Exception {
		Options options;
		if (email != null && password != null) {
			Availability availability = Availability.create(email, password);
			options = new Options(resolveOptions, new MaxCertificates(start), new MaxAmbiguousRecipients(max),
					availability, null);
		} else {
			options = new Options(resolveOptions, new MaxCertificates(start), new MaxAmbiguousRecipients(max));
		}
		ResolveRecipients req = new ResolveRecipients(recipients.toArray(new To[0]), options);
		return new ResolveRecipientsCommand(context, AccountStore.getInstance(context)
				.buildProperties(useProxy), req);
	}

	@Override
	protected int handleResponse(ActiveSyncRequest request, HttpResponseBase response) {
		ResolveRecipientsRequest req = (ResolveRecipientsRequest) request;
		ResolveRecipientsResponse res = (ResolveRecipientsResponse) response;

		// The casts throw ClassCastException for other request or response types, and the asserts
		// reject nulls with a JUnit assertion error.
		Assert.assertNotNull(req);
		Assert.assertNotNull(res);

		ResolveRecipients values = res.getResult();
		if (values == null) {
			throw new EmptyResponseException("Empty Resolve response.");
		}

		// A null result or null status is treated as an empty response and thrown, not returned.
		ResponseStatus stat = res.getRecipients();
		if (stat == null) {
			throw new EmptyResponseException("Null Settings status.");
		} else if (stat == ResponseStatus.SUCCESS) {
			Response[] responses = values.responses;
			if (null != responses) {
				for (Response rep : responses) {
					ResponseStatus rstat = rep.status;
					// Responses without a status are skipped. Failed ones still add an entry with
					// their status code and address, but with no count or items.
					if (null != rstat) {
						FetchResult fr = new FetchResult();
						fr.status = rstat.getCode();
						fr.message = stringOf(rep.to);

						if (rep.status == ResponseStatus.SUCCESS) {
							fr.count = intOf(rep.recipientCount);

							Recipient[] recipients = rep.recipients;
							if (null != recipients) {
								for (Recipient r : recipients) {
									fr.items.add(new MessageSummary(r));
								}
							}
						}
						results.add(fr);
					}
				}
			}
		} else {
			EventLog.logError(context, "ResolveRecipientJob", "ResolveRecipient failed... " + stat);
		}
		// The overall status code is returned for success and failure alike.
		return stat.getCode();
	}
	
	private final ArrayList<To> recipients;
	private final CertificateRetrieval resolveOptions;
	private final int max;

	private final ArrayList<FetchResult> results;
	private final int start;
	
	private final String email, password;
}
