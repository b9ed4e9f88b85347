/*
 * Plain holder for an avatar-upload reply. It carries the upload address, path and file name, plus
 * the status and error code it inherits from BaseResponse; the String fields stay null until set.
 */
package cn.cw.anzhi.model;

/**
 * 头像上传位置: 上传地址、路径和文件名
 */
public class Avatar extends BaseResponse {
    private String url; // 上传地址
    private String path; // 路径
    private String fileName; // 文件名

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
