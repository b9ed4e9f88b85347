/*
 * Describes server selection data: a default server given as separate id, area and name strings,
 * the currently chosen Area and Server objects, the list of Areas, and a server id used for
 * recharges. Every member except toString is a plain getter or setter, so the fields are
 * independent and none is filled from another.
 */
package cn.cw.anzhi.model;

import java.util.List;

public class ChannelsResponse extends BaseResponse
{
    private String defaultServerId;
    private String defaultServerArea;
    private String defaultServerName;

    private Area currentArea;
    private Server currentServer;
    private List<Area> areas;
    private String serverId; // 充值的服务器标识

    public String getDefaultServerId()
    {
        return defaultServerId;
    }

    public void setDefaultServerId(String defaultServerId)
    {
        this.defaultServerId = defaultServerId;
    }

    public String getDefaultServerArea()
    {
        return defaultServerArea;
    }

    public void setDefaultServerArea(String defaultServerArea)
    {
        this.defaultServerArea = defaultServerArea;
    }

    public String getDefaultServerName()
    {
        return defaultServerName;
    }

    public void setDefaultServerName(String defaultServerName)
    {
        this.defaultServerName = defaultServerName;
    }

    public List<Area> getAreas()
    {
        return areas;
    }

    public void setAreas(List<Area> areas)
    {
        this.areas = areas;
    }

    public String getServerId()
    {
        return serverId;
    }

    public void setServerId(String serverId)
    {
        this.serverId = serverId;
    }

    /**
     * The accessor pair for currentArea is named CurArea, so bean-style property access sees
     * curArea rather than currentArea; the same holds for curServer below.
     */
    public Area getCurArea()
    {
        return currentArea;
    }

    public void setCurArea(Area curArea)
    {
        this.currentArea = curArea;
    }

    public Server getCurServer()
    {
        return currentServer;
    }

    public void setCurServer(Server curServer)
    {
        this.currentServer = curServer;
    }

    @Override
    public String toString()
    {
        // Labels itself ResponseChannels, leaves out serverId, and reads status and error through
        // the inherited getters.
        return "ResponseChannels [defaultServerId=" + defaultServerId + ", defaultServerArea=" + defaultServerArea
                + ", defaultServerName=" + defaultServerName + ", curArea=" + currentArea + ", curServer="
                + currentServer + ", areas=" + areas + ", getStatus()=" + getStatus() + ", getError()=" + getError()
                + "]";
    }

}
