package com.rentebex.mail.ui.mail;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.provision.SecureStore;
import com.rentebex.mail.provider.MessageColumns;

// token 100: load request for the selected item, token 200: body query
class BodyQueryHandler extends AsyncQueryHandler {
	/**
	 * Detail view whose body this handler loads and fills.
	 */
	final MailDetailView owner;
	public BodyQueryHandler(MailDetailView view, ContentResolver cr) {
		super(cr);
		owner=view;
	}

	@Override
	public void handleMessage(Message msg) {
		// if this query hasn't been canceled already call super.

		if (!hasMessages(200) && !hasMessages(100)) {
			int what = msg.what;

			switch (what) {
			case 100:
				if (!owner.activity.isFinishing()) {
				long id = msg.arg1;
				// arg2 == 1 forces a reload even if the body view already shows this id.
				boolean turnAround = msg.arg2 == 1 ? true : false;

				Long bodyViewId = (Long) owner.bodyView.getTag();
				// Same id already shown and no forced reload, so nothing is queried.
				if (bodyViewId != null && bodyViewId == Long.valueOf(id)
						&& !turnAround) {
					return;
				}

				Uri uri = ContentUris.withAppendedId(MessageColumns.contentUri, id);
				// The id is passed as the cookie so the error path can tell which item failed.
				this.startQuery(200, new Long(id), uri, 
						new String[] {"_id","body","body_type","body_truncated","read","message_type","smime_flags"},  null, null, null);
				return;
				}
			}
			// Only messages carrying worker arguments reach the base class; other messages end
			// here.
			AsyncQueryHandler.WorkerArgs args = (AsyncQueryHandler.WorkerArgs) msg.obj;
			if (args != null)
				super.handleMessage(msg);
		}
	}

	@Override
	protected void onQueryComplete(int token, Object cookie,
			Cursor c) {
		// A null cursor or a finishing activity skips all work; the cursor is closed only on the
		// try path below.
		if (c == null || owner.activity.isFinishing()) {
			return; // if dead just return
		}
		try {
			long selectedId = -1l;
			if (owner.itemList != null) {
				selectedId = owner.itemList.getSelectedItemId();

				if (c.moveToFirst()) {
					BodyView bodyView = owner.bodyView;
					// if the user selected another item between startQuery()
					// and onQueryComplete(), query again for the current selection
					long rowId = c.getLong(c.getColumnIndex("_id"));
					if (selectedId != rowId) {
						// The cast keeps only the low 32 bits of the id; arg2 1 forces the reload.
						Message msg = obtainMessage(100, (int) selectedId, 1);
						msg.sendToTarget();
						return;
					}

					// Reloads only when the shown body is stale or belongs to another row.
					if (bodyView.isStale() || bodyView.getRowId() != rowId) {
						owner.cancelQuery(200); // cancel the pending query
						owner.clearBody();

						owner.bodyTask = new BodyLoadTask(owner);
						RecordData record = new RecordData();
						// RecordData fields are reused: count holds the body type, timestamp the
						// row id, title the decrypted body, selected the truncated flag and
						// expanded the unread flag.
						record.count = c.getInt(c.getColumnIndex("body_type"));
						record.timestamp = rowId;
						record.title = SecureStore.decryptIfEnabled(c.getString(c.getColumnIndexOrThrow("body")));
						record.selected = (c.getInt(c.getColumnIndexOrThrow(
								"body_truncated") ) == 1);
						record.expanded = (c.getInt(c.getColumnIndexOrThrow(
								"read") ) == 0);
						owner.bodyTask.execute(record);
					}

					owner.setCurrentId(rowId);

				}
			}
		} catch (Exception e) {
			//if an error occurs in the treatment of a newly selected item
			//resets the current item to the current id.
			Long articleId = (Long) cookie;
			// No cookie means the failing item is unknown; -1 shows the error.
			if (articleId == null) {
				articleId = -1l;
			}

			if (owner.itemList != null) {
				long selectedId = owner.itemList.getSelectedItemId();

				owner.clearBody();
				// Error shown only for the failed item if it is still selected; otherwise the
				// current selection is loaded again.
				if (articleId == -1l || articleId == selectedId) {
					owner.bodyView.showStatus(2, articleId, "", true, false);

					Toast.makeText(owner.activity,
							owner.activity.getString(R.string.error_body_loading),
							Toast.LENGTH_SHORT).show();

				} else {
					// if articleId <> -1 and articleId != selectedItemId
					Message msg = obtainMessage(100, (int) selectedId, 1);
					msg.sendToTarget();
				}
			}
		} finally {
			c.close();
		}
	}
}
