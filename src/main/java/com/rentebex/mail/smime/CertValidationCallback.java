/*
 * Three callbacks, each passing one int: progress, an error code, or a result.
 */
package com.rentebex.mail.smime;

public interface CertValidationCallback {
	public void onProgress(int progress);
	public void onError(int error);
	public void onSuccess(int result);
}
