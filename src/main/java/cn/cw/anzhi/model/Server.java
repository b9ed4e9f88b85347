/*
 * A game server entry. getStatus and getState both return runStatus, the only state field, which
 * is set through setRunStatus. The id is kept as a string and nothing is parsed.
 */
package cn.cw.anzhi.model;

/**
 * 游戏服务器
 */
public class Server {
    private String id;
    private String name;
    private String runStatus; // 运行状态

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return runStatus;
    }

    public String getState() {
        return runStatus;
    }

    public void setRunStatus(String runStatus) {
        this.runStatus = runStatus;
    }
}
