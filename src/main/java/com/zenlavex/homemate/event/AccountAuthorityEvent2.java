/*
 * Carries a reply's cmd, serial and result through BaseEvent together with the uid it concerns.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Authority;

/**
 * 账户权限返回结果事件
 */
public class AccountAuthorityEvent2 extends BaseEvent {
	private String uid;


    /**
     * Only cmd, serial and result reach BaseEvent.
     */
    public AccountAuthorityEvent2(int cmd, int serial, int result, String uid,
                                  Account account, Authority authority) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    /**
     * Returns this class's own uid field, not the value BaseEvent would give.
     */
    @Override
    public String getUid() {
        return uid;
    }

}
