/*
 * Looks up a display message for a payment error code, and falls back to "-1" for codes without an
 * entry.
 */
package cn.cw.anzhi.pay;

import android.util.SparseArray;

public class ErrorCodes {

	public static final String DEFAULT_MESSAGE = "-1";

  private static SparseArray<String> messages = new SparseArray<String>();
  static {
    messages.put(104, "卡号或密码输入有误,请重新输入.");
    messages.put(106, "系统繁忙，暂停提交.");
    messages.put(913, "该地方卡暂时不支持.");
    messages.put(915, "卡面额非法.");
    messages.put(916, "商户不支持该充值卡的支付.");
    // The pay adapters also report parse failures as code 0, which maps to this text.
    messages.put(0, "网络连接失败.");
  }

  public static String getErrorMessage(int errorCode) {
    return messages.get(errorCode, DEFAULT_MESSAGE);
  }

}
