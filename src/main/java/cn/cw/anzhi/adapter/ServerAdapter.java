/*
 * Lists Server entries as ContentTipView rows whose text is the name followed by the status in
 * parentheses. At most one row, selectedItem, is highlighted grey. setSelectedItem and setServers
 * change that state and redraw, and getView reads it for each row.
 */
package cn.cw.anzhi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cw.anzhi.model.Server;
import cn.cw.anzhi.ui.ContentTipView;

import java.util.List;

public class ServerAdapter extends BaseAdapter {
	private List<Server> servers;
	private Context context;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedItem is called.
	 */
	private	int	selectedItem = -1;

	@Override
	public Object getItem(int position) {
		return getServer(position);
	}

	public ServerAdapter(Context context, List<Server> servers) {
		this.context  = context;
		this.servers = servers;
	}
	
	public void setSelectedItem(int selectItem)	{
		this.selectedItem = selectItem;
		notifyDataSetChanged();
	}

	public void setServers(List<Server> servers) {
		this.servers = servers;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (servers == null || servers.isEmpty())
			return 0;
		return servers.size();
	}

	public Server getServer(int position) {
		return servers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServerViewHolder holder;
		ContentTipView itemLayout;
		if (convertView == null) {
			holder  = new ServerViewHolder();
            itemLayout = new ContentTipView(context);
            holder.contentView  =itemLayout.getContentTv();
            convertView = itemLayout;
            convertView.setTag(holder);
        } else {
        	holder =(ServerViewHolder) convertView.getTag();
        }
		// The background is set on both branches because a recycled view may still carry the
		// highlight from its previous position.
		if(position==selectedItem){
			holder.contentView.setBackgroundColor(0xffcecece);
		}else{
			holder.contentView.setBackgroundColor(Color.TRANSPARENT);
		}
		// For example, name "S1" with status "ok" shows as "S1(ok)".
		holder.contentView.setText(getServer(position).getName() + "(" + getServer(position).getStatus() + ")");

		return convertView;
		
	}

	final class ServerViewHolder {
		TextView contentView;
	}

}
