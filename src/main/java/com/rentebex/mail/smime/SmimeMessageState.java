package com.rentebex.mail.smime;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.rentebex.mail.provider.MessageColumns;

import java.io.File;
import java.io.FileInputStream;

/**
 * state of a smime message.
 */
final class SmimeMessageState {
	private final Context context;
	private long messageId;	                // Specific message Id, decide special message type.
	private File certFile = null;           // cert path
	
	/**
	 * @param context    The context
	 * @param messageUid The message id
	 */
	public SmimeMessageState(Context context, long messageUid)
	{
		this.context = context;
		this.messageId = messageUid;
		String mCertFilePath = SmimeCertManager.getInstance().getKeystoreCertPath(context);
		// The path is fixed at construction from the first listed certificate name.
		certFile = new File(mCertFilePath);
	}

	/**
	 * @param cv  Values to be updated; the info bits are added to them.
	 * @param isStrong
	 */
	public void updateInfoBits(ContentValues cv, boolean isStrong) {
		
		// Does nothing when cv is empty or the message row is not found.
		ContentResolver cr = context.getContentResolver();
		
		if (cv.size() > 0)
		{
			Cursor msg = cr.query(ContentUris.withAppendedId(MessageColumns.contentUri, messageId), new String[]{"info_bits"}, null, null, null);
			
			if (msg != null)
			{
				try 
				{
					if (msg.moveToFirst())
					{
						int infoBits = msg.getInt(0);
						
						// bit 2 is the strong encryption flag
						if (isStrong)
						{
							// Sets or clears only bit value 2; other info bits are kept.
							infoBits |= 2;
						} else 
						{
							 infoBits &=~2;
						}
						cv.put("info_bits", infoBits);	
						cr.update(ContentUris.withAppendedId(MessageColumns.contentUri, messageId), cv, null, null);
					}
				} finally 
				{
					msg.close();
				}
				
				
			}
		}
	}

	/**
	 * @return      True if the it is a smime message.
	 */
	public boolean isSmimeMessage() {
		ContentResolver cr = context.getContentResolver();
		Cursor msg = cr.query(ContentUris.withAppendedId(MessageColumns.contentUri, messageId), new String[]{"message_type"}, 
				"_id="+messageId, null, null);
		if (msg != null) {
			try {
				// message_type 3 marks an S/MIME message.
				if (msg.moveToFirst())
					return msg.getInt(0) == 3;
			} finally {
				msg.close();
			}
		}
		return false;
	}

	/**
	 * @return  true if the cert file exists.
	 */
	public boolean certFileExists() {
		return certFile.exists();
	}	
	
	/**
	 * @return true if the signature information exists.
	 */
	public boolean hasSignatureInfo() {
		return SignatureInfo.queryCertData(context,  messageId) != null;
	}
	
	/**
	 * @return the absolute path of the certificate file
	 */
	final String getCertFilePath() {
		return certFile.getAbsolutePath();
	}
	

    /**
     * Returns null on any read error.
     */
    public static byte[] readFileBytes(File file) 
    {
    	byte[] data=null;
    	try{
    		data = new byte[(int)file.length()];
    		FileInputStream fin;
    		fin = new FileInputStream(file);
    		fin.read(data);
    		fin.close();
    	} 
    	catch(Exception x)
    	{
    		data=null;
    	}
    	
    	return data;	
	}

    public static String readFileText(File file)  {
    	byte[] bytes = readFileBytes(file);
    	return bytes == null ? null : new String(bytes);
	}

	/**
	 * @param certFile2  File whose ".pem" companion holds the certificate to be stored in DB.
	 */
	final boolean storeSignatureCert(File certFile2) 
	{
		// The .pem companion is deleted afterwards even if the update fails. The result is true
		// whenever that file existed, whether or not the update ran.
		File signatureCert = new File(certFile2.getAbsolutePath() + ".pem");
		boolean res = false;
		if (signatureCert.exists())
		{
			res =  true;
			try {
				String cert = readFileText(signatureCert);
				
				ContentValues cv = new ContentValues();
	        	ContentResolver cr = context.getContentResolver();
	        	if (cert != null) 
	        	{
	        		cv.put("signature_cert", cert);
	        		cr.update(ContentUris.withAppendedId(MessageColumns.contentUri, messageId), cv, null, null);
	        	}
			}finally
			{
				signatureCert.delete();
			}
		} 
		
		return res;
	}

	
}
