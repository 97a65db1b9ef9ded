/*
 * Carries a login reply: BaseEvent keeps cmd, serial and result, while the account and third-party
 * account sit in public fields that callers read directly.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.ThirdAccount;

/**
 * 账号登录回调
 */
public class AccountLoginEvent extends BaseEvent {
    public Account account;
    public ThirdAccount thirdAccount;

    public AccountLoginEvent(int cmd, int serial, int result, Account account, ThirdAccount thirdAccount) {
        super(cmd, serial, result);
        this.account = account;
        this.thirdAccount = thirdAccount;
    }
}
