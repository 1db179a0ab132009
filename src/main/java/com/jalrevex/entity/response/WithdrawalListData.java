/*
 * Withdrawal history page, parsed as a flat data list of records; each record is read-only after
 * parsing.
 */
package com.jalrevex.entity.response;

import java.util.List;

/**
 * 提现记录（分页）
 */
public class WithdrawalListData {
    private List<WithdrawalRecord> data;

    public List<WithdrawalRecord> getData() {
        return data;
    }

    /**
     * status 0 审核中，1 已到账，2 未通过；金额单位：分
     */
    public static class WithdrawalRecord {
        /**
         * The amount is in fen, so 1050 means 10.50 yuan.
         */
        private int money;
        private int status;
        private long create_timestamp;

        public int getMoney() {
            return money;
        }

        public int getStatus() {
            return status;
        }

        public long getCreate_timestamp() {
            return create_timestamp;
        }
    }
}
