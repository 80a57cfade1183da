/*
 * Builds and interprets a certificate validation request for the current account. createRequest
 * turns the include list into a certificate chain and the exclude list into a certificate set. It
 * adds a CRL-check flag from mode and wraps them in a ValidateCert command. handleResponse checks
 * the reply, keeps per-certificate status codes and returns the overall status value.
 */
package com.rentebex.mail.engine;

import android.content.Context;

import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.command.BaseCommand;
import com.rentebex.mail.engine.activesync.model.validatecert.CertificateChainElement;
import com.rentebex.mail.engine.activesync.model.validatecert.CertificateElement;
import com.rentebex.mail.engine.activesync.model.validatecert.CertificateStatusElement;
import com.rentebex.mail.engine.activesync.model.validatecert.CertificatesElement;
import com.rentebex.mail.engine.activesync.model.validatecert.CheckCrlElement;
import com.rentebex.mail.engine.activesync.model.validatecert.StatusCode;
import com.rentebex.mail.engine.activesync.model.validatecert.ValidateCertElement;
import com.rentebex.mail.engine.request.ActiveSyncRequest;
import com.rentebex.mail.engine.request.ValidateCertRequest;
import com.rentebex.mail.engine.response.HttpResponseBase;
import com.rentebex.mail.engine.response.ValidateCertResponse;

import java.util.ArrayList;

import junit.framework.Assert;

public class SettingsOperation2 extends ServerOperation {
	private String[] includes;
	private String[] excludes;
	private int mode;

	/**
	 * Filled by handleResponse with Integer status values of the first chain entry, only after a
	 * successful validation; nothing here clears it, so repeated responses append.
	 */
	ArrayList statusCodes;

	public SettingsOperation2(Context context, String[] includes, String[] excludes, int mode) {
		super(context);
		// Only modes 0 and 1 are accepted; any other value fails the assertion with an Error
		// during construction.
		Assert.assertTrue(mode == 0 || mode == 1);
		this.mode = mode;
		this.includes = includes;
		this.excludes = excludes;
		statusCodes = new ArrayList();
	}

	@Override
	protected BaseCommand createRequest(boolean enforce) throws Exception {
		CertificateChainElement certificateChainElement = null;
		// A null array leaves its element null, while an empty array still yields an empty
		// element; the same holds for excludes below.
		if(includes != null){
			ArrayList al = new ArrayList();
			for(String s: includes){
				al.add(new CertificateElement(s));
			}
			certificateChainElement = new CertificateChainElement((CertificateElement[]) al.toArray(new CertificateElement[al.size()]));
		}

		CertificatesElement certificatesElement = null;
		if(excludes != null){
			ArrayList al = new ArrayList();
			for(String s: excludes){
				al.add(new CertificateElement(s));
			}
			certificatesElement = new CertificatesElement((CertificateElement[]) al.toArray(new CertificateElement[al.size()]));
		}

		CheckCrlElement checkCrlElement = new CheckCrlElement(mode);

		ValidateCertElement validateCertElement = new ValidateCertElement(certificateChainElement, certificatesElement, checkCrlElement);
		// The enforce flag is passed through to the account properties used to build the command.
		BaseCommand validateCertCommand = new com.rentebex.mail.engine.command.ValidateCertRequest(context, AccountStore.getInstance(context).buildProperties(enforce), validateCertElement);
		return validateCertCommand;
	}

	@Override
	protected int handleResponse(ActiveSyncRequest request, HttpResponseBase response) {
		ValidateCertRequest validateCertRequest = (ValidateCertRequest)request;
		ValidateCertResponse validateCertResponse = (ValidateCertResponse)response;

		Assert.assertNotNull(validateCertRequest);
		Assert.assertNotNull(validateCertResponse);

		try {
			// A missing result or status raises EmptyResponseException, which the catch below
			// throws on unchanged.
			if(validateCertResponse.getCertResult() == null) {
				throw new EmptyResponseException("Empty Settings response.");
			}

			StatusCode status = validateCertResponse.getCertStatus();
			if(status == null) {
				throw new EmptyResponseException("Null Settings status.");
			}

			// Detail codes are collected only on successful validation and only from the first
			// element of the returned chain; other statuses return their value without touching
			// statusCodes.
			if(status == StatusCode.SUCCESSFUL_VALIDATION) {
				CertificateStatusElement[] cse = validateCertResponse.getCertChain();
				if(cse.length > 0) {
					StatusCode[] statusList = cse[0].statuses;
					for(StatusCode sc : statusList) {
						statusCodes.add( Integer.valueOf(sc.getValue()) );
					}
				}
			}
			return status.getValue();
		} catch(Throwable t) {
			// Passes checked exceptions on without wrapping them
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * The cast to the type variable is unchecked and erased, so the Throwable is thrown as it is.
	 * At the call site T is inferred as RuntimeException, so handleResponse needs no throws
	 * clause. The return type only lets the caller write throw; the method never returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
