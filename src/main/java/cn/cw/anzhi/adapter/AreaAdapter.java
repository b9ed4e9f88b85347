/*
 * Shows a list of Area objects as rows built from ContentTipView, each displaying the area's name.
 * At most one row is drawn with a grey background, the one whose index equals selectedPosition.
 * Calling setSelectedPosition stores a new index and asks the list to redraw, which moves the
 * highlight.
 */
package cn.cw.anzhi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cw.anzhi.model.Area;
import cn.cw.anzhi.ui.ContentTipView;

import java.util.List;

public class AreaAdapter extends BaseAdapter{

	/**
	 * -1 matches no row index, so nothing is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;
	private Context context;
	private List<Area> areas;
	
	/**
	 * 初始化区域数
	 * @param context
	 * @param areas
	 */
	public AreaAdapter(Context context, List<Area> areas){
		this.context = context;
		this.areas = areas;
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
		// A null or empty list gives zero rows, so the list never asks for an item in that case.
		return areas != null && !areas.isEmpty() ? areas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getArea(position);
	}
	
	public Area getArea(int position) {
		// There is no bounds check; this relies on the list asking only for indexes below
		// getCount.
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AreaHolder holder = null;
        // The holder keeps the row's TextView in the view tag, so a recycled row can skip the
        // lookup.
        if (convertView == null) {
        	
        	holder = new AreaHolder();
        	ContentTipView itemLayout = new ContentTipView(context);
        	holder.textView= itemLayout.getContentTv();
            convertView = itemLayout;
            convertView.setTag(holder);
        } else {
            holder = (AreaHolder) convertView.getTag();
        }
        
        // Both branches set the background because a recycled row may still carry the grey
        // highlight from another position.
        if (position == selectedPosition) {
        	holder.textView.setBackgroundColor(0xffcecece);
        }else{
        	holder.textView.setBackgroundColor(Color.TRANSPARENT);
        }
        
        holder.textView.setText(getArea(position).getName());
        return convertView;
	}
	
	final class AreaHolder {
		TextView textView;
	}
}
