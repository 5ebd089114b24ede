/*
 * Static helpers for image loader setup, a network check, the app's version code and truck type
 * lookups by index.
 */
package com.fenredor.wubendistribution.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenredor.wubendistribution.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class Utils {

	/** 存储用户id的键 */
	public static final String USER_ID = "userId";
	/** 存储用户认证状态的键 */
	public static final String USER_AUTHEN = "userAuthen";

	/**
	 * These are parallel arrays indexed by truck type, so type 2 gives 小货车 and car3.
	 */
	private static final String[] TRUCK_TYPES = { "小面包车", "中面包车", "小货车" };
	private static final int[] TRUCK_IMAGES = { R.drawable.car1, R.drawable.car2, R.drawable.car3 };

	/**
	 * Applies the library's default configuration; ImageLoader must be initialised this way before
	 * it displays images.
	 */
	public static void initImageLoader(Context context) {
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).build());
	}

	public static boolean isNetWorkOpen(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Returns false both when there is no active network and when one exists but is not
		// connected.
		return info != null && info.isConnected();
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			// Zero stands for a failed lookup.
			return 0;
		}
	}

	/**
	 * 车型名称，未知车型返回空串
	 */
	public static String getTruckTypeString(int truckType) {
		return truckType >= 0 && truckType < TRUCK_TYPES.length ? TRUCK_TYPES[truckType] : "";
	}

	public static int getTruckTypeImageResource(int truckType) {
		return truckType >= 0 && truckType < TRUCK_IMAGES.length ? TRUCK_IMAGES[truckType] : R.drawable.icon_car;
	}
}
