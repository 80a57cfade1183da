/*
 * Opens an attachment once its entry reports a change. A non-null Uri is viewed directly.
 * Otherwise the entry's local path becomes a provider file Uri and is routed by kind: ids
 * containing smime.p7m reopen the S/MIME viewer, vCards go to the contact card viewer, and
 * anything else is offered through a chooser. If no activity can handle the intent, nothing
 * happens.
 */
package com.rentebex.mail.smime;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.rentebex.mail.engine.ChangeListener;
import com.rentebex.mail.providers.EasLocalFileProvider;
import com.rentebex.mail.ui.contacts.VCardViewActivity;
import com.rentebex.mail.viewer.attachment.AttachmentLoader;
import com.rentebex.mail.viewer.ui.ListEntry;


class AttachmentOpener implements ChangeListener {

    final SMimeViewActivity activity;
    final ListEntry viewerItem;
    AttachmentOpener(SMimeViewActivity activity, ListEntry viewerItem) {
        this.activity = activity;
        this.viewerItem = viewerItem;
    }

    @Override
    public void onItemChanged(String localId, Uri uri, Object obj) {
        try {
            if (uri != null) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                activity.startActivity(intent);
            } else {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                // If PKCS7 signed mail, jump into Mime viewer
                int index = localId.indexOf("smime.p7m");
                if (index >= 0) {
                    Uri fileUri = EasLocalFileProvider.buildFileUri(viewerItem.path);
                    intent.setClass(activity.context, SMimeViewActivity.class);
                    intent.setAction("com.rentebex.mail.intent.action.SMIME_BY_EML_VIEW");
                    // The custom action and the type pkcs decide how SMimeViewActivity is
                    // launched, and the read grant lets it open the provider Uri.
                    intent.setDataAndType(fileUri, "pkcs");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.context.startActivity(intent);
                } else {
                    // If VCF file, call our custom VCF viewer to show
                    String contentType = "application/octet-stream";
                    // The type comes from resolveMimeType, given the entry's name and
                    // application/octet-stream as the starting value.
                    contentType = AttachmentLoader.resolveMimeType(contentType, viewerItem.name);
                    Uri fileUri = EasLocalFileProvider.buildFileUri(viewerItem.path);

                    if (contentType.equalsIgnoreCase("text/x-vcard")) {
                        Intent viewIntent = new Intent(activity, VCardViewActivity.class);
                        // The vCard viewer gets the raw path in the file_name extra, not the
                        // provider Uri.
                        viewIntent.putExtra("file_name", viewerItem.path);
                        activity.startActivity(viewIntent);
                    } else {
                        intent.setDataAndType(fileUri,
                                contentType == null ? "*/*" : contentType);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // A chooser with no title lets the user pick among apps that handle the
                        // type, and whichever is picked may read the file Uri.
                        activity.startActivity(Intent.createChooser(intent, null));

                    }
                }
            }
        } catch (ActivityNotFoundException e) {
            // no activity can handle the intent
        }
    }

}
