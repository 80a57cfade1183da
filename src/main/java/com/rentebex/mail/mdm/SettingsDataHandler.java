/*
 * Handles the settings part of an MDM intent. The delete flag is only logged. The change flag
 * loads the settings JSON through MdmUtils, imports it with a new SettingsImporter, and then
 * requests an immediate sync pass limited to this app's package.
 */
package com.rentebex.mail.mdm;

import android.content.Context;
import android.content.Intent;

import com.rentebex.mail.mdm.settingskey.SettingsImporter;
import com.rentebex.mail.provider.EventLog;

public class SettingsDataHandler extends MdmHandler{
    final MdmIntentService settingsService;

    public SettingsDataHandler(MdmIntentService settingsService, Context context, Intent intent) {
        super(settingsService, context, intent);
        this.settingsService = settingsService;
    }

    /**
     * A null intent or a missing extra returns false; a true value causes only a log entry.
     */
    private boolean handleSettingsDelete() {
        boolean ret = false;
        if (null == intent)
            return ret;

        ret = intent.getBooleanExtra(
                "settings_data_delete", false);
        if (ret) {
            EventLog.logInfo(settingsService, MdmIntentService.TAG, "Mdm Settings delete");
        }
        return ret;
    }

    private boolean handleSettingsChange() {
        boolean ret = false;
        if (null == intent)
            return ret;
        ret = intent.getBooleanExtra(
                "settings_data_change", false);
        if (ret) {
            EventLog.logInfo(settingsService, MdmIntentService.TAG, "Mdm Settings change");
            // The import runs before the sync request, so the sync is asked for only after
            // importSettings returns.
            String json = MdmUtils.loadSettingsJson(settingsService);
            SettingsImporter importer = new SettingsImporter();
            importer.importSettings(settingsService, json);

            Intent broadcastIntent = new Intent(
                    "com.rentebex.mail.intent.action.SYNC_ITEMS");
            broadcastIntent.putExtra("RunImmediately", true);
            settingsService.startService(broadcastIntent.setPackage(settingsService.getPackageName()));
        }
        return ret;
    }

    @Override
    public boolean processDelete() {
        return handleSettingsDelete();
    }

    @Override
    public boolean processChange() {
        return handleSettingsChange();
    }

}
