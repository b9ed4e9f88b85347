/*
 * One group of download records with its own count. The count is stored apart and is never derived
 * from the list, so the two can disagree; getItems returns the same list as getDownloads, which is
 * null until set.
 */
package cn.cw.anzhi.model;

import java.util.List;

/**
 * 下载列表的一组: 正在下载或已经下载
 */
public class DownloadGroup {
    private int count; // 数量
    private List<DownloadInfo> downloads;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<DownloadInfo> getDownloads() {
        return downloads;
    }

    public List<DownloadInfo> getItems() {
        return getDownloads();
    }

    public void setDownloads(List<DownloadInfo> downloads) {
        this.downloads = downloads;
    }
}
