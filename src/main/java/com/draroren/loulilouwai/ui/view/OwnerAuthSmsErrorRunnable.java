/*
 * Runs after a failed SMS event: closes the loading dialog, parses the error's message as JSON and
 * toasts its detail field when it is not empty.
 */
package com.draroren.loulilouwai.ui.view;

import org.json.JSONObject;

import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

class OwnerAuthSmsErrorRunnable
  implements Runnable
{
  final OwnerAuthSmsEventHandler smsHandler;
  final Object throwable;

  OwnerAuthSmsErrorRunnable(OwnerAuthSmsEventHandler smsHandler, Object throwable)
  {
    this.smsHandler = smsHandler;
    this.throwable = throwable;
  }

  public void run()
  {
    this.smsHandler.fragment.loadingDialog.dismiss();
    // A payload that is not a Throwable, a message that is not JSON, or a missing status or detail
    // key throws into the catch, which only logs, so no toast appears.
    try {
      JSONObject obj = new JSONObject(((Throwable)this.throwable).getMessage().toString());
      obj.get("status").toString();
      String detail = obj.get("detail").toString();
      if (!StringUtils.isEmpty(detail))
        this.smsHandler.fragment.showToast(detail, this.smsHandler.fragment.hostActivity);
    }
    catch (Exception e) {
      LogUtils.printError("呵呵---" + e.getMessage());
    }
  }
}
