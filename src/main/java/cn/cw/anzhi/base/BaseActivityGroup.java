/*
 * Does the same lifecycle work as BaseActivity for screens that host child activities: loads
 * ResourceIds and registers with ActivityTracker in onCreate, then unregisters in onDestroy. It
 * has none of BaseActivity's helpers.
 */
package cn.cw.anzhi.base;

import android.app.ActivityGroup;
import android.os.Bundle;

import cn.cw.anzhi.util.ResourceIds;

/**
 * 含子界面(Tab)的平台界面的基类
 */
@SuppressWarnings("deprecation")
public class BaseActivityGroup extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 按名字查找平台的资源id
		ResourceIds.load(this);
		ActivityTracker.add(this);
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.remove(this);
		super.onDestroy();
	}
}
