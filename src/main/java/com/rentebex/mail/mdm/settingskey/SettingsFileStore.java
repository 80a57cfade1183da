/*
 * Writes exported settings text to timestamped files in the Settings folder and reads a chosen
 * file back as a string; both methods catch I/O errors and print a stack trace instead of
 * throwing.
 */
package com.rentebex.mail.mdm.settingskey;

import android.content.Context;
import android.util.Log;

import com.rentebex.mail.engine.AccountStore;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

public class SettingsFileStore {
	private static final String logTag = SettingsFileStore.class.getSimpleName();

	public static boolean saveSettingsFile(Context context, String data) {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1; all fields are zero-padded, and two saves
		// within the same second produce the same name, so FileWriter overwrites the earlier file.
		String fileName = String.format("settings_%04d%02d%02dT%02d_%02d_%02d",
				c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
		File dir = new File(settingsDir());
		// mkdirs returns false when the folder already exists, so the log line appears only on
		// creation.
		if (dir.mkdirs()) {
			Log.i(logTag, "Dir Created : " + dir);
		}
		FileWriter fw = null;
		BufferedWriter bw = null;
		File file = new File(dir, fileName);
		try {
			fw = new FileWriter(file);
			bw = new BufferedWriter(fw);
			bw.write(data);
			bw.flush();
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/** The Settings folder under the app's storage root on external storage. */
	public static String settingsDir() {
		return AccountStore.getStoragePath() + "/Settings";
	}

	public static String readFile(File file) {
		String result = "";
		FileReader fr = null;
		try {
			fr = new FileReader(file);
			StringBuffer buf = new StringBuffer();
			int readed;
			try {
				// Reads one char at a time while read() returns a positive value; if the file is
				// missing or reading fails, "" is returned.
				while ((readed = fr.read()) > 0) {
					buf.append((char) (readed));
				}
				fr.close();
				result = buf.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

}
