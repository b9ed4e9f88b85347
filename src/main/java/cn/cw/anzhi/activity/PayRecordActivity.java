/*
 * Shows the current account's pay records as a text list under a title bar. onCreate builds the
 * whole layout in code: a 45dp title bar whose left button closes the screen, then a ListView. It
 * then calls loadRecords, which shows a progress dialog and asks ApiClient for the records using
 * the stored user id and session id. On success each record becomes one multi-line text row and
 * the adapter is set on the UI thread. On error the message for the error code is shown.
 */
package cn.cw.anzhi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.cw.anzhi.api.ApiClient;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.PayRecord;
import cn.cw.anzhi.model.PayRecordsResponse;
import cn.cw.anzhi.net.ResponseCallback;
import cn.cw.anzhi.ui.TitleBarView;
import cn.cw.anzhi.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录界面
 */
public class PayRecordActivity extends BaseActivity {
	/**
	 * Assigned in onCreate before loadRecords runs, so the success callback always finds the list.
	 */
	private ListView recordLv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, which happens further down
		// in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TitleBarView barView = new TitleBarView(this);
		barView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 45.0F)));
		barView.getTitleTv().setText("充值记录");
		// INVISIBLE hides the right button but keeps its space in the bar's layout.
		barView.getRightBtn().setVisibility(View.INVISIBLE);
		barView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(barView);
		recordLv = new ListView(this);
		layout.addView(recordLv);
		setContentView(layout);
		// Called after setContentView so the progress dialog has a window and the list already
		// exists.
		loadRecords();
	}

	/**
	 * 查询当前账号的充值记录(100017)
	 */
	private void loadRecords() {
		showProgress("加载中...");
		ApiClient.queryPayRecords(this, SessionStore.getAccount(this).getUserId(),
				SessionStore.getAccount(this).getSessionId(), new ResponseCallback() {
					@Override
					public void onSuccess(BaseResponse response) {
						// Both callbacks close the progress dialog before doing anything else.
						dismissProgress();
						// A reply of any other type closes the dialog and leaves the list empty.
						if (response instanceof PayRecordsResponse) {
							// The rows are built on the callback's thread; only the adapter change
							// goes through runOnUiThread, because views may only be touched on the
							// UI thread.
							final List<String> rows = new ArrayList<String>();
							for (PayRecord record : ((PayRecordsResponse) response).getPayRecords()) {
								// Each row has four lines: the order number, the time, the amount
								// and pay type together, and the status.
								rows.add("订单号: " + record.getOrderNum() + "\n充值时间: " + record.getDateTime()
										+ "\n金额: " + record.getBill() + "  支付方式: " + record.getPayType()
										+ "\n状态: " + record.getRecordStatus());
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// simple_list_item_1 shows each string in one text item, so
									// the line breaks in a row appear inside that item.
									recordLv.setAdapter(new ArrayAdapter<String>(PayRecordActivity.this,
											android.R.layout.simple_list_item_1, rows));
								}
							});
						}
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						dismissProgress();
						showErrorCode(errorCode);
					}
				});
	}
}
