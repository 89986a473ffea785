/*
 * Provides the screen-switching, back-navigation and dialog helpers shared by activities built on
 * it. Every changeActivity and changeActivityNoHistory overload stores its options in fields
 * (finish flag, outgoing bundle, history flag) and then delegates to changeActivity(Class). That
 * method passes the target through transitionScreen, merges incoming extras with saveScreenData
 * and starts the intent in performIntent. Because those options are fields, a value set for one
 * transition carries into the next unless changed. A singleton DataRepository holds the tracked
 * activities, which performIntent adds to, and the screen history, which backPressAction reads and
 * clears. The class also shows progress dialogs and message boxes and looks up the installed and
 * latest app versions.
 */
package kr.co.callanix.android.wishcall.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.common.api.CommonApi;
import kr.co.callanix.android.wishcall.common.network.bean.NetBean;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

public class BaseActivity extends Activity {

	// 로그인 시 식별자 필드명과 호출할 로그인 브릿지 클래스명 정보 키로 활용할 값
	private String loginIdentifier;
	private String keyClassName;
	// 직전 화면 정보
	private Class<?> preActivity;
	// 현재 화면 정보
	private Class<?> presentCls;
	// 화면 전환 시 현재 화면 종료 여부
	private boolean isFinish;
	// request code 및 화면간 전달할 정보 저장 데이터 컨테이너
	protected Bundle outBundle;
	/**
	 * Passed to startActivityForResult when a transition keeps this screen open; 0 unless
	 * setRequestCode is called.
	 */
	private int requestCode;
	// 화면 전환 기록 사용 여부 (사용할 경우 true)
	private boolean isHistorySetRequired = true;
	
	/**
	 * Shared by both progress-dialog methods, so either one can close a dialog the other opened.
	 */
	private Dialog _progressDialog;
	
	/**
	 * Reference to this screen, added to the shared activity list so backPressAction can finish it
	 * later.
	 */
	private Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Incoming extras become the starting outgoing bundle, so data passes on to the next
		// screen unless replaced; an empty bundle is used when there are none.
		outBundle = getIntent().getExtras();
		Log.d("BaseActivity", outBundle == null ? " null " : outBundle.toString());
		if (outBundle == null) {
			outBundle = new Bundle();
		}
	}
	
	/**
	 * Relaunches the current screen. Unlike changeActivity it skips the same-screen check and
	 * always finishes this instance, so presentCls must be set or nothing happens.
	 */
	protected void refreshActivity() {
		isFinish = true;
		if (presentCls != null) {
			if (outBundle == null) {
				outBundle = new Bundle();
			}
			Class<?> intentCls = transitionScreen(presentCls);
			if (intentCls != null) {
				saveScreenData();
				performIntent(intentCls);
			}
		}
	}

	/**
	 * 화면 트랜지션 시 처리 메소드
	 * @param cls : 화면 클래스
	 */
	protected void changeActivity(Class<?> cls) {
		// A null target or the screen already shown is ignored; with presentCls unset, equals is
		// false and any non-null class passes.
		if (cls != null && !cls.equals(presentCls)) {
			if (outBundle == null) {
				outBundle = new Bundle();
			}
			// transitionScreen may return null, in which case no intent is started.
			Class<?> intentCls = transitionScreen(cls);
			if (intentCls != null && !intentCls.equals(presentCls)) {
				saveScreenData();
				performIntent(intentCls);
			}
		}
	}
	
	/**
	 * 화면 트랜지션 시 처리 메소드
	 * @param cls : 화면 클래스
	 * @param outBundle : 화면 전환시 다음 화면으로 전달할 데이터 번들
	 */
	protected void changeActivity(Class<?> cls, Bundle outBundle) {
		this.outBundle = outBundle;
		changeActivity(cls);
	}
	
	/**
	 * Takes the extras and resolves the target class by name; if the class cannot be loaded the
	 * trace is printed and no screen change happens.
	 */
	protected void changeActivity(Intent intent) {
		outBundle = intent.getExtras();
		try {
			changeActivity(Class.forName(intent.getComponent().getClassName()));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 화면 트랜지션 시 처리 메소드
	 * @param cls : 화면 클래스
	 * @param isFinish : 본 화면 종료 여부
	 */
	protected void changeActivity(Class<?> cls, boolean isFinish) {
		// The flag stays set after this call, so later plain changeActivity calls reuse it.
		this.isFinish = isFinish;
		changeActivity(cls);
	}
	
	/**
	 * 화면 트랜지션 시 처리 메소드
	 * @param cls : 화면 클래스
	 * @param isFinish : 본 화면 종료 여부
	 * @param outBundle : 화면 전환시 다음 화면으로 전달할 데이터 번들
	 */
	protected void changeActivity(Class<?> cls, boolean isFinish, Bundle outBundle) {
		this.outBundle = outBundle;
		changeActivity(cls, isFinish);
	}
	
	protected void changeActivity(boolean isFinish, Intent intent) {
		outBundle = intent.getExtras();
		try {
			changeActivity(Class.forName(intent.getComponent().getClassName()), isFinish);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	protected void changeActivityNoHistory(Class<?> cls) {
		// Not reset here, so it stays false for later transitions until setHistorySetRequired
		// changes it.
		isHistorySetRequired = false;
		changeActivity(cls);
	}
	
	protected void changeActivityNoHistory(Class<?> cls, boolean isFinish) {
		this.isFinish = isFinish;
		changeActivityNoHistory(cls);
	}
	
	protected void changeActivityNoHistory(Class<?> cls, boolean isFinish, Bundle outBundle) {
		this.outBundle = outBundle;
		changeActivityNoHistory(cls, isFinish);
	}
	
	protected void changeActivityNoHistory(boolean isFinish, Intent intent) {
		outBundle = intent.getExtras();
		try {
			changeActivityNoHistory(Class.forName(intent.getComponent().getClassName()), isFinish);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks a fixed back target and forces the finish flag on. backPressAction then clears the
	 * history and finishes tracked screens before going there.
	 */
	protected void setPreActivity(Class<?> cls) {
		preActivity = cls;
		isFinish = true;
	}

	protected void setPreActivity(Class<?> cls, Bundle outBundle) {
		setPreActivity(cls);
		this.outBundle = outBundle;
	}

	protected boolean isHistorySetRequired() {
		return isHistorySetRequired;
	}

	protected void setHistorySetRequired(boolean isHistorySetRequired) {
		this.isHistorySetRequired = isHistorySetRequired;
	}

	protected void setChangeActivityElements(String loginIdentifier, String keyClassName) {
		this.loginIdentifier = loginIdentifier;
		this.keyClassName = keyClassName;
	}

	protected Class<?> getPresentScreen() {
		return presentCls;
	}
	protected void setPresentScreen(Class<?> presentCls) {
		this.presentCls = presentCls;
	}

	protected Bundle getOutBundle() {
		return outBundle;
	}

	protected void setOutBundle(Bundle outBundle) {
		this.outBundle = outBundle;
	}

	protected int getRequestCode() {
		return requestCode;
	}

	protected void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	/**
	 * Lets the class through only while loginIdentifier, keyClassName or presentCls is null; once
	 * all three are set it returns null and every transition from this screen is skipped.
	 */
	private Class<?> transitionScreen(Class<?> inCls) {
		Class<?> intentCls = null;

		if (loginIdentifier == null || keyClassName == null || presentCls == null) {
			intentCls = inCls;
		}

		return intentCls;
	}

	/**
	 * Merges incoming extras beneath outgoing ones, reapplying the copy after putAll so outgoing
	 * keys win. Example: incoming {a:1, b:2} and outgoing {b:9} give {a:1, b:9}. Needs a non-null
	 * outBundle, which the callers ensure.
	 */
	private void saveScreenData() {
		Bundle inBundle = getIntent().getExtras();
		if (inBundle != null) {
			Bundle tempBundle = new Bundle(outBundle);
			outBundle.putAll(inBundle);
			outBundle.putAll(tempBundle);
		}
	}

	/**
	 * With isFinish this screen is replaced; otherwise it is recorded in the shared activity list
	 * and waits for a result under requestCode.
	 */
	private void performIntent(Class<?> intentCls) {
		Intent intent = new Intent(this, intentCls);
		intent.putExtras(outBundle);
		if (isFinish) {
			startActivity(intent);
			finish();
		} else {
			DataRepository dataRepository = DataRepository.getInstance();
			dataRepository.getActivityList().add(activity);
			startActivityForResult(intent, requestCode);
		}
	}
	
	/**
	 * Name of the last class in the shared screen history, or null when it is empty.
	 */
	protected String getPreActivityName() {
		String activityName = null;
		
		DataRepository dataRepository = DataRepository.getInstance();
		ArrayList<ScreenInfo> screenInfoList = dataRepository.getScreenInfoList();
		if (screenInfoList.size() > 0) {
			activityName = screenInfoList.get(screenInfoList.size()-1).getCls().getName();
		}
		return activityName;
	}
	
	/**
	 * Reads a public static boolean field, since getBoolean gets a null instance; the listed
	 * reflection failures are printed and give false.
	 */
	protected boolean getBooleanFieldValue(Class<?> cls, String fieldName) {
		boolean booleanFieldValue = false;
		// Inner Class는 getDeclaredField 사용하지만 Public Class는 getField 사용
		try {
			booleanFieldValue = cls.getField(fieldName).getBoolean(null);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return booleanFieldValue;
	}
	
	@Override
	protected void onDestroy() {
		Log.e("done", "done");
		super.onDestroy();
	}

	/**
	 * A preActivity wins: the history is cleared and every tracked screen finished before moving
	 * there. Otherwise the last history entry is popped. Example: history [A(finish true),
	 * B(finish false)] pops B, whose false flag runs the default back; a later back pops A and
	 * moves to it, finishing this screen.
	 */
	protected void backPressAction() {
		Class<?> cls = null;
		boolean isPreScreenFinished = true;
		DataRepository dataRepository = DataRepository.getInstance();
		ArrayList<ScreenInfo> screenInfoList = dataRepository.getScreenInfoList();
		if (preActivity != null) {
			cls = preActivity;
			dataRepository.getScreenInfoList().clear();
			
			for(Activity activity : dataRepository.getActivityList()) {
				activity.finish();
			}
			dataRepository.getActivityList().clear();
		} else if (screenInfoList.size() > 0) {
			cls = screenInfoList.get(screenInfoList.size()-1).getCls();
			isPreScreenFinished = screenInfoList.get(screenInfoList.size()-1).isFinish();
			screenInfoList.remove(screenInfoList.size()-1);
		}
		if (cls != null && isPreScreenFinished) {
			// Going back must not record a new history entry, so the flag is cleared before the
			// change.
			isHistorySetRequired = false;
			if (outBundle != null) {
				changeActivity(cls, true, outBundle);
			} else {
				changeActivity(cls, true);
			}
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {
		backPressAction();
	}
	
	/**
	 * A new translucent dialog is built only when none is showing, so repeated show calls reuse
	 * the visible one; false hides and dismisses whichever dialog is held.
	 */
	protected void settingProgressDialog(boolean isView) {
		if(isView) {
			if(_progressDialog == null || !_progressDialog.isShowing()) {
				_progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
				_progressDialog.setCancelable(true);
				// requestFeature has to come before setContentView, or Android throws.
				_progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				_progressDialog.setContentView(R.layout.widget_progress_bar);
				((TextView)_progressDialog.findViewById(R.id.txtProgress)).setText(FormatUtil.getLanguage(this, R.array.wait));
				_progressDialog.show();
			}
		} else {
			if(!isView && _progressDialog != null) {
				_progressDialog.hide();
				_progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Same flow as settingProgressDialog but with the country layout and no wait text.
	 */
	protected void settingProgressDialogCountry(boolean isView) {
		if(isView) {
			if(_progressDialog == null || !_progressDialog.isShowing()) {
				_progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
				_progressDialog.setCancelable(true);
				_progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				_progressDialog.setContentView(R.layout.widget_progress_bar_country);
				_progressDialog.show();
			}
		} else {
			if(!isView && _progressDialog != null) {
				_progressDialog.hide();
				_progressDialog.dismiss();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Called after finish to turn off the closing animation for every screen built on this
		// class.
		overridePendingTransition(0, 0);
	}
	
	protected void showMessageBox(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(message);
		alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.show();
	}
	
	protected void showMessageBox(int stringID) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(stringID);
		alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.show();
	}
	
	/**
	 * On OK the pending outgoing bundle is replaced by an empty one, so no data is passed to cls.
	 */
	protected void showMessageBox(String message, final Class<?> cls) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(message);
		alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				Bundle bundle = new Bundle();
				
				changeActivity(cls, bundle);
			}
		});
		alert.show();
	}
	
	protected String getAppCurrentVersion() {
		String version = "";
		PackageManager packageManager = getPackageManager();
		try {
			// Returns the installed versionName, or an empty string if the package lookup fails.
			PackageInfo infor = packageManager.getPackageInfo (getPackageName(), PackageManager.GET_META_DATA);
			version = infor.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * The latest version is cached in a static constant. When it is empty the server is asked, and
	 * the answer is cached only if returnCode is positive. A failed lookup returns the unchanged
	 * constant, and the next call asks again.
	 */
	protected String getAppLastVersion() {
		if(!FormatUtil.isNullorEmpty(CommonConstant.APP_LAST_VERSION)) {
			return CommonConstant.APP_LAST_VERSION;
		} else {
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("cmd", "checkVersion");
			params.put("appTypeID", CommonConstant.MY_APP_TYPE);
			params.put("currentVersion", "1.0.0");
			
			NetBean netBean = CommonApi.sendNumber2(this, params);
			if(netBean != null && netBean.JsonObject != null ) {
				if(FormatUtil.getJsInteger(netBean.JsonObject, "returnCode") > 0) {
					CommonConstant.APP_LAST_VERSION = FormatUtil.getJsString(netBean.JsonObject, "version", "");
				}
			}
			return CommonConstant.APP_LAST_VERSION;
		}
	}

}
