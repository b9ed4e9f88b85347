/*
 * Lists seven fixed payment channels as LabelRow rows. The selected row has a selected background
 * and white text, and the other rows have a transparent background and grey text. Each row's text
 * comes from payTypeLabels by index, which lines up with the order payTypes is filled in the
 * constructor. setSelectedPosition stores a new index and redraws the list.
 */
package cn.cw.anzhi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cw.anzhi.model.PayChannel;
import cn.cw.anzhi.ui.LabelRow;
import cn.cw.anzhi.util.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class PayTypeAdapter extends BaseAdapter {

	/**
	 * Starts at 0, so the first channel is selected before any call to setSelectedPosition.
	 */
	private int selectedPosition = 0;
	private Context context;
	/**
	 * Each label must sit at the same index as its channel in payTypes, because rows take their
	 * text from here and not from the PayChannel.
	 */
	private static final String[] payTypeLabels = new String[]{"移动卡充值","联通卡充值","支付宝","财付通","骏网一卡通","银联卡","电信卡充值"};
	private List<PayChannel> payTypes;

	public PayTypeAdapter(Context context){
		this.context = context;
		// The order of these adds sets each channel's row index, which getPayType maps back to the
		// chosen channel.
		payTypes = new ArrayList<PayChannel>();
		payTypes.add(PayChannel.cmcc);
		payTypes.add(PayChannel.cucc);
		payTypes.add(PayChannel.alipay);
		payTypes.add(PayChannel.tenpay);
		payTypes.add(PayChannel.jcard);
		payTypes.add(PayChannel.unionpay);
		payTypes.add(PayChannel.ctcc);
	}
	
	/**
	 * 设置当前选中的项
	 * @param selectItem 当前选中的项
	 */
	public void setSelectedPosition(int selectItem){
		selectedPosition = selectItem;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return payTypes != null && !payTypes.isEmpty() ? payTypes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getPayType(position);
	}
	
	/**
	 * The index must be below the seven channels added in the constructor.
	 */
	public PayChannel getPayType(int position) {
		return payTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PayTypeHolder holder = null;
        if (convertView == null) {
        	
        	holder = new PayTypeHolder();
        	LabelRow itemLayout = new LabelRow(context);
        	holder.textView= itemLayout.getContentTv();
            convertView = itemLayout;
            convertView.setTag(holder);
        } else {
            holder = (PayTypeHolder) convertView.getTag();
        }
        
        // Both branches set the background and the text color, because a recycled row may carry
        // the selected style.
        if (position == selectedPosition) {
        	holder.textView.setBackgroundResource(ResourceIds.DrawableRes.payTypeSelectedBg);
        	holder.textView.setTextColor(Color.WHITE);
        }else{
        	holder.textView.setBackgroundColor(Color.TRANSPARENT);
        	holder.textView.setTextColor(0xff525252);
        }
        
        // The text is looked up by row index, so it relies on payTypeLabels and payTypes having
        // the same order and length.
        holder.textView.setText(payTypeLabels[position]);
        return convertView;
	}
	
	final class PayTypeHolder {
		TextView textView;
	}
}
