/*
 * Runs a folder sync on its own thread and, when a handler is set, posts the outcome: what is 2
 * for result 1 and -1 otherwise, arg1 holds the raw result, and for result -4 obj carries the
 * error detail from AccountSetupHelper.
 */
package com.rentebex.mail.engine;

import android.os.Handler;
import android.os.Message;

import com.rentebex.mail.engine.activesync2.AccountSetupHelper;

import java.util.Properties;

class FolderSyncThread extends Thread
{
    final Properties params;
    final Handler handler;

    FolderSyncThread(SyncLauncher syncLauncher, Properties properties, Handler handler)
    {
        super();
        this.controller = syncLauncher;
        this.params = properties;
        this.handler = handler;
    }
    
    final SyncLauncher controller;

    @Override
    public void run() {
        int i_result = SyncControllerService.syncFolders(controller.context, params);
        if(handler != null)
        {
            Message message = new Message();
            message.what = i_result != 1 ? -1 : 2;
            message.arg1 = i_result;
            if(i_result == -4)
            {
                message.obj = AccountSetupHelper.getErrorDetail();
            }
            handler.sendMessage(message);
        }
    }
}
