/*
 * Anchor settings response holding one-to-one income for this week and last week, plus the list of
 * services with prices. modifyServicePrice updates one entry of that list at a time.
 */
package com.jalrevex.entity.response;

import com.jalrevex.entity.ServiceInfoData;
import java.util.List;

/**
 * 主播设置：收入与服务价格
 */
public class AnchorSettingsData {
    private Income week_1v1_income;
    private List<ServiceInfoData> service_list;

    public Income getWeek_1v1_income() {
        return week_1v1_income;
    }

    public List<ServiceInfoData> getService_list() {
        return service_list;
    }

    /**
     * 一对一收入：本周与上周
     */
    public static class Income {
        /**
         * Plain ints that read 0 when the server omits them.
         */
        private int week;
        private int last_week;

        public int getWeek() {
            return week;
        }

        public int getLast_week() {
            return last_week;
        }
    }
}
