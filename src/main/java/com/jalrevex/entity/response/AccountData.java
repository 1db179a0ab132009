/*
 * Wrapper matching the account/info response, whose data holds a single account_info object.
 */
package com.jalrevex.entity.response;

import com.jalrevex.entity.AccountInfo;

/**
 * 账户信息的外层
 */
public class AccountData {
    private AccountInfo account_info;

    public AccountInfo getAccount_info() {
        return account_info;
    }
}
