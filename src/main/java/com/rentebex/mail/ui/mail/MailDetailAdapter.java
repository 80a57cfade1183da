/*
 * Backs the mail detail list. Row 0 is an information header, and row 1 shows the sender, To and
 * Cc addresses with an optional signature badge. Row 2 is an attachments header, and later rows
 * are attachments. Callers build the item Vector through addHeaderItems, addSeparatorItem and
 * addAttachment, and getView picks a layout purely by position, reading item fields only for row 1
 * and the attachment rows. refreshAttachmentStatus updates an attachment's state from the
 * attachment provider and the file system. The adapter also acts as the address and signature
 * listener, launching contact search or the signature details screen.
 */
package com.rentebex.mail.ui.mail;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.AttachmentColumns;
import com.rentebex.mail.smime.SignatureInfo;
import com.rentebex.mail.ui.common.AddressActionListener;
import com.rentebex.mail.ui.common.AddressView;
import com.rentebex.mail.ui.common.SelectionListener;
import com.rentebex.mail.ui.common.SignatureIconView;
import com.rentebex.mail.ui.contacts.ContactsSenderSearchActivity;

import java.io.File;
import java.util.Vector;

public class MailDetailAdapter extends BaseAdapter implements
		AddressActionListener, SelectionListener {
	private static final String TAG = MailDetailAdapter.class.getSimpleName();

	private Context context;
	private Activity activity;

	/**
	 * Address strings as given by the caller; a null or empty value hides the matching line in row
	 * 1.
	 */
	private String fromAddress;

	private String toAddress;

	private String ccAddress;
	/**
	 * Holds DisplayItem entries in row order. getView assumes index 1 is the address item and that
	 * attachment indexes match their row positions. The field is public, so callers can change it
	 * directly.
	 */
	public Vector items;

	/**
	 * When false, attachments that are not stored locally show a not-available icon instead of a
	 * download icon or progress spinner.
	 */
	private boolean showAttachments;
	/**
	 * Row id of the message, used by onSelected to look up certificate data and passed on to the
	 * signature details screen.
	 */
	private long itemRowId;

	public void setItemRowId(long itemRowId) {
		this.itemRowId = itemRowId;
	}

	/**
	 * Returns zero when items is null; clearItems and refreshAttachmentStatus also tolerate a null
	 * list.
	 */
	public int getCount() {
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
	}

	/**
	 * Returning false tells the list that some rows may be disabled, yet isEnabled reports every
	 * position as enabled, so all rows, headers included, take clicks.
	 */
	public boolean areAllItemsEnabled() {
		return false;
	}

	public boolean isEnabled(int position) {
		return true;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public void setCcAddress(String ccAddress) {
		this.ccAddress = ccAddress;
	}

	public MailDetailAdapter(Context context, String fromAddress, String toAddress, String ccAddress,
			Activity activity, boolean showAttachments, long itemRowId) {
		this.context = context;
		this.fromAddress = fromAddress;
		this.toAddress = toAddress;
		this.ccAddress = ccAddress;
		if (items == null) {
			items = new Vector();
		}
		this.activity = activity;
		this.showAttachments = showAttachments;
		this.itemRowId = itemRowId;
	}

	/**
	 * Adds the two leading rows, both with id -1: the information header and the address row,
	 * whose flagged field carries isSigned so getView can show the signature badge. Call this on
	 * an empty list so the two items land at positions 0 and 1.
	 */
	public void addHeaderItems(boolean isSigned) {
		DisplayItem item = new DisplayItem(this);
		item.id = -1;
		items.add(item);

		DisplayItem item1 = new DisplayItem(this);
		item1.id = -1;
		item1.flagged = isSigned;
		items.add(item1);
	}

	/**
	 * Stores the attachment's size in timestamp and its state in type. getView treats 2 as
	 * available locally, 0 as not downloaded and any other value as downloading.
	 */
	public void addAttachment(long id, String fileName, int size,
			int downloading) {
		DisplayItem item = new DisplayItem(this);
		item.id = id;
		item.text = fileName;
		item.timestamp = size;
		item.type = downloading;
		items.add(item);
	}

	public Vector getItems() {
		return items;
	}

	public void clearItems() {
		if (items != null) {
			items.clear();
		}
	}

	/**
	 * Inserts the attachments header at index 2, shifting attachments down, so it works whether
	 * attachments were added before or after. Vector.add throws if fewer than two items exist.
	 */
	public void addSeparatorItem() {
		DisplayItem item = new DisplayItem(this);
		item.id = -1;
		items.add(2, item);
	}

	/**
	 * Removes whatever item sits at index 2, which is the separator only if addSeparatorItem put
	 * one there.
	 */
	public void removeSeparatorItem() {
		if (items.size() > 2) {
			items.remove(2);
		}
	}
	

	/**
	 * The id is just the position, so it is not stable when items are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Finds the first item with a matching id and queries its attachment row for the _data path
	 * and _size. It sets type to 2 and takes the provider size when the file exists, and sets type
	 * to 0 otherwise. A null or empty cursor leaves the item unchanged. Nothing here notifies the
	 * list, so the caller has to trigger a redraw.
	 */
	public void refreshAttachmentStatus(long id) {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				DisplayItem item = (DisplayItem) items.get(i);
				if (item.id == id) {
					Uri uri = ContentUris.withAppendedId(
							AttachmentColumns.CONTENT_URI, id);
					Cursor cursor = context
							.getContentResolver().query(
									uri,
									new String[] { "_data", "_size" }, null,
									null, null);
					if (cursor != null) {
						try {
							if (cursor.moveToFirst()) {
								String path = cursor.getString(cursor
										.getColumnIndexOrThrow("_data"));
								if (!TextUtils.isEmpty(path)) {
									if (new File(path).exists()) {
										item.type = 2;
										item.timestamp = cursor
												.getLong(cursor
														.getColumnIndexOrThrow("_size"));
									} else {
										item.type = 0;
									}
								} else {
									item.type = 0;
								}
							}
						} finally {
							cursor.close();
						}
					}
					// Only the first matching item is refreshed.
					break;
				}
			}
		}
	}

	/**
	 * Chooses the layout by position alone: positions 0 and 2 use the separator layout, 1 uses the
	 * address layout and every other position an attachment row. Each call inflates a fresh row,
	 * and a recycled view only lends its MailDetailViews holder, whose fields are overwritten for
	 * the new row.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		MailDetailViews detailViews = null;
		View row = null;
		if (view == null) {
			if (position == 0 || position == 2) {
				row = LayoutInflater.from(context).inflate(
						R.layout.detail_view_separator, parent, false);
				detailViews = new MailDetailViews();
				detailViews.titleView = (TextView) row
						.findViewById(R.id.impormation);
				row.setTag(detailViews);
			} else if (position == 1) {
				row = LayoutInflater.from(context).inflate(
						R.layout.detail_view_to_display_item, parent, false);
				detailViews = new MailDetailViews();
				detailViews.senderView = (AddressView) row
						.findViewById(R.id.from_item);
				detailViews.toView = (AddressView) row
						.findViewById(R.id.to_item);
				detailViews.ccView = (AddressView) row
						.findViewById(R.id.cc_item);
				detailViews.fromLabel = (TextView) row
						.findViewById(R.id.from_label);
				detailViews.toLabel = (TextView) row
						.findViewById(R.id.to_label);
				detailViews.ccLabel = (TextView) row
						.findViewById(R.id.cc_label);
				detailViews.signatureIcon = (SignatureIconView) row
						.findViewById(R.id.sign_layout);

				// Tags each address view with a type code: 1 for the sender, 2 for To, 3 for Cc.
				detailViews.toView.setType(2);
				detailViews.ccView.setType(3);
				detailViews.senderView.setType(1);

				row.setTag(detailViews);
			} else {
				row = LayoutInflater.from(context).inflate(
						R.layout.attachment_list, parent, false);
				detailViews = new MailDetailViews();
				detailViews.attachmentIcon = (ImageView) row
						.findViewById(R.id.attachment_icon);
				detailViews.attachmentName = (TextView) row
						.findViewById(R.id.attachment_name);
				detailViews.attachmentSize = (TextView) row
						.findViewById(R.id.attachment_size);
				detailViews.statusIcon = (ImageView) row
						.findViewById(R.id.attachment_status);
				detailViews.progressBar = (ProgressBar) row
						.findViewById(R.id.progress_small);
				row.setTag(detailViews);
			}
		} else {
			// The recycled holder is reused, but its view fields are rebound to a newly inflated
			// row, so widget state from the old row does not carry over.
			detailViews = (MailDetailViews) view.getTag();
			if (position == 0 || position == 2) {
				row = LayoutInflater.from(context).inflate(
						R.layout.detail_view_separator, parent, false);
				detailViews.titleView = (TextView) row
						.findViewById(R.id.impormation);
				row.setTag(detailViews);
			} else if (position == 1) {
				row = LayoutInflater.from(context).inflate(
						R.layout.detail_view_to_display_item, parent, false);
				// Only rows built on the recycling path get an explicit opaque white background.
				row.setBackgroundColor(0xffffffff);
				detailViews.senderView = (AddressView) row
						.findViewById(R.id.from_item);
				detailViews.toView = (AddressView) row
						.findViewById(R.id.to_item);
				detailViews.ccView = (AddressView) row
						.findViewById(R.id.cc_item);
				detailViews.fromLabel = (TextView) row
						.findViewById(R.id.from_label);
				detailViews.toLabel = (TextView) row
						.findViewById(R.id.to_label);
				detailViews.ccLabel = (TextView) row
						.findViewById(R.id.cc_label);
				detailViews.signatureIcon = (SignatureIconView) row
						.findViewById(R.id.sign_layout);

				detailViews.toView.setType(2);
				detailViews.ccView.setType(3);
				detailViews.senderView.setType(1);

				row.setTag(detailViews);
			} else {
				row = LayoutInflater.from(context).inflate(
						R.layout.attachment_list, parent, false);
				detailViews.attachmentIcon = (ImageView) row
						.findViewById(R.id.attachment_icon);
				detailViews.attachmentName = (TextView) row
						.findViewById(R.id.attachment_name);
				detailViews.attachmentSize = (TextView) row
						.findViewById(R.id.attachment_size);
				detailViews.statusIcon = (ImageView) row
						.findViewById(R.id.attachment_status);
				detailViews.progressBar = (ProgressBar) row
						.findViewById(R.id.progress_small);
				row.setTag(detailViews);
			}
		}
		if (position == 0 || position == 2) {
			if (detailViews != null) {
				if (position == 0) {
					detailViews.titleView
							.setText(R.string.message_view_Information);
				} else {
					detailViews.titleView
							.setText(R.string.message_view_attachments);
				}
			}
		} else if (position == 1) {
			if (detailViews != null) {
				// The sender line appears only for a non-empty fromAddress. The signature badge is
				// set inside this branch, so without a sender the badge keeps its layout default.
				if (fromAddress != null && fromAddress.length() > 0) {
					detailViews.senderView.setVisibility(android.view.View.VISIBLE);
					detailViews.fromLabel.setVisibility(android.view.View.VISIBLE);
					detailViews.senderView.setAddress(fromAddress);
					detailViews.senderView.setAddressActionListener(this);
					DisplayItem item = (DisplayItem) items
							.get(position);
					// flagged on item 1 comes from the isSigned argument of addHeaderItems;
					// tapping the badge reaches onSelected.
					if (item.flagged) {
						detailViews.senderView.markSigned();
						detailViews.signatureIcon
								.setVisibility(android.view.View.VISIBLE);
						detailViews.signatureIcon.setSignature("    ");
						detailViews.signatureIcon.setSelectionListener(this);
					} else {
						detailViews.signatureIcon.setVisibility(android.view.View.GONE);
					}
				} else {
					detailViews.senderView.setVisibility(android.view.View.GONE);
					detailViews.fromLabel.setVisibility(android.view.View.GONE);
				}
				if (toAddress != null && toAddress.length() > 0) {
					detailViews.toView.setVisibility(android.view.View.VISIBLE);
					detailViews.toLabel.setVisibility(android.view.View.VISIBLE);
					detailViews.toView.setAddress(toAddress);
					detailViews.toView.setAddressActionListener(this);
				} else {
					detailViews.toView.setVisibility(android.view.View.GONE);
					detailViews.toLabel.setVisibility(android.view.View.GONE);
				}
				if (ccAddress != null && ccAddress.length() > 0) {
				    detailViews.ccView.setVisibility(android.view.View.VISIBLE);
					detailViews.ccView.setAddress(ccAddress);
					detailViews.ccView.setAddressActionListener(this);
				} else {
					detailViews.ccView.setVisibility(android.view.View.GONE);
					detailViews.ccLabel.setVisibility(android.view.View.GONE);
				}
			}
		} else if (detailViews != null) {
			detailViews.attachmentIcon
					.setImageResource(R.drawable.ic_list_mail_attachment);
			detailViews.attachmentName.setText(((DisplayItem) items.get(position)).text);
			detailViews.attachmentSize.setText(formatSize(((DisplayItem) items
					.get(position)).timestamp));
			// Type 2 renders dark text with an open icon. Other types get grey text, and the icon
			// depends on showAttachments and on whether type is 0.
			if (((DisplayItem) items.get(position)).type == 2) {
				detailViews.attachmentName
						.setTextColor(0xff000000);
				detailViews.attachmentSize
						.setTextColor(0xff000000);
				detailViews.statusIcon
						.setImageResource(R.drawable.ic_attach_open);
				detailViews.progressBar.setIndeterminate(false);
				detailViews.progressBar.setVisibility(android.view.View.GONE);
			} else {
				detailViews.attachmentName
						.setTextColor(0xff666666);
				detailViews.attachmentSize
						.setTextColor(0xff666666);
				if (!showAttachments) {
					detailViews.statusIcon
							.setImageResource(R.drawable.ic_attach_download_na);
					detailViews.progressBar.setIndeterminate(false);
					detailViews.progressBar.setVisibility(android.view.View.GONE);
				} else if (((DisplayItem) items.get(position)).type == 0) {
					detailViews.statusIcon
							.setImageResource(R.drawable.ic_attach_download);
					detailViews.progressBar.setIndeterminate(false);
					detailViews.progressBar.setVisibility(android.view.View.GONE);
				} else {
					// Any type other than 0 and 2 hides the status icon and shows an indeterminate
					// spinner.
					detailViews.statusIcon.setVisibility(android.view.View.GONE);
					detailViews.progressBar.setVisibility(android.view.View.VISIBLE);
					detailViews.progressBar.setIndeterminate(true);
				}
			}
		}
		return row;
	}

	/**
	 * Returns the boxed position, not a DisplayItem, so callers must read items themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/**
	 * Uses 1024-based units and integer division. For example, 500 uses the byte string with 500,
	 * 1536 uses the kb string with 1, and 2500000 uses the mb string with 2.
	 */
	private String formatSize(long size) {
		if (size >= 1024 && size < 1048576) {
			return context.getString(R.string.attachment_size_kb,
					new Object[] { Long.valueOf(size / 1024) });
		} else if (size >= 1048576) {
			return context.getString(R.string.attachment_size_mb,
					new Object[] { Long.valueOf(size / 1048576) });
		}
		return context.getString(R.string.attachment_size_byte,
				new Object[] { Long.valueOf(size) });
	}

	/**
	 * Opens contact search for the tapped address, passing its name, email and the view's type
	 * code.
	 */
	@Override
	public void onAddressClick(int type, String name, String email) {
		 final Intent intent = new Intent(activity,
		 ContactsSenderSearchActivity.class);
		 intent.putExtra("name", name);
		 intent.putExtra("email", email);
		 intent.putExtra("type",type);
		 activity.startActivity(intent);
	}

	/**
	 * Long clicks on addresses are ignored.
	 */
	@Override
	public void onAddressLongClick(int type, String name, String email) {
	}

	/**
	 * Runs when the signature badge is tapped. Without stored certificate data for itemRowId it
	 * shows a warning toast; otherwise it opens the signature details screen for that message.
	 */
	@Override
	public void onSelected() {
		if (SignatureInfo.queryCertData(activity, itemRowId) == null) {
			Toast.makeText(activity,
					activity.getString(R.string.warning_should_be_fetch_smime),
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(activity, SignatureInfo.class);
			intent.putExtra("ItemRowId", itemRowId);
			activity.startActivity(intent);
		}
	}
}
