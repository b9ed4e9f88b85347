/*
 * A download record keyed by its database id: equality and hashing use the id alone, so two
 * records with different names or sizes but one id are equal in sets and maps. Several accessors
 * are second names for the same field (getApkUrl and getUrl, getCurrentSize and getDownloadedSize,
 * getStatus and getState), so writing through either name of a pair changes the other. State
 * starts as none, and DownloadState.fromName maps stored names back without throwing.
 */
package cn.cw.anzhi.model;

/**
 * 一条下载记录; 以数据库id区分
 */
public class DownloadInfo {
    private long id; // 数据库id
    private long appId; // 应用id
    private String name;
    private String version;
    private String iconUrl; // 图标地址
    private String url; // 安装包地址
    private long totalSize; // 大小
    private long downloadedSize; // 已下载大小
    private long finishTime; // 完成时间
    /**
     * Defaults to none rather than null, so reading the state before any setter still gives a
     * value.
     */
    private DownloadState state = DownloadState.none; // 下载状态

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApkUrl() {
        return getUrl();
    }

    public void setApkUrl(String apkUrl) {
        setUrl(apkUrl);
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getCurrentSize() {
        return getDownloadedSize();
    }

    public void setCurrentSize(long currentSize) {
        setDownloadedSize(currentSize);
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public DownloadState getStatus() {
        return getState();
    }

    public void setStatus(DownloadState status) {
        setState(status);
    }

    /**
     * 删除本地文件前调用: 已下载的部分随文件一起删除
     */
    public void prepareForDelete() {
        // Only the downloaded byte count is reset; state, totalSize and finishTime keep their
        // values.
        downloadedSize = 0;
    }

    @Override
    public boolean equals(Object o) {
        // Any DownloadInfo with the same id is equal; null or another type fails instanceof and
        // gives false.
        return (o instanceof DownloadInfo) && ((DownloadInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits: for id = (1L << 32) + 5, id ^ (id >>> 32) is (1L <<
        // 32) + 4, and the int cast keeps 4.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * 下载状态
     */
    public enum DownloadState {
        /**
         * none, finish and start carry an empty label; only stop and wait have text.
         */
        none(""),
        finish(""),
        start(""),
        stop("已停止"),
        wait("等待中");

        private String label;

        private DownloadState(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        /**
         * 不认识的名字返回 none
         */
        public static DownloadState fromName(String name) {
            try {
                // valueOf is case-sensitive and throws for unknown names and for null; both are
                // caught, so "Stop" or null give none.
                return DownloadState.valueOf(name);
            } catch (Exception e) {
            }
            return none;
        }
    }
}
