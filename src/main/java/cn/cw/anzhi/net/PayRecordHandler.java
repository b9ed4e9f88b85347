/*
 * Converts a recharge-history response into a PayRecordsResponse. The body is URL-decoded and
 * parsed as JSON. On status 200 each entry of the record array becomes a PayRecord, kept in array
 * order, and the list goes to onSuccess. Other statuses report the error field. Invalid JSON, a
 * missing status, error or record field, or a non-object entry reports ERROR_CODE_2002.
 */
package cn.cw.anzhi.net;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.anzhi.model.PayRecord;
import cn.cw.anzhi.model.PayRecordsResponse;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.JsonUtil;
import cn.cw.anzhi.util.StringUtils;

public class PayRecordHandler implements ResponseListener {

    private ResponseCallback callback;

    public PayRecordHandler(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String ret, Object obj) {
        if (!StringUtils.isEmpty(ret)) {
            try {
                ret = URLDecoder.decode(ret, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            JSONObject jsonObj = new JSONObject(ret);
            int status = jsonObj.getInt("status");
            PayRecordsResponse payRecord = new PayRecordsResponse();
            payRecord.setStatus(status);
            if (200 == status) {//充值记录
                List<PayRecord> payRecords = new ArrayList<PayRecord>();
                // The record array is required even on success; without it onSuccess is never
                // called and the caller gets ERROR_CODE_2002 instead. An empty array yields an
                // empty list.
                JSONArray recordArr = jsonObj.getJSONArray("record");
                for (int i = 0; i < recordArr.length(); i++) {
                    PayRecord record = new PayRecord();
                    JSONObject recordObj = recordArr.getJSONObject(i);
                    // Each entry's own status is read as a string and is separate from the
                    // response's numeric status.
                    record.setRecordStatus(JsonUtil.getStringValue(recordObj, "status"));
                    record.setOrderNum(JsonUtil.getStringValue(recordObj, "ordernum"));
                    record.setDateTime(JsonUtil.getStringValue(recordObj, "datetime"));
                    record.setBill(JsonUtil.getStringValue(recordObj, "bill"));
                    record.setPayType(JsonUtil.getStringValue(recordObj, "paytype"));
                    payRecords.add(record);
                }
                payRecord.setPayRecords(payRecords);
                callback.onSuccess(payRecord);
            } else {
                payRecord.setError(jsonObj.getInt("error"));
                callback.onError(payRecord.getError(), "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(ErrorCodes.ERROR_CODE_2002, e.getMessage());
        }
    }

    @Override
    public void onError(int errorCode, Exception e) {
        callback.onError(errorCode, e.getMessage());
    }
}
