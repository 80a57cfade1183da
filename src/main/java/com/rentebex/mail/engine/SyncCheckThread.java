/*
 * Runs a sync check on its own thread and, when a handler is set, posts what 3 for result 1 or -1
 * otherwise, with the raw result in arg1.
 */
package com.rentebex.mail.engine;

import android.os.Handler;
import android.os.Message;

import java.util.Properties;

class SyncCheckThread extends Thread
{
    SyncCheckThread(SyncLauncher syncLauncher, Properties prop, Handler handler)
    {
        super();
        controller = syncLauncher;
        this.params = prop;
        this.handler = handler;
    }

    public void run()
    {
        int i_result = SyncControllerService.checkSync(controller.context, params);
        if(handler != null)
        {
            Message message = new Message();
            message.what = i_result != 1 ? -1 : 3;
            message.arg1 = i_result;
            handler.sendMessage(message);
        }
    }

    final Handler handler;
    final SyncLauncher controller;
    final Properties params;

}
