/*
 * Builds the area and server list from a server-selection response. The body is URL-decoded and
 * parsed as JSON. On status 200 the default server id, area and name are read, and each area and
 * its servers become Area and Server objects. The area whose name matches the default area and the
 * server whose name matches the default server name are marked current. The result is stored with
 * SessionStore.setChannels before onSuccess. Other statuses report the error field, and invalid
 * JSON or a missing area or server array reports ERROR_CODE_2002 without storing anything.
 */
package cn.cw.anzhi.net;

import cn.cw.anzhi.model.Area;
import cn.cw.anzhi.model.ChannelsResponse;
import cn.cw.anzhi.model.Server;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.JsonUtil;
import cn.cw.anzhi.util.StringUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DESC: 区服响应处理.
 *
 */

public class ServerListHandler implements ResponseListener {

    private ResponseCallback callback;

    public ServerListHandler(ResponseCallback detailCallback) {
        callback = detailCallback;
    }

    @Override
    public void onResponse(String ret, Object obj) {
        if (!StringUtils.isEmpty(ret)) {
            try {
                ret = URLDecoder.decode(ret, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            JSONObject jsonObj = new JSONObject(ret);
            int status = jsonObj.getInt("status");
            ChannelsResponse channels = new ChannelsResponse();
            channels.setStatus(status);
            if (200 == status) {
                channels.setDefaultServerId(JsonUtil.getStringValue(jsonObj, "defaultserverid"));
                channels.setDefaultServerArea(JsonUtil.getStringValue(jsonObj, "defaultserverarea"));
                channels.setDefaultServerName(JsonUtil.getStringValue(jsonObj, "defaultservername"));
                JSONArray areaArr = jsonObj.getJSONArray("area");
                // The capacity of 4 is only an initial size; any number of areas is accepted.
                List<Area> areas = new ArrayList<Area>(4);
                for (int i = 0; i < areaArr.length(); i++) {
                    JSONObject areaObj = areaArr.getJSONObject(i);
                    Area area = new Area();
                    area.setAreaId(JsonUtil.getIntValue(areaObj, "areaid"));
                    area.setName(JsonUtil.getStringValue(areaObj, "name"));

                    // Areas are matched by name, and each match overwrites the one before, so with
                    // duplicate names the last area wins. No match leaves the current area unset.
                    if (channels.getDefaultServerArea() != null
                            && channels.getDefaultServerArea().equals(area.getName())) {
                        channels.setCurArea(area);
                    }

                    JSONArray serverArr = areaObj.getJSONArray("server");
                    List<Server> servers = new ArrayList<Server>();
                    for (int j = 0; j < serverArr.length(); j++) {
                        JSONObject serverObj = serverArr.getJSONObject(j);
                        Server server = new Server();
                        server.setId(JsonUtil.getStringValue(serverObj, "id"));
                        server.setName(JsonUtil.getStringValue(serverObj, "name"));
                        server.setRunStatus(JsonUtil.getStringValue(serverObj, "runstatus"));
                        // Servers are matched by name, not id, across every area, so if two areas
                        // hold a server with the default name, the later one becomes current.
                        if (!StringUtils.isEmpty(channels.getDefaultServerName()) && !StringUtils.isEmpty(server.getName())){
                            if (channels.getDefaultServerName().equals(server.getName())) {
                                channels.setCurServer(server);
                            }
                        }
                        servers.add(server);
                    }
                    area.setServers(servers);
                    areas.add(area);
                }
                channels.setAreas(areas);
                // The list is stored before onSuccess, so the session already holds it when the
                // callback runs.
                SessionStore.setChannels(channels);
                callback.onSuccess(channels);
            } else {
                channels.setError(jsonObj.getInt("error"));
                callback.onError(channels.getError(), "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(ErrorCodes.ERROR_CODE_2002, e.getMessage());
        }
    }

    @Override
    public void onError(int errorCode, Exception e) {
        callback.onError(errorCode, e.getMessage());
    }
}
