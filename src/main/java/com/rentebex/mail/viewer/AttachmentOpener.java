/*
 * Opens an attachment once it is ready: the activity passes an instance, bound to one list entry,
 * to the attachment loader as a change listener, and onItemChanged launches a viewer. A given URI
 * is viewed directly; otherwise the entry's path becomes a provider URI, sent to the S/MIME screen
 * or to an app chooser.
 */
package com.rentebex.mail.viewer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.rentebex.mail.engine.ChangeListener;
import com.rentebex.mail.providers.EasLocalFileProvider;
import com.rentebex.mail.smime.SMimeViewActivity;
import com.rentebex.mail.viewer.attachment.AttachmentLoader;
import com.rentebex.mail.viewer.ui.ListEntry;


class AttachmentOpener implements ChangeListener {

	final EmlViewActivity activity;
	final ListEntry attachmentItem;

	AttachmentOpener(EmlViewActivity activity, ListEntry attachmentItem) {
		this.activity = activity;
		this.attachmentItem = attachmentItem;
	}

	@Override
	public void onItemChanged(String itemId, Uri uri, Object param) {

		try {
			// A non-null uri takes priority; itemId and the entry's path are used only when it is
			// null.
			if (uri != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				activity.startActivity(intent);
			} else {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Any itemId containing "smime.p7m" goes to the S/MIME screen, e.g.
				// "mail/smime.p7m" but not "report.pdf".
				if (itemId.indexOf("smime.p7m") >= 0) {
					// S/MIME復号化画面へ
					Uri uriTmp = null;
					uriTmp = EasLocalFileProvider.buildFileUri(attachmentItem.path);
					intent.setClass(activity.context, SMimeViewActivity.class);
					intent.setAction("com.rentebex.mail.intent.action.SMIME_BY_EML_VIEW");
					intent.setDataAndType(uriTmp, "pkcs");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					activity.context.startActivity(intent);
				} else {
					String contentType = AttachmentLoader.resolveMimeType(
							"application/octet-stream",
							attachmentItem.name);
					Uri uriTmp = null;
					uriTmp = EasLocalFileProvider.buildFileUri(attachmentItem.path);

					intent.setDataAndType(uriTmp, contentType == null ? "*/*"
							: contentType);

					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					activity.startActivity(Intent.createChooser(intent, null));
				}
			}
		} catch (ActivityNotFoundException e) {

		}
	}

}
