/*
 * Static helpers for MDM code: bit-flag tests on int masks, a protocol version check, and readers
 * for the pushed settings JSON and the roaming switch. Each reader returns a fallback value (false
 * or an empty string) on the exceptions it catches.
 */
package com.rentebex.mail.mdm;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.ActivatedAccountNotFoundException;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

public class MdmUtils 
{
    public static String TAG;
    /**
     * Process-wide switch; both popup click listeners clear it.
     */
    private static boolean active;
    
    static {
        MdmUtils.TAG = MdmUtils.class.getSimpleName();
        MdmUtils.active = false;
    }
    
    public static void setActive(final boolean active) {
        MdmUtils.active = active;
    }
    
    public static boolean hasFlag(final int flag, final int n) {
        // True only if every bit of n is set. For example, hasFlag(0x1e01, 0x100) is false, and n
        // = 0 is always true.
        return n == (flag & n);
    }
    
    public static int clearFlag(final int n, final int n2) {
        // Example: clearFlag(0x1f00, 0x100) gives 0x1e00.
        return ~n2 & n;
    }
    
    public static boolean isVersionSupported(final Context context) {
        boolean supported = false;
        try {
            final ProtocolVersion protocolVersion = AccountStore.getInstance(context).getProtocolVersion();
            // Any RuntimeException from the store leaves supported false.
            supported = (protocolVersion.compareTo(ProtocolVersion.MIN_NOTES_VERSION) >= 0);
        }
        catch (RuntimeException ex) {}
        return supported;
    }
    
    public static String loadSettingsJson(final Context context) {
        String string = "";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SettingsDataContract.contentUri, null, null, null, null);
            // Only the first row is read. A null cursor, no row or any exception yields an empty
            // string.
            if (cursor != null && cursor.moveToFirst()) {
                string = cursor.getString(cursor.getColumnIndexOrThrow("settings_data_json_string"));
            }
        }
        catch (Exception ex) {
            Log.e(MdmUtils.TAG, ex.getMessage());
            string = "";
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return string;
    }
    
    public static boolean isProfileInRoaming(final Context context) {
        boolean enabled = false;
        try {
            enabled = (AccountStore.getInstance(context).getInt("enable_profile_in_roaming") != 0);
        }
        catch (ActivatedAccountNotFoundException ex) {}
        return enabled;
    }
}
