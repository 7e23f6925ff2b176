/*
 * Plain holder for one withdrawal row. The four values are strings, stored by the setters and
 * returned unchanged by the getters, with no parsing or checks. Any field never set reads as null.
 */
package com.ralmevia.unique.wallpaper.History;

/**
 * One withdrawal from withdraw_history.
 */
public class HistoryItem {
    private String amount, mobile, status, payDatetime;

    public String getAmount() {
        return amount;
    }

    public String getMobile() {
        return mobile;
    }

    public String getStatus() {
        return status;
    }

    public String getPayDatetime() {
        return payDatetime;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPayDatetime(String payDatetime) {
        this.payDatetime = payDatetime;
    }
}
