/*
 * Reads two status-information flags from the MDM intent and takes no further action.
 * processDelete returns the mdm_status_infomation_delete extra, and processChange returns the
 * mdm_status_infomation_change extra.
 */
package com.rentebex.mail.mdm;

import android.content.Context;
import android.content.Intent;

public class MdmStatusInfoHandler extends MdmHandler{
    final MdmIntentService statusService;

    public MdmStatusInfoHandler(MdmIntentService statusService, Context context, Intent intent) {
        super(statusService, context, intent);
        this.statusService = statusService;
    }

    /**
     * A null intent or a missing extra yields false.
     */
    private boolean handleStatusInfoDelete() {
        boolean ret = false;
        if (null == intent)
            return ret;

        ret = intent.getBooleanExtra(
                "mdm_status_infomation_delete", false);
        return ret;
    }

    private boolean handleStatusInfoChange() {
        boolean ret = false;
        if (null == intent)
            return ret;

        // Unlike the other handlers, a true value here triggers no log entry and no service start.
        ret = intent.getBooleanExtra(
                "mdm_status_infomation_change", false);
        return ret;
    }

    @Override
    public boolean processDelete() {
        return handleStatusInfoDelete();
    }

    @Override
    public boolean processChange() {
        return handleStatusInfoChange();
    }

}
