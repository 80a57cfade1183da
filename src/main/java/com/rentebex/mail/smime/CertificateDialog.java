/*
 * Shows certificate subject, issuer and validity dates in an alert dialog whose buttons depend on
 * whether the certificate is selectable. show stores the callback and the preference's certificate
 * name, builds the dialog, displays it and then fills its views from the list. selectCertificate
 * later passes the stored name to SmimeCertManager. Subject and issuer fields come from splitting
 * DN strings on commas, and dates are shown as MM-dd-yyyy.
 */
package com.rentebex.mail.smime;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rentebex.mail.R;

import java.security.cert.X509Certificate;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CertificateDialog  {
	public static String TAG = CertificateDialog.class
			.getSimpleName();

	Context context;
	private AlertDialog dialog;
	CertSelectionCallback callback;
	String certName;

	public CertificateDialog(Context context) {
		this.context = context;
	}
	
	
	/**
	 * Does nothing when certs is null. If selectable is false, only Cancel appears. If it is true,
	 * isSignalShown chooses between Cancel plus a delete-confirm button, and Cancel, Delete and
	 * Select on a cancelable dialog.
	 */
	public void show(CertSelectionCallback callback, List certs,  CertPreference preference, boolean selectable) {
		if (certs != null) {
			this.callback = callback;
			certName = preference.getCertName();
			LayoutInflater factory = LayoutInflater.from(context);
			final View certificateDialog = factory.inflate(R.layout.certificate_view, null);
			
			
		     if (selectable) {
		    	 if (preference.isSignalShown())
		    	 {
		    	 dialog = new AlertDialog.Builder(context)
						.setTitle(R.string.ssl_certificate).setIcon(
								R.drawable.ic_dialog_certificate_partially_secure).setView(
								certificateDialog).setNegativeButton(
								context.getResources().getString(android.R.string.cancel),
								new CertCancelClickListener(this)).setNeutralButton(context
								.getResources().getString(R.string.menu_delete),
								new CertDeleteConfirmListener(this)).create();}
		    	 else{
		    		 // positive selectable
		    		 dialog = new AlertDialog.Builder(context)
		 				.setTitle(R.string.ssl_certificate).setIcon(
		 						R.drawable.ic_dialog_certificate_partially_secure).setView(
		 						certificateDialog).setNegativeButton(
		 						context.getResources().getString(android.R.string.cancel),
		 						new CertDialogCancelTwoListener(this)).setNeutralButton(context
		 						.getResources().getString(R.string.menu_delete),
		 						new CertDeleteClickListener(this)).setCancelable(true).setPositiveButton(
										context.getResources().getString(R.string.select),
										new CertSelectClickListener(this)).create();
		    	 }
			} else {
				dialog = new AlertDialog.Builder(context).setTitle(
						R.string.ssl_certificate).setIcon(
						R.drawable.ic_dialog_certificate_partially_secure).setView(
						certificateDialog).setNegativeButton(
						context.getResources().getString(android.R.string.cancel),
						new CertDialogCancelOneListener(this)).create();
			}
			
			// The views are filled after show(), but they belong to the same inflated layout the
			// dialog holds, so the text appears in the visible dialog.
			dialog.show();
			fillCertificateViews(certificateDialog, certs);
		}
	}

	/**
	 * formatDate always returns a string, so the loop stops after the first certificate and
	 * returns its expiry date. An empty list yields null.
	 */
	public String getExpiryDate(List certs) {
		String expiryDate = null;
		
		for (Iterator it= certs.iterator(); it.hasNext();) {
			X509Certificate cert = (X509Certificate) it.next();
			Date date = cert.getNotAfter();
			expiryDate = formatDate(date.getTime());
			if (expiryDate != null) break;
		}
		return expiryDate;
	}

	private void fillCertificateViews(View certificateDialog, List certs) {
		if (certs != null) {
			TextView certTo = (TextView) certificateDialog
					.findViewById(R.id.to_name);
			TextView certOrganization = (TextView) certificateDialog
					.findViewById(R.id.to_organization);
			TextView certOrganizationUnit = (TextView) certificateDialog
					.findViewById(R.id.to_organization_unit);
			TextView certBy = (TextView) certificateDialog
					.findViewById(R.id.by_name);
			TextView certByOrganization = (TextView) certificateDialog
					.findViewById(R.id.by_organization);
			TextView certByOrganizationUnit = (TextView) certificateDialog
					.findViewById(R.id.by_organization_unit);
			TextView issuedOn = (TextView) certificateDialog
					.findViewById(R.id.issued_on);
			TextView expiresOn = (TextView) certificateDialog
					.findViewById(R.id.expires_on);

			// Every certificate writes into the same views, so in a chain the last certificate
			// with a value for a field decides what is shown. A null field leaves the view's text
			// as it was.
			for (Iterator it= certs.iterator(); it.hasNext();) {
				X509Certificate cert = (X509Certificate) it.next();
				String field = extractField(cert.getSubjectDN().toString(), 0);
				if (field != null)
					certTo.setText(field);

				field = extractField(cert.getSubjectDN().toString(), 1);
				if (field != null)
					certOrganization.setText(field);

				field = extractField(cert.getSubjectDN().toString(), 2);
				if (field != null)
					certOrganizationUnit.setText(field);

				field = extractField(cert.getIssuerDN().toString(), 0);
				if (field != null)
					certBy.setText(field);

				field = extractField(cert.getIssuerDN().toString(), 1);
				if (field != null)
					certByOrganization.setText(field);

				field = extractField(cert.getIssuerDN().toString(), 2);
				if (field != null)
					certByOrganizationUnit.setText(field);

				Date date = cert.getNotBefore();
				field = formatDate(date.getTime());
				if (field != null)
					issuedOn.setText(field);

				// Format the valid until date
				date = cert.getNotAfter();
				field = formatDate(date.getTime());
				if (field != null)
					expiresOn.setText(field);
			}
		}
	}

	/**
	 * Type 0, 1 or 2 selects CN=, O= or OU=. The method returns the piece after that marker in the
	 * first comma-separated token containing it. Example: with CN=Test, O=Example, OU=Sales, type
	 * 1 reaches the token " O=Example", splits it into " " and "Example", and returns Example.
	 */
	private String extractField(String dn, int type) {
		if (dn == null)
			return null;

		String[] tokens = dn.split(",");
		switch (type) {
		case 0: // CN
			for (String token : tokens) {

				// The match ignores case but split does not, so a token such as cn=x splits into
				// one piece, fails the length check, and the search moves to the next token.
				if (token.toUpperCase().contains("CN=")) {
					String[] field = token.split("CN=");
					if (field == null)
						return null;
					if (field.length >= 2)
						return field[1];
				}
			}
			break;
		case 1: // O
			for (String token : tokens) {

				if (token.toUpperCase().contains("O=")) {
					String[] field = token.split("O=");
					if (field == null)
						return null;
					if (field.length >= 2)
						return field[1];
				}
			}
			break;

		case 2: // OU
			for (String token : tokens) {
				if (token.toUpperCase().contains("OU=")) {
					String[] field = token.split("OU=");
					if (field == null)
						return null;
					if (field.length >= 2)
						return field[1];
				}
			}
			break;
		}

		// Reached for any other type, or when no token yields a value.
		return null;
	}

	private String formatDate(long ldate) {
		Date date = new Date();
		date.setTime(ldate);
		
		// A new formatter is made on each call and uses the default time zone, so the day shown
		// can differ from the UTC day in the certificate.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
		StringBuffer sbBuf = new StringBuffer(16);
		sbBuf.delete(0, sbBuf.length());
		sdf.format(date, sbBuf, new FieldPosition(0));
		return sbBuf.toString();
	}
	
	final void selectCertificate() {
		// selectCert is called with the stored certName. The name is shown in a toast whether or
		// not the call succeeds.
		boolean result = SmimeCertManager.getInstance().selectCert(context,certName);
		if(result == false)
			Toast.makeText(context, "fail select cert:"+certName, Toast.LENGTH_SHORT).show();
		Toast.makeText(context, certName, Toast.LENGTH_SHORT).show();
	}
}
