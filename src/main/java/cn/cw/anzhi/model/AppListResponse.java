/*
 * Holds one list of App entries and a total page count on top of the base response; the list is
 * stored and returned as the same reference.
 */
package cn.cw.anzhi.model;

import java.util.List;

public class AppListResponse extends BaseResponse {
    private List<App> apps;
    private int totalPage;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<App> getApps() {
        return apps;
    }

    public void setApps(List<App> apps) {
        this.apps = apps;
    }
}
