/*
 * Sets up process-wide services when the app starts (analytics session length, the map SDK and the
 * shared image loader) and exposes the application object statically.
 */
package com.fenredor.wubendistribution;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.fenredor.wubendistribution.utils.Log;
import com.fenredor.wubendistribution.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class WubenApplication extends Application{

	/**
	 * 程序运行的实例
	 */
	public static WubenApplication Instance;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		MobclickAgent.setSessionContinueMillis(300000L);//5分钟
		// Null until this line runs.
		Instance = this;
		//初始化百度地图
		SDKInitializer.initialize(this);
		//初始化图片加载器
		Utils.initImageLoader(this);
		
		Log.setLogLevel(0);
	}
	
}
