/*
 * Holds one process-wide instance with two mutable lists: the activities kept open and the screen
 * back history. Callers read and change these lists directly through the getters.
 */
package kr.co.callanix.android.wishcall.common;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Process-wide store for screen navigation: the activities left open behind a started screen and
 * the back history of screens.
 */
public class DataRepository {

	private static DataRepository instance = null;

	private final ArrayList<Activity> activityList = new ArrayList<Activity>();
	private final ArrayList<ScreenInfo> screenInfoList = new ArrayList<ScreenInfo>();

	private DataRepository() {
	}

	/**
	 * Synchronized so that two threads asking at once still share a single instance.
	 */
	public static synchronized DataRepository getInstance() {
		if (instance == null) {
			instance = new DataRepository();
		}
		return instance;
	}

	public ArrayList<Activity> getActivityList() {
		return activityList;
	}

	public ArrayList<ScreenInfo> getScreenInfoList() {
		return screenInfoList;
	}

}
