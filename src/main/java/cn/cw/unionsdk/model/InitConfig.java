/*
 * Holds the initialization settings and converts them to and from one encoded string. The
 * constructor decodes the string with StringCodec, splits it on "~~" into key=value pairs, and
 * maps keys "1" to "7" onto content, url, callbackUrl, rate, merid, unionAppId and unionAppKey.
 * toSave writes those same seven pairs in the same format and encodes the result, so its output
 * can be passed back to the constructor. updateFlag, tipInfo and updateUrl are not part of this
 * format and are set only through their setters.
 */
package cn.cw.unionsdk.model;

import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.StringCodec;
import cn.cw.unionsdk.util.StringUtil;

public class InitConfig extends BaseResponse
{

    /**
     * 内容
     */
    private String content;

    /**
     * url
     */
    private String url;

    /**
     * 更新 标示
     */
    private int updateFlag;

    /**
     * 更新 提示语
     */
    private String tipInfo;

    /**
     * 更新 Url
     */
    private String updateUrl;

    /**
     * CallbackUrl 通知cp服务器发放游戏币时 需要cp提供的通知地址
     */
    private String callbackUrl;

    /**
     * 商户ID
     */
    private String merid;

    /**
     * 服务器配置的unionAppId
     */
    private String unionAppId;

    /**
     * 服务器配置的unionAppKey
     */
    private String unionAppKey;

    /**
     * 充值比例
     */
    private int rate;

    /**
     * All fields start as null, or 0 for the int fields.
     */
    public InitConfig()
    {

    }

    public InitConfig(String initStr)
    {
        this();
        String str = StringCodec.decode(initStr);
        Logger.i("init", "str=" + str);
        // Pairs are separated by "~~", so a value that itself contains "~~" would be cut into
        // separate pieces.
        String[] datas = str.split("~~");
        String[] kv = null;
        for (String data : datas)
        {
            // The split limit of 2 keeps any later "=" in the value. For example, "2=a?b=c" gives
            // key "2" and value "a?b=c". A piece with no "=" is skipped, and "1=" yields an empty
            // content string rather than null.
            kv = data.split("=", 2);
            if (kv.length == 2)
            {
                // Unknown keys are ignored. If a key appears twice, the later value wins.
                if ("1".equals(kv[0]))
                {
                    content = kv[1];
                } else if ("2".equals(kv[0]))
                {
                    url = kv[1];
                } else if ("3".equals(kv[0]))
                {
                    callbackUrl = kv[1];
                } else if ("4".equals(kv[0]))
                {
                    rate = StringUtil.parseInt(kv[1]);
                } else if ("5".equals(kv[0]))
                {
                    merid = kv[1];
                } else if ("6".equals(kv[0]))
                {
                    unionAppId = kv[1];
                } else if ("7".equals(kv[0]))
                {
                    unionAppKey = kv[1];
                }
            }
        }
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public int getUpdateFlag()
    {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag)
    {
        this.updateFlag = updateFlag;
    }

    public String getTipinfo()
    {
        return tipInfo;
    }

    public void setTipinfo(String tipinfo)
    {
        this.tipInfo = tipinfo;
    }

    public String getCallbackUrl()
    {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl)
    {
        this.callbackUrl = callbackUrl;
    }


    /**
     * 更新地址
     */
    public String getUpdateUrl()
    {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl)
    {
        this.updateUrl = updateUrl;
    }

    public String getMerid()
    {
        return merid;
    }

    public void setMerid(String merid)
    {
        this.merid = merid;
    }

    public String getUnionAppId()
    {
        return unionAppId;
    }

    public void setUnionAppId(String unionAppId)
    {
        this.unionAppId = unionAppId;
    }

    public String getUnionAppKey()
    {
        return unionAppKey;
    }

    public void setUnionAppKey(String unionAppKey)
    {
        this.unionAppKey = unionAppKey;
    }

    public int getRate()
    {
        return rate;
    }

    public void setRate(int rate)
    {
        this.rate = rate;
    }

    /**
     * 本地存取
     */
    public String toSave()
    {
        StringBuilder builder = new StringBuilder();
        // Null fields are written as empty values, so after a save-and-load round trip they come
        // back as "" instead of null.
        builder.append("1").append("=").append(content == null ? "" : content).append("~~");
        builder.append("2").append("=").append(url == null ? "" : url).append("~~");
        builder.append("3").append("=").append(callbackUrl == null ? "" : callbackUrl).append("~~");
        // rate is written as a plain number, so 10 becomes "4=10".
        builder.append("4").append("=").append(rate).append("~~");
        builder.append("5").append("=").append(merid == null ? "" : merid).append("~~");
        builder.append("6").append("=").append(unionAppId == null ? "" : unionAppId).append("~~");
        // The last pair has no trailing "~~", which matches the constructor's split.
        builder.append("7").append("=").append(unionAppKey == null ? "" : unionAppKey);

        String str = builder.toString();
        Logger.i("init", "data=" + str);
        return StringCodec.encode(str);
    }

}
