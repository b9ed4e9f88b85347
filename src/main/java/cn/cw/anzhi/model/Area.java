/*
 * Data holder for one game area with its id, name and list of Server entries.
 */
package cn.cw.anzhi.model;

import java.util.List;

/**
 * 游戏区, 含该区的服务器列表
 */
public class Area {
    /**
     * Has a setter but no getter here, so it can be set but not read from outside.
     */
    private int areaId;
    private String name;
    private List<Server> servers;

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Server> getServers() {
        return servers;
    }

    public void setServers(List<Server> servers) {
        this.servers = servers;
    }
}
