/*
 * Handler that applies a JPush alias: a message with what 1001 carries the alias String in obj and
 * leads to setAliasAndTags on the fragment's host activity, with the fragment's aliasCallback
 * receiving the result. That callback can post the same 1001 message back here, so the two classes
 * together form a retry loop.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Handler;
import android.os.Message;

import com.draroren.loulilouwai.utils.LogUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * 别名设置
 */
class AliasSetHandler extends Handler {

    final BaseFragment fragment;

    AliasSetHandler(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            // Tags are passed as null and the alias comes from msg.obj. Any other what value is
            // only logged.
            case 1001:
                LogUtils.info(fragment.logTag, "Set alias in handler.");
                // 调用 JPush 接口来设置别名。
                JPushInterface.setAliasAndTags(fragment.hostActivity,
                        (String) msg.obj,
                        null,
                        fragment.aliasCallback);
                break;
            default:
                LogUtils.info(fragment.logTag, "Unhandled msg - " + msg.what);
        }
    }
}
