package cn.cw.unionsdk.open;

//sdk初始化所需要的信息
public class InitInfo {
    /**
     * All four fields go, in this order, to the platform's initSDK call in the anzhi and changwan
     * SDK classes.
     * debugMode is passed on as a raw int.
     */
    private String appId;
    private String signKey;
    private int debugMode;
    private String packetid;

	public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public int getDebugMode() {
        return debugMode;
    }

    public void setDebugMode(int debugMode) {
        this.debugMode = debugMode;
    }

    public String getPacketid() {
        return packetid;
    }

    public void setPacketid(String packetid) {
        this.packetid = packetid;
    }
   
}
