/*
 * Holds one PayRecord list over the base response, stored and returned as the same reference, null
 * until set.
 */
package cn.cw.anzhi.model;

import java.util.List;

/**
 * 玩家对应的充值记录的返回数据
 * 
 */
public class PayRecordsResponse extends BaseResponse
{
    private List<PayRecord> payRecords;

    public List<PayRecord> getPayRecords()
    {
        return payRecords;
    }

    public void setPayRecords(List<PayRecord> payRecords)
    {
        this.payRecords = payRecords;
    }

}
