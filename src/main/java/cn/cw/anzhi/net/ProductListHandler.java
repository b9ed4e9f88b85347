/*
 * Builds an AppListResponse from a paged product list reply. On status 200 it reads totalpage and
 * converts each element of the app array into an App, keeping the array order. Unlike the other
 * handlers, it calls onSuccess for both success and server error statuses, so callers must check
 * the status or error on the response. Only JSON failures go to onError, and they carry code 0.
 */
package cn.cw.anzhi.net;

import cn.cw.anzhi.model.App;
import cn.cw.anzhi.model.AppListResponse;
import cn.cw.anzhi.util.JsonUtil;
import cn.cw.anzhi.util.StringUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListHandler implements ResponseListener {

	private ResponseCallback callback;

	public ProductListHandler(ResponseCallback callback) {
		this.callback = callback;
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
			
			AppListResponse product = new AppListResponse();
			product.setStatus(status);
			if (200 == status) {
				product.setTotalPage(JsonUtil.getIntValue(jsonObj, "totalpage"));
				
				// getJSONArray throws if app is missing, which discards the whole response even
				// though status was 200.
				JSONArray appArr = jsonObj.getJSONArray("app");
				List<App> apps = new ArrayList<App>();
				// An empty array yields an empty list, not null.
				for (int i = 0; i < appArr.length(); i++) {
					JSONObject appObj = appArr.getJSONObject(i);
					App app = new App();
					app.setId(JsonUtil.getIntValue(appObj, "id"));
					app.setIconUrl(JsonUtil.getStringValue(appObj, "iconurl"));
					app.setName(JsonUtil.getStringValue(appObj, "name"));
					app.setDescription(JsonUtil.getStringValue(appObj, "description"));
					app.setDownloadUrl(JsonUtil.getStringValue(appObj, "downloadurl"));
					app.setVersion(JsonUtil.getStringValue(appObj, "version"));
					
					apps.add(app);
				}
				
				product.setApps(apps);
			}else{
				product.setError(jsonObj.getInt("error"));
			}
			callback.onSuccess(product);
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError(0, e.getMessage());
		}
	}

	@Override
	public void onError(int errorCode, Exception e) {
		callback.onError(errorCode, e.getMessage());
	}
}
