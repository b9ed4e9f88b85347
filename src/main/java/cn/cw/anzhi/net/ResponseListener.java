/*
 * Receives a raw response body, or an error code with its exception.
 */
package cn.cw.anzhi.net;

public interface ResponseListener {

    void onResponse(String ret, Object obj);

    void onError(int errorCode, Exception e);
}
