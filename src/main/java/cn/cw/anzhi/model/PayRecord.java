/*
 * One recharge record with every field kept as the server's text, amount included. Nothing is
 * parsed or checked here, and all fields are null until their setters run. Sorting or summing by
 * amount or time needs the caller to parse bill and dateTime first.
 */
package cn.cw.anzhi.model;

/**
 * 一条充值记录
 */
public class PayRecord {
    private String recordStatus; // 状态
    private String orderNum; // 订单号
    private String dateTime; // 充值时间
    private String bill; // 金额
    private String payType; // 支付方式

    public String getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(String recordStatus) {
        this.recordStatus = recordStatus;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getBill() {
        return bill;
    }

    public void setBill(String bill) {
        this.bill = bill;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
