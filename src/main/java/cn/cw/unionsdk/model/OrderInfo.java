/*
 * Response model that holds the order number returned when an order is created.
 */
package cn.cw.unionsdk.model;

/**
 * 订单信息
 */
public class OrderInfo extends BaseResponse{

    //订单号
    private String ordernum;

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }
}
