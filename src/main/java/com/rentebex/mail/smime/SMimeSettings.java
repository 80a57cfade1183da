/*
 * Builds a preference screen in code with an install entry, sign and encrypt switches and a list
 * of installed certificates, all kept through SmimeCertManager. Installing runs from a document
 * picker into onActivityResult, which copies the chosen PKCS#12 file to the cache, asks for its
 * password and hands both to the manager, then rebuilds the list and switch states. Clicking a
 * certificate opens CertificateDialog, whose callbacks return to onCertSelected and onCertRemoved;
 * a removal is confirmed first and carried out by deleteSelectedCert on the name kept in
 * selectedCert.
 */
package com.rentebex.mail.smime;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.rentebex.mail.R;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * S/MIME settings: the installed certificates (the first one is in use), PKCS#12 install, and the
 * sign and encrypt switches, which need a certificate.
 */
public class SMimeSettings extends PreferenceActivity implements CertSelectionCallback, Preference.OnPreferenceClickListener {
	/**
	 * Shared instance; all certificate names and files go through it.
	 */
	private final SmimeCertManager manager = SmimeCertManager.getInstance();
	private PreferenceCategory certList;
	private CheckBoxPreference signBox, encryptBox;
	private Preference installPref;
	/**
	 * Name of the certificate last clicked or offered for removal; deleteSelectedCert acts on it.
	 */
	private String selectedCert;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		installPref = new Preference(this);
		installPref.setTitle(R.string.smime_install_cert);
		installPref.setOnPreferenceClickListener(this);
		root.addPreference(installPref);
		// With a key set, each switch stores its state in the default shared preferences.
		signBox = addCheckBox(root, "preference_smime_key", R.string.smime_sign);
		encryptBox = addCheckBox(root, "preference_smime_encrypt", R.string.smime_encrypt);
		certList = new PreferenceCategory(this);
		certList.setTitle(R.string.smime_certificates);
		root.addPreference(certList);
		setPreferenceScreen(root);
		// The list is built before the switch states, both from the manager's current data.
		refreshCertList();
		updateCertCheckBoxes();
	}

	private CheckBoxPreference addCheckBox(PreferenceScreen root, String key, int title) {
		CheckBoxPreference box = new CheckBoxPreference(this);
		box.setKey(key);
		box.setTitle(title);
		// Unchecked until the user or updateCertCheckBoxes sets it.
		box.setDefaultValue(false);
		root.addPreference(box);
		return box;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == installPref) {
			// Request code 1; onActivityResult does not check it, as this is the only request made
			// here.
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), 1);
		} else {
			// Every other preference given this listener is a CertPreference made in
			// refreshCertList.
			selectedCert = ((CertPreference) preference).getCertName();
			try {
				new CertificateDialog(this).show(this, manager.getCertificateList(this, selectedCert), (CertPreference) preference, true);
			} catch (CertificateNotFoundException e) {
				Toast.makeText(this, R.string.cert_error, Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}

	/** Copies the chosen PKCS#12 file to the cache and asks for its password. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK || data == null || data.getData() == null) return;
		// Certificate name from the picked document: text up to the last slash or colon and the
		// last extension are removed, so primary:Download/work.p12 gives work.
		String name = data.getData().getLastPathSegment().replaceAll(".*[/:]", "").replaceAll("\\.[^.]*$", "");
		// One fixed cache file, replaced by each import.
		final File p12 = new File(getCacheDir(), "import.p12");
		try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(p12)) {
			IOUtils.copy(in, out);
		} catch (Exception e) {
			Toast.makeText(this, R.string.smime_install_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		final EditText password = new EditText(this);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final String certName = name;
		new AlertDialog.Builder(this).setTitle(R.string.smime_install_cert).setView(password)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						installCert(p12, password.getText().toString(), certName);
					}
				}).show();
	}

	private void installCert(File p12, String password, String name) {
		boolean done = manager.installCert(p12.getPath(), password, name);
		// The copy is removed whether or not the install worked.
		p12.delete();
		if (!done) {
			Toast.makeText(this, R.string.smime_install_failed, Toast.LENGTH_SHORT).show();
		} else if (!manager.containsCertName(this, name)) {
			manager.addCertName(this, name);
		}
		// Rebuilt after success and failure alike.
		refreshCertList();
		updateCertCheckBoxes();
	}

	@Override
	public void onCertSelected(String name) {
		refreshCertList();
	}

	@Override
	public void onCertRemoved(String name) {
		selectedCert = name;
		new AlertDialog.Builder(this).setTitle(R.string.delete_title).setMessage(R.string.smime_delete_cert)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new SettingsDialogClickListener(this)).show();
	}

	void deleteSelectedCert() {
		// Only deletes; refreshing the list and switches is left to the caller.
		manager.deleteCert(this, selectedCert);
	}

	/** Without a certificate, signing and encryption are switched off and cannot be switched on. */
	void updateCertCheckBoxes() {
		boolean hasCert = manager.hasCert(this);
		if (!hasCert) {
			// The stored flags themselves are cleared, not just the boxes.
			SmimeCertManager.setSmimeKey(this, false);
			SmimeCertManager.setSmimeEncrypt(this, false);
		}
		signBox.setChecked(SmimeCertManager.isSmimeKeyEnabled(this));
		encryptBox.setChecked(SmimeCertManager.isSmimeEncryptEnabled(this));
		signBox.setEnabled(hasCert);
		encryptBox.setEnabled(hasCert);
	}

	/** One entry per installed certificate with its expiry date; the first, in use, is marked. */
	void refreshCertList() {
		// Rebuilt from scratch each time, so entries of removed certificates disappear.
		certList.removeAll();
		List names = manager.getCertNames(this);
		// A null name list is treated as empty.
		for (int i = 0; names != null && i < names.size(); i++) {
			String name = (String) names.get(i);
			String summary;
			try {
				// An unreadable certificate still gets an entry, with the error text in place of
				// the date.
				summary = new CertificateDialog(this).getExpiryDate(manager.getCertificateList(this, name));
			} catch (CertificateNotFoundException e) {
				summary = getString(R.string.cert_error);
			}
			// Position 0 marks the certificate in use.
			CertPreference pref = new CertPreference(this, name, summary, i == 0);
			pref.setOnPreferenceClickListener(this);
			certList.addPreference(pref);
		}
	}
}
