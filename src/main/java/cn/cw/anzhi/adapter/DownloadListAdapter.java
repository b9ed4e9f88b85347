/*
 * Feeds an expandable list of downloads with two groups, each a DownloadGroup whose items are
 * DownloadInfo entries. Group rows show a title with the group's count and an open or closed icon.
 * Child rows show an icon, version, progress, size and a state icon. The constructor gets the
 * manager from DownloadManager.getInstance and gives it the Handler that this adapter's listeners
 * post to. A click on a child's state icon goes to DownloadClickListener, which reads this
 * adapter's context, downloadManager and handler. A tap on a row's left area toggles one selected
 * (group, child) pair, which shows that row's delete panel, and the delete button posts
 * MSG_DELETE_TASK with the DownloadInfo.
 */
package cn.cw.anzhi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cw.anzhi.activity.DownloadActivity;
import cn.cw.anzhi.api.AsyncImageLoader;
import cn.cw.anzhi.api.DownloadManager;
import cn.cw.anzhi.model.DownloadGroup;
import cn.cw.anzhi.model.DownloadInfo;
import cn.cw.anzhi.net.BitmapLoadCallback;
import cn.cw.anzhi.ui.DownloadItemView;
import cn.cw.anzhi.ui.ExpandableTitleView;
import cn.cw.anzhi.util.DensityUtil;
import cn.cw.anzhi.util.LogUtil;
import cn.cw.anzhi.util.ResourceIds;
import cn.cw.anzhi.util.StringUtils;

import java.util.List;

public class DownloadListAdapter extends BaseExpandableListAdapter {

	/**
	 * Has package access so that DownloadClickListener can reach it, along with downloadManager
	 * and handler.
	 */
	Context context;  
    private List<DownloadGroup> groups;
    /**
     * selectedGroup and selectedChild are always changed together through setSelectedPosition, and
     * -1/-1 means no row is selected.
     */
    private int selectedGroup =-1;
    private int selectedChild =-1;
    DownloadManager downloadManager;
    /**
     * One loader is shared by every child row for its icon requests.
     */
    private AsyncImageLoader imageLoader;
    protected Handler handler;
  
    /**
     * 
     * @param context
     * @param downLoadItems
     */
    public DownloadListAdapter(Context context, Handler handler, List<DownloadGroup> downLoadItems){
        this.context=context;
        this.groups = downLoadItems;
        this.handler = handler;
        imageLoader = new AsyncImageLoader();
        downloadManager = DownloadManager.getInstance();
        // The manager gets the same handler that the click listeners post to, so it can report to
        // the same target.
        downloadManager.setHandler(handler);
    }
    
    /**
     * 
     * @param groups
     */
    public void setGroups(List<DownloadGroup> groups){
    	// Replaces the whole list and redraws. The new list must still hold at least two groups,
    	// because getGroupView reads indexes 0 and 1.
    	this.groups = groups;
    	this.notifyDataSetChanged();
    }
    
    public int getGroupCount() {
        // The number of groups is fixed at two whatever groups holds, and getGroupView styles only
        // positions 0 and 1.
        return 2;
    }

    public int getChildrenCount(int groupPosition) {
        // A null or empty item list gives zero children for that group.
        return groups.get(groupPosition).getItems()!=null && !groups.get(groupPosition).getItems().isEmpty() ?groups.get(groupPosition).getItems().size(): 0;
    }
    
    /**
     * 
     * @param groupPosition
     * @return
     */
    public DownloadGroup getDownloadGroup(int groupPosition){
    	return groups.get(groupPosition);
    }
    
    /**
     * 
     * @param groupPosition
     * @param childPosition
     * @return
     */
    public DownloadInfo getDownloadItem(int groupPosition, int childPosition){
    	// The cast expects every item in a group's list to be a DownloadInfo.
    	return (DownloadInfo)groups.get(groupPosition).getItems().get(childPosition);
    }

    public Object getGroup(int groupPosition) {
    	
    	return getDownloadGroup(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
    	
        return getDownloadItem(groupPosition,childPosition);
    }

    public long getGroupId(int groupPosition) {
    	// IDs are just positions. Since hasStableIds returns false, the list does not keep them
    	// across data changes.
    	return groups!=null && !groups.isEmpty() ? groupPosition : 0;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems() !=null && !groups.get(groupPosition).getItems().isEmpty() ? childPosition : 0;
    }

    public boolean hasStableIds() {
        return false;
    }
    
    public DownloadManager getDownloadManager() {
    	return downloadManager;
    }
    
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	
    	DownloadGroupHolder holder=null;
        // New rows are built from ExpandableTitleView and their parts are cached in the tag.
        // Recycled rows reuse that holder.
        if(convertView==null){
        	holder = new DownloadGroupHolder() ;
        	ExpandableTitleView groupItem = new ExpandableTitleView(context);
        	holder.tipLayout = null;
        	holder.titleTipIv = groupItem.getTitleTipIv();
        	holder.nameTv = groupItem.getNameTv();
        	holder.expandIv = groupItem.getExpandIv();
            convertView=groupItem;
            convertView.setTag(holder);
        }else{
        	holder = (DownloadGroupHolder) convertView.getTag();
        }
        
        // The expand icon follows isExpanded on each bind, so a recycled header never keeps
        // another group's state.
        if(isExpanded){
        	holder.expandIv.setBackgroundResource(ResourceIds.DrawableRes.expandOpen);
        }else{
        	holder.expandIv.setBackgroundResource(ResourceIds.DrawableRes.expandClose);
        }
        
        if(groupPosition == 0){
        	holder.titleTipIv.setImageResource(ResourceIds.DrawableRes.groupOneTip);
        	// The title string is formatted with the group's count, so it updates whenever the
        	// list redraws.
        	holder.nameTv.setText(context.getResources().getString(ResourceIds.StringRes.groupOneTitle,this.getDownloadGroup(0).getCount()));
        }else if(1== groupPosition){
        	holder.titleTipIv.setImageResource(ResourceIds.DrawableRes.groupTwoTip);
        	holder.nameTv.setText(context.getResources().getString(ResourceIds.StringRes.groupTwoTitle,this.getDownloadGroup(1).getCount()));
        }
         
        return convertView;
     }

    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
    	
    	DownloadChildHolder holder = null;
        if(convertView==null){
        	holder = new DownloadChildHolder();
        	DownloadItemView childItem = new DownloadItemView(context);
        	holder.appIconIv = childItem.getAppIconIv();
        	holder.nameTv = childItem.getNameTv();
        	holder.versionTv = childItem.getVersionTv();
        	holder.downloadBar = childItem.getDownloadBar();
        	holder.downloadBarLayout = childItem.getDownloadBarLayout();
        	holder.curDownTv = childItem.getCurDownTv();
        	holder.sizeTv = childItem.getSizeTv();
        	holder.statusTv = childItem.getStatusTv();
        	holder.downTypeIv = childItem.getDownTypeIv();
        	holder.downLoadDelLayout = childItem.getDownLoadDelLayout();
        	holder.leftLayout = childItem.getLeftLayout();
        	holder.downloadDelBtn = childItem.getDownloadDelBtn();
            convertView=childItem;
            convertView.setTag(holder);
        }else{
        	holder = (DownloadChildHolder)convertView.getTag();
        }

        // The delete panel is hidden first on every bind and shown again below only for the
        // selected row, because recycled rows may have it visible.
        holder.downLoadDelLayout.setVisibility(View.GONE);
        
        final DownloadInfo downLoad = getDownloadItem(groupPosition,childPosition);
        holder.nameTv.setText(downLoad.getName());
        holder.versionTv.setText("版本 "+downLoad.getVersion());
        holder.statusTv.setText(downLoad.getState().getLabel());
        
        //  显示软件图标
        holder.appIconIv.setImageResource(ResourceIds.DrawableRes.defaultAppIcon);
        // The row's icon view is tagged with this download's id before the async load starts, so
        // the callback can tell whether the view still belongs to this download.
        holder.appIconIv.setTag(downLoad.getId());
        if(!StringUtils.isEmpty(downLoad.getIconUrl())){

        	// When loadImage returns a bitmap right away, it is rounded and shown below. Otherwise
        	// only the callback sets the image later.
        	Bitmap iconBmp = imageLoader.loadImage(holder.appIconIv,downLoad.getIconUrl(),downLoad.getId(), new BitmapLoadCallback() {
        		@Override
        		public void onBitmapLoaded(Bitmap imageBitmap, ImageView imageView, long id) {
        			// By the time the callback runs, the view may have been reused for another
        			// download. The image is applied only if the tag still equals the requested
        			// id.
        			if(imageView!= null && id == (Long)imageView.getTag()){
        				imageView.setImageBitmap(DensityUtil.toRoundCorner(imageBitmap, 10));
        			}
        		}
        	});
        	
        	
        	if(iconBmp != null){
        		iconBmp = DensityUtil.toRoundCorner(iconBmp,10);
        		holder.appIconIv.setImageBitmap(iconBmp);
            }
        }
        
        // 显示是否完成or 进度条
        if(downLoad.getTotalSize() >0){
        	
        	// Example: with currentSize 512 and totalSize 2048, curPercent is 0.25. With a bar max
        	// of 100, the progress is 25.
        	float curPercent = (float)downLoad.getCurrentSize()/downLoad.getTotalSize();
        	
        	holder.downloadBar.setProgress((int) (holder.downloadBar.getMax() * curPercent));
            
        	// The value is rounded to one decimal place. For example, 1/3 gives 333.33, which
        	// rounds to 333 and becomes 33.3%.
        	holder.curDownTv.setText(String.valueOf(Math.round(curPercent * 1000)/(float)10) + "%");
        	
            // Shows the current size and the total size in StringUtils format, separated by a
            // slash.
            String size = StringUtils.formatSize(downLoad.getCurrentSize())+ "/"+ StringUtils.formatSize(downLoad.getTotalSize());
            holder.sizeTv.setText(size);
        }else{
        	// No size yet: clear what a recycled view showed for another download.
        	holder.downloadBar.setProgress(0);
        	holder.curDownTv.setText("");
        	holder.sizeTv.setText("");
        }
        
        
        // Only the row that matches both selected indexes shows its delete panel.
        if(selectedGroup == groupPosition && selectedChild == childPosition){
        	holder.downLoadDelLayout.setVisibility(View.VISIBLE);
        }
        
        // Every element that the finish case hides is made visible again here. Otherwise a
        // recycled row from a finished download would keep them hidden.
        holder.downloadBarLayout.setVisibility(View.VISIBLE);
        holder.downloadBar.setVisibility(View.VISIBLE);
        
        holder.statusTv.setVisibility(View.VISIBLE);
        holder.curDownTv.setVisibility(View.VISIBLE);
        holder.versionTv.setVisibility(View.VISIBLE);
        
        // 根据下载状态显示进度条
        switch(downLoad.getState()){
        	// A finished download hides the progress parts, shows the finish icon, and replaces
        	// the size text with its version and total size.
        	case finish:
        		
        		holder.downloadBar.setVisibility(View.INVISIBLE);
                holder.statusTv.setVisibility(View.GONE);
                holder.curDownTv.setVisibility(View.INVISIBLE);
                holder.versionTv.setVisibility(View.INVISIBLE);
                holder.downloadBarLayout.setVisibility(View.GONE);
                
                holder.downTypeIv.setImageResource(ResourceIds.DrawableRes.downFinishIcon);
            	
            	String size = downLoad.getVersion()+" | "+ StringUtils.formatSize(downLoad.getTotalSize());
            	holder.sizeTv.setText("版本 "+size);
        		break;
        	// The wait, start and stop states change only the state icon, and the progress parts
        	// stay visible.
        	case wait:
        		 holder.downTypeIv.setImageResource(ResourceIds.DrawableRes.downWaitIcon);
        		break;
        	case start:
        		 holder.downTypeIv.setImageResource(ResourceIds.DrawableRes.downStartIcon);
        		break;
        	case stop:
        		 holder.downTypeIv.setImageResource(ResourceIds.DrawableRes.downStopIcon);
        		break;
        	default:
        		break;
        }
        
        // A new listener is attached on every bind so that it acts on the download now shown in
        // this row, not on the one from before recycling.
        holder.downTypeIv.setOnClickListener(new DownloadClickListener(this,downLoad));
        
        holder.leftLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.info("elv", groupPosition+"-"+childPosition);
				// Tapping the row that is already selected clears the selection. Tapping any other
				// row moves the selection there.
				if(groupPosition == selectedGroup && childPosition == selectedChild){
					setSelectedPosition(-1, -1);
				}else{
					setSelectedPosition(groupPosition, childPosition);
				}
				// When the tapped row is the last child of the second group, the handler is asked
				// to scroll to the end.
				if(groupPosition == 1 && childPosition == getChildrenCount(1)-1){
					handler.sendEmptyMessage(DownloadActivity.MSG_SCROLL_TO_END);
				}
			}
        });
        
        // The listener captures the final downLoad from this bind, so a delete always names the
        // download shown when the row was last drawn.
        holder.downloadDelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// obtainMessage already sets what to MSG_DELETE_TASK; the DownloadInfo travels in obj.
				Message msg = handler.obtainMessage(DownloadActivity.MSG_DELETE_TASK);
		        msg.what = DownloadActivity.MSG_DELETE_TASK;
		        msg.obj = downLoad;
		        handler.sendMessage(msg);
			}
        });
        return convertView;
    }
  
	/**
	 * false
	 */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are never selectable through the list itself. Selection comes only from the
        // leftLayout click handler.
        return false;
    }
    
    public void setSelectedPosition(int selGroup, int selChild){
    	this.selectedGroup = selGroup;
    	this.selectedChild = selChild;
    	// The redraw rebinds every row, which hides the old delete panel and shows the new one.
    	notifyDataSetChanged();
    }
    
    public int getSelectedGroup(){
    	return selectedGroup;
    }
    
    public int getSelectedChild(){
    	return selectedChild;
    }
    
    /**
     * Caches the parts of a child row built from DownloadItemView so that recycled rows skip the
     * lookups.
     */
    final class DownloadChildHolder {
    	ImageView appIconIv;
    	TextView nameTv;
    	TextView versionTv;
    	ProgressBar downloadBar;
    	FrameLayout downloadBarLayout;
    	TextView curDownTv;
    	TextView sizeTv;
    	TextView statusTv;
    	ImageView downTypeIv;
    	RelativeLayout downLoadDelLayout;
    	RelativeLayout leftLayout;
    	Button downloadDelBtn;
    }
    
    /**
     * Caches the parts of a group header built from ExpandableTitleView.
     */
    static final class DownloadGroupHolder {
		RelativeLayout tipLayout;
		ImageView titleTipIv;
		TextView nameTv;
		ImageView expandIv;
	}
}
