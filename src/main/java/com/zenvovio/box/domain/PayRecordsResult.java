/*
 * Pages through payment records under a field named data instead of the c wrapper that most paged
 * answers here use, so shared paging code can't reach these rows through getC. DataBean holds
 * now_page, total_page and ListsBean rows of order id, game name, amount, pay type and time, all
 * strings.
 */
package com.zenvovio.box.domain;

import java.util.List;

/**
 * A page of payment records (Pay/ptbRecord, Pay/gameRecord).
 */
public class PayRecordsResult {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {

        private int now_page;
        private int total_page;
        private List<ListsBean> lists;

        public int getNow_page() { return now_page; }
        public int getTotal_page() { return total_page; }
        public List<ListsBean> getLists() { return lists; }

        public static class ListsBean {

            private String orderid;
            private String gamename;
            private String amount;
            private String paytype;
            private String time;

            public String getOrderid() { return orderid; }
            public String getGamename() { return gamename; }
            public String getAmount() { return amount; }
            public String getPaytype() { return paytype; }
            public String getTime() { return time; }
        }
    }
}
