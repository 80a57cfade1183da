/*
 * Runs a login on its own thread and, when a handler is set, posts the outcome. what is 0 for
 * result 1, with the same Properties in obj, and -1 otherwise, with the error detail from
 * AccountSetupHelper in obj for result -4. arg1 always holds the raw result.
 */
package com.rentebex.mail.engine;

import android.os.Handler;
import android.os.Message;

import com.rentebex.mail.engine.activesync2.AccountSetupHelper;

import java.util.Properties;

class SyncLoginThread extends Thread
{
  SyncLoginThread(SyncLauncher controller, Properties properties, Handler handler)
  {
    super();
    this.controller = controller;
    this.params = properties;
    this.handler = handler;
  }
  public void run()
  {
    int i_result = SyncControllerService.login(controller.context, params);
    if (this.handler != null)
    {
      Message message = new Message();
      message.what = (i_result == 1 ? 0 : -1);
      message.arg1 = i_result;
      if (i_result == 1)
        message.obj = this.params;
      else if (i_result == -4)
        message.obj = AccountSetupHelper.getErrorDetail();
      this.handler.sendMessage(message);
    }
  }
  
  final SyncLauncher controller;
  final Properties params;
  final Handler handler;

}
