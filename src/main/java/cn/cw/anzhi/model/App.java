/*
 * Plain data holder for one recommended app: its id, icon address, name, description, download
 * address and version.
 */
package cn.cw.anzhi.model;

/**
 * 推荐应用列表中的一项
 */
public class App {
    private int id;
    private String iconUrl; // 图标地址
    private String name;
    private String description; // 描述
    /**
     * Read back through getDownloadKey, not through a getter named after the field.
     */
    private String downloadUrl; // 获取下载地址的接口地址
    private String version;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns downloadUrl.
     */
    public String getDownloadKey() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
