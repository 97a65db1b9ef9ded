/*
 * Result event pairing an Account with its Authority for a command reply, keyed by its own uid
 * field rather than the base one.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Authority;

public class AccountAuthorityEvent extends BaseEvent {
    private String targetUid;//用户uid
    private Account account;
    private Authority authority;

    public AccountAuthorityEvent(int cmd, int serial, int result, String uid, Account account, Authority authority) {
        super(cmd, serial, result);
        this.account = account;
        this.authority = authority;
        this.targetUid = uid;
    }

    public Account getAccount() {
        return account;
    }

    public Authority getAuthority() {
        return authority;
    }

    /**
     * Returns the uid passed to the constructor; BaseEvent.setUid writes the base field, which
     * this method does not read.
     */
    @Override
    public String getUid() {
        return targetUid;
    }
}
