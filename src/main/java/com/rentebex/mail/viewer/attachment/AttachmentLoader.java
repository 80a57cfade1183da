package com.rentebex.mail.viewer.attachment;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.rentebex.mail.engine.ChangeListener;

import java.io.File;
import java.util.Locale;

/**
 * Hands an attachment to its opener on the UI thread, and finds attachment files and types.
 */
public class AttachmentLoader implements Runnable {
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whatever thread calls load.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	private final String source;
	private final ChangeListener listener;
	private final Object cookie;

	private AttachmentLoader(String source, ChangeListener listener, Object cookie) {
		this.source = source;
		this.listener = listener;
		this.cookie = cookie;
	}

	/**
	 * Calls back onItemChanged(source, uri, cookie) later on the UI thread: the uri is the source
	 * itself when it is one, null for a local file path.
	 */
	public static AttachmentLoader load(Context context, String source, ChangeListener listener, Object cookie) {
		AttachmentLoader loader = new AttachmentLoader(source, listener, cookie);
		// The callback is posted even when load is called on the UI thread. The listener therefore
		// never runs before load returns, and cancel can still drop it.
		HANDLER.post(loader);
		return loader;
	}

	@Override
	public void run() {
		Uri uri = Uri.parse(source);
		listener.onItemChanged(source, uri.getScheme() != null ? uri : null, cookie);
	}

	/** Drops the callback if it has not run yet. */
	public void cancel() {
		// This removes only the posts of this loader instance.
		HANDLER.removeCallbacks(this);
	}

	/** The file of that name in the cache directory, where downloaded bodies are written. */
	public static File getFile(Context context, String name) {
		return new File(context.getCacheDir(), name);
	}

	/** The type for the file name's extension, or def when it has none or it is unknown. */
	public static String resolveMimeType(String def, String file) {
		// The extension after the last dot is lowercased before lookup, so "a.PDF" is looked up as
		// "pdf", and "x.tar.gz" is looked up as "gz".
		int dot = file != null ? file.lastIndexOf('.') : -1;
		String type = dot < 0 ? null
				: MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.substring(dot + 1).toLowerCase(Locale.ROOT));
		return type != null ? type : def;
	}
}
