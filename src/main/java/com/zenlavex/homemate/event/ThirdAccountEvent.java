/*
 * Carries a third-party account reply; the ThirdAccount sits in a public field beside BaseEvent's
 * cmd, serial and result.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.ThirdAccount;

/**
 * 第三方账号结果事件
 */
public class ThirdAccountEvent extends BaseEvent {
    public ThirdAccount thirdAccount;

    public ThirdAccountEvent(int cmd, int serial, int result, ThirdAccount thirdAccount) {
        super(cmd, serial, result);
        this.thirdAccount = thirdAccount;
    }
}
