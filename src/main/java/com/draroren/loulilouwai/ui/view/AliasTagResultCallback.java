/*
 * Receives the JPush alias result and logs it. On code 6002 it posts message 1001 with the same
 * alias to the fragment's aliasHandler, which calls setAliasAndTags again with this callback. The
 * retry repeats until a code other than 6002 comes back.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.utils.LogUtils;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

/**
 * 别名标签返回
 */
class AliasTagResultCallback implements TagAliasCallback {
    final BaseFragment fragment;

    AliasTagResultCallback(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        String logs;
        switch (code) {
            case 0:
                logs = "Set tag and alias success";
                LogUtils.info(fragment.logTag, logs);
                break;
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                LogUtils.info(fragment.logTag, logs);
                // 1000 * 60 ms is the 60-second delay named in the log text. obtainMessage puts
                // the alias into msg.obj, where AliasSetHandler reads it.
                fragment.aliasHandler.sendMessageDelayed(fragment.aliasHandler.obtainMessage(1001, alias), 1000 * 60);
                break;
            default:
                logs = "Failed with errorCode = " + code;
                LogUtils.info(fragment.logTag, logs);
        }
        // Every branch assigns logs, so it is always set here.
        LogUtils.debugAt(logs);
    }
}
