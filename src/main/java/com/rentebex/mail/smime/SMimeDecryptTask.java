/*
 * Decrypts or verifies an S/MIME message in an AsyncTask and builds a MessageModel for
 * SMimeViewActivity to display. decryptAndParse first writes the input to a temp file in the
 * activity's cache dir, either raw (ndrMode) or inside a base64 pkcs7-mime envelope. It then calls
 * the activity's nativeSmime to verify only, to decrypt and then verify, or to verify after
 * decryption returns -4, and parses the chosen output with MailModelBuilder. Results go back into
 * the activity's isSigned, errorDialogShown and signature info, and onPostExecute either shows the
 * model or a failure toast.
 */
package com.rentebex.mail.smime;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.viewer.model.MailModelBuilder;
import com.rentebex.mail.viewer.model.MessageModel;

import org.apache.commons.codec.binary.Base64OutputStream;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SMimeDecryptTask extends AsyncTask<InputStream, Void, MessageModel> {

    final SMimeViewActivity activity;

    public SMimeDecryptTask(SMimeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    protected MessageModel doInBackground(InputStream... input) {
        return decryptAndParse(input);
    }

    @Override
    protected void onPostExecute(MessageModel ret) {
        showResult(ret);
    }

    /**
     * Only the first stream is used, and with no argument the result is null. Null is also
     * returned when no output was chosen, when a native error was reported, or when an IOException
     * was caught, and showResult turns null into the failure toast.
     */
    protected MessageModel decryptAndParse(InputStream... inputList) {

        MessageModel ret = null;

        if (inputList.length <= 0) {
            return ret;
        }

        InputStream input = inputList[0];

        File cmsInfile = null;
        File cmsOutfile = null;
        File cmsVerOutfile = null;
        try {
            // Three scratch files: the staged input, the decrypted output, and the verifier's
            // output, which is what gets parsed after a successful verification.
            cmsInfile = File.createTempFile("smime", null, activity.getCacheDir());
            cmsOutfile = File.createTempFile("smime_out", null, activity.getCacheDir());
            cmsVerOutfile = File.createTempFile("smime_verify_out", null, activity.getCacheDir());

            // Outside ndrMode the raw stream is base64-encoded under a MIME header, so the native
            // code receives a complete enveloped-data entity rather than bare bytes.
            if(activity.ndrMode) {
                copyToFile(cmsInfile, input);
            } else {
                writeEncodedEnvelope(cmsInfile, input);
            }
            // Reset for this run and set again only on the missing-user-cert branch below;
            // showResult stays silent while it is true.
            activity.errorDialogShown = false;
            
            int sec;
            InputStream buffer = null;
            // Without a user certificate nothing can be decrypted, so the input is treated as
            // signed data only, and a failed verification here shows the missing-user-cert dialog
            // instead of a native error code.
            if(!SmimeCertManager.getInstance().hasCert(activity.context)) {
            	sec = activity.nativeSmime.verifySignedDataAndGetSigningCert(cmsInfile.getAbsolutePath(), "", cmsVerOutfile.getAbsolutePath(), activity.hasSignatureInfo);
            	// Return codes 0 and 1 both count as verified; the activity's signature record is
            	// updated only when it has none yet.
            	if (sec == 0 || sec == 1) {
	            	Log.e(SMimeViewActivity.TAG, "2 Sucess verifySingature");
	            	 activity.isSigned = true;
		             if (!activity.hasSignatureInfo) {
		                 activity.updateSignature(cmsVerOutfile);
		             }
		             buffer = SMimeViewActivity.readFile(cmsVerOutfile.getAbsolutePath());
	            }else {
	            	activity.showUserCertMissing(activity);
	            	activity.errorDialogShown = true;
	            }
            }else {
            	String keystoreCertPath = SmimeCertManager.getInstance().getKeystoreCertPath(activity);
            	// Decrypt with the keystore certificate path; 0 means decrypted, -4 leads to
            	// verifying the original input as signed-only data, and any other code goes to
            	// onSmimeError.
            	sec = activity.nativeSmime.decryptMailByCMS(keystoreCertPath, cmsInfile.getAbsolutePath(), cmsOutfile.getAbsolutePath());
            	if (sec == 0){
            		// decrypted, check whether the content is signed as well
            		sec = activity.nativeSmime.verifySignedDataAndGetSigningCert(cmsOutfile.getAbsolutePath(), "", cmsVerOutfile.getAbsolutePath(), activity.hasSignatureInfo);			
            		if(sec == 0 || sec == 1) {
                		Log.w(SMimeViewActivity.TAG, "1 Sucess verifySingature");
                		activity.isSigned = true;
                        if (!activity.hasSignatureInfo) {
                            activity.updateSignature(cmsVerOutfile);
                        }
                        buffer = SMimeViewActivity.readFile(cmsVerOutfile.getAbsolutePath());
                	}else {
                		// Decrypted but verification did not return 0 or 1: the plain decrypted
                		// output is shown with isSigned cleared.
                		Log.w(SMimeViewActivity.TAG, "sucess decrypt");
                		activity.isSigned = false;
                		buffer = SMimeViewActivity.readFile(cmsOutfile.getAbsolutePath());
                		
                	}
            	}else if(sec == -4) {
            		// only verify the signature
            		Log.w(SMimeViewActivity.TAG, "check sign");
            		sec = activity.nativeSmime.verifySignedDataAndGetSigningCert(cmsInfile.getAbsolutePath(), "", cmsVerOutfile.getAbsolutePath(), activity.hasSignatureInfo);			
            		if(sec == 0 || sec == 1){
	                	Log.e(SMimeViewActivity.TAG, "2 Sucess verifySingature");
	                	activity.isSigned = true;
	                	if (!activity.hasSignatureInfo) {
	                        activity.updateSignature(cmsVerOutfile);
	                	}
	                	buffer = SMimeViewActivity.readFile(cmsVerOutfile.getAbsolutePath());
            		}else {
                		activity.onSmimeError(activity.context, sec);
                		return null;
                	}
            		
            	}else{
            		activity.onSmimeError(activity.context, sec);
            		return null;
            	}
            }
        	
            // Buffer stays null only on the missing-user-cert branch, whose dialog already reports
            // the problem.
            if (buffer == null) {
                return null;
            }

            // Parse the chosen output as a MIME message flagged as S/MIME; the stream is closed
            // before the model is built.
            MailModelBuilder builder = MailModelBuilder.create("/sdcard/eml", false);
            builder.setSmime(true);
            builder.parse(buffer);
            buffer.close();
            ret = builder.build();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (org.apache.james.mime4j.MimeIOException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Temp files are removed on success, early return and exception alike; the null checks
            // cover a failure partway through creating them.
            if (cmsInfile != null) {
                cmsInfile.delete();
            }
            if (cmsOutfile != null) {
                cmsOutfile.delete();
            }
            if (cmsVerOutfile != null) {
                cmsVerOutfile.delete();
            }
        }

        return ret;
    }

    /**
     * While an error dialog is up nothing more is shown. A null model gives a short toast joining
     * the generic failure text with NativeSMIME's message for activity.errorCode, then closes the
     * activity.
     */
    protected void showResult(MessageModel messageModel) {
    	
    	if(!activity.errorDialogShown){
    		if(messageModel == null){
        		String message = activity.getString(R.string.smime_make_fail);
        		StringBuffer alertDialogContent = (new StringBuffer(1024)).append(message).append(NativeSMIME.getErrorMessage(activity.errorCode));
        		Toast.makeText(activity, alertDialogContent.toString(), Toast.LENGTH_SHORT).show();
        		activity.finish();
        	}else {
        		activity.showMessage(messageModel);
        	}
    	}        
    }

    /**
     * Copies the stream into the file unchanged and closes both streams.
     */
    private void copyToFile(File file, InputStream inputStream) throws IOException {
        FileOutputStream dos = new FileOutputStream(file);
        IOUtils.copy(inputStream, dos);
        dos.flush();
        dos.close();
        inputStream.close();
    }

    /**
     * Writes a MIME header for a base64 attachment named smime.p7m with smime-type=enveloped-data,
     * followed by the base64 input. Closing bos writes the encoder's last padded block, and it
     * must happen before the file is handed to the native code.
     */
    private void writeEncodedEnvelope(File file, InputStream inputStream) throws IOException {
        FileOutputStream dos = new FileOutputStream(file);

        final String outerHeader = new StringBuffer()
                .append("MIME-Version: 1.0\r\n")
                .append("Content-Disposition: attachment; filename=\"smime.p7m\"\r\n")
                .append("Content-Type: application/pkcs7-mime; smime-type=enveloped-data; name=\"smime.p7m\"\r\n")
                .append("Content-Transfer-Encoding: base64\r\n\r\n")
                .toString();

        dos.write(outerHeader.getBytes("UTF-8"));
        final Base64OutputStream bos = new Base64OutputStream(dos);
        IOUtils.copy(inputStream, bos);

        bos.close();
        dos.flush();
        dos.close();
        inputStream.close();
    }

}
