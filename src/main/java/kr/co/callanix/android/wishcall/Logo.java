package kr.co.callanix.android.wishcall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import kr.co.callanix.android.wishcall.activity.KeyPad;
import kr.co.callanix.android.wishcall.common.api.CommonApi;
import kr.co.callanix.android.wishcall.common.api.InitService;
import kr.co.callanix.android.wishcall.common.db.DBAdapter;
import kr.co.callanix.android.wishcall.common.network.HttpManager;
import kr.co.callanix.android.wishcall.common.network.bean.NetBean;
import kr.co.callanix.android.wishcall.common.util.ContactUtil;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

import org.json.JSONObject;

/**
 * Logo 화면
 * db 복사, 사용자 정보 확인, 버전 확인 후 키패드 화면으로 이동
 *
 */
public class Logo extends Activity implements Runnable {	
	private DBAdapter mDb, mLocalDb;
	private String dtmfNo;
	private Dialog _progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The asset database is copied on the first create, before anything opens DBAdapter. Later
		// launches keep the file on disk with the tables InitService filled.
		CopyDb(getBaseContext());		//데이터베이스 파일을 복사하는 함수
		setContentView(R.layout.intro);
		
		// On platform levels below Froyo (8), HTTP keep-alive is turned off for the whole process.
		if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
	          System.setProperty("http.keepAlive", "false");
	    }
		//db 초기화
		mDb = new DBAdapter(this);
		mLocalDb = new DBAdapter(this);
		
		//인터넷 망 기준으로 국가 번호 수신
		TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// This is the country of the current network, not the SIM. Only "kr" changes
		// COUNTRY_FAVORITE.
		CommonConstant.CURRENT_LOCATION = telManager.getNetworkCountryIso();
		if(CommonConstant.CURRENT_LOCATION.equals("kr")) {								//Korea location
			CommonConstant.COUNTRY_FAVORITE = 5;
		}
		
		// The worker thread does the startup. onPause dismisses this dialog once the next screen
		// takes over.
		settingProgressDialog(true);		
		
		//Logo 쓰레드 시작
		new Thread(this).start();
	}
	
	public void CopyDb(Context con) {
		//asset에 있는 데이터베이스 파일을 복사한다.
		File dir = con.getDatabasePath(DB_name).getParentFile(); //데이터베이스 위치
		// mkdir fails quietly if the folder already exists, so a repeat launch is fine.
		dir.mkdir();
		
		File dbFile = con.getDatabasePath(DB_name); //복사될 데이터베이스 파일
		if(dbFile.exists()) return;
		AssetManager assetManager = con.getResources().getAssets();	

		try {
			// is.available() is taken as the whole file size. The file is then read in one call
			// and written to the database path.
			InputStream is = assetManager.open("databases/" + DB_name, AssetManager.ACCESS_BUFFER); // asset의 파일을 읽을 스트림 생성
			long filesize = is.available(); // asset 상에서 파일 사이즈확인을 위한 길이 측정
			byte[] buffer = new byte[(int) filesize]; // 파일 만큼의 배열 선언
			is.read(buffer); //파일 내용을 읽어서 배열에 저장
			is.close();
	
			dbFile.createNewFile(); //파일 생성
			FileOutputStream fo = new FileOutputStream(dbFile);// 파일 쓰기 위한 스트림을 열음
			fo.write(buffer); //파일쓰기
			fo.close();
		} catch (IOException e) {
			Log.d("CopyDB!","Copy...");
			e.printStackTrace();
		}
	}
	
	private String PACK_dir = "/data/data/kr.co.callanix.android.wishcall";//데이터 베이스를 위한 패키지 위치와 데이터베이스 이름 지정
	private String DB_name = "dbfile.sqlite";	
	
	@Override
	protected void onPause() {
		if(_progressDialog != null) _progressDialog.dismiss();
		
		//페이드 인/아웃 전환 애니메이션 지정
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		
		super.onPause();
	}
	
	/**
	 * Logo Thread
	 * 로고화면을 보여주면서 앱 초기화를 진행한다.
	 */
	@Override
	public void run() {
		try {
			//DB에서 유저 정보를 셀렉트 한다.
			JSONObject JSObjtUser = mDb.selectUser();
			
			TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			
			// When no user row is stored, Intro is started and this run ends; Intro stores the user
			// and opens Logo again.
			if(JSObjtUser.length() == 0) {		//내 정보가 없을 시
				//SIM Card에서 내 번호를 가지고 옴
				String myPhoneNum = telManager.getLine1Number();
				if(FormatUtil.isNullorEmpty(myPhoneNum)) {					// 전화번호를 수신 못하는 경우
					// The logo stays up for a second, then the handler shows the error and closes
					// the activity.
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = 50;
					msg.arg1 = 1;
					mHandler.sendMessage(msg);
					return;
				}
				myPhoneNum = myPhoneNum.replace("+", "");
				
				Log.d("Phone : ", myPhoneNum);
				
				//intro 화면을 보여중.
				Intent intent = new Intent(this, Intro.class);
				startActivity(intent);
				finish();
				return;
			}
			
			//내 기기 정보를 설정함.
			CommonConstant.MY_DIVICE_MODEL = android.os.Build.MODEL;
			CommonConstant.MY_IMEI_NUMBER = telManager.getDeviceId();
			CommonConstant.MY_IMSI_NUMBER = telManager.getSubscriberId();
			
			if(FormatUtil.isNullorEmpty(CommonConstant.MY_IMSI_NUMBER)) {
				Thread.sleep(1000);
				Message msg = new Message();
				msg.what = 51;
				msg.arg1 = 1;
				mHandler.sendMessage(msg);
				return;
			}
			
			CommonConstant.MY_COUNTRY_CODE = FormatUtil.getJsString(JSObjtUser, "position");
			//내 전화번호를 세이브
			CommonConstant.MY_PHONE_NUMBER = FormatUtil.getJsString(JSObjtUser, "phone"); 
			//내가 선택한 언어를 세이브
			CommonConstant.LANGUAGE_TYPE_ID = FormatUtil.getJsInteger(JSObjtUser, "langage");
			
			// The stored country code is lowercased before it is matched against the country
			// table.
			JSONObject JSObjCountry = mDb.getCountry(CommonConstant.MY_COUNTRY_CODE.toLowerCase());
			
			CommonConstant.MY_COUNTRY_NAME = FormatUtil.getJsString(JSObjCountry, "country_name_kr", "NO");
			
			SharedPreferences pref = getSharedPreferences("Pref", MODE_PRIVATE);
			
			dtmfNo = pref.getString("dtmfNo", "");
			if(!FormatUtil.isNullorEmpty(dtmfNo))
				CommonConstant.UFO_MANUAL_ACCESS_NUMBER = dtmfNo;
			CommonConstant.MY_AGENT = pref.getString("inputagentfromuser", "");
			
			// An empty country table starts InitService to fill it.
			if(mDb.isEmptyCountry()) {
				HttpManager.getNetworkState(this);
				Intent intent = new Intent(this, InitService.class);
				startService(intent);
			}
			
			CommonConstant.ERROR_LOOP_COUNT++;
			
			//디바이스에서 전화번호부 정보를 수집한다.
			CommonConstant.CONTACT_ARRAY = ContactUtil.getJsContactList2(getBaseContext()); 
			CommonConstant.READ_CONTACT = true;
			
			//앱의 최신 버전 수신
			String lastVersion = getAppLastVersion();
			String currentVersion = getAppCurrentVersion();
			
			//Version Reset
			if("".equals(lastVersion)) {			//최신 버전 정보를 받지 못한 경우
				CommonConstant.APP_LAST_VERSION = currentVersion;
			} else {
				CommonConstant.START_UP_NETWORK = true;
			}
			
			String lastParts[] = lastVersion.split("\\.");
			String currentParts[] = currentVersion.split("\\.");
			
			// The first part that differs decides; a part the current version lacks counts as 0.
			if(!"".equals(lastVersion)) {
				CommonConstant.VERSION_MATCH = false;
				for(int i = 0; i < lastParts.length; i++) {
					int lastVer = Integer.parseInt(lastParts[i]);
					int currVer = (i < currentParts.length) ? Integer.parseInt(currentParts[i]) : 0;
					
					if(lastVer != currVer) {
						CommonConstant.VERSION_MATCH = lastVer > currVer;
						break;
					}
				}
			} else {
				CommonConstant.VERSION_MATCH = false;
			}
			
			Intent intent = new Intent(this, KeyPad.class); // 키패드 화면으로 플로우를 전달함.
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	protected String getAppCurrentVersion() {
		String version = "";
		
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo infor = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			version = infor.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * 어플리케이션 최신 버전 받아오기.
	 */
	protected String getAppLastVersion() {
		// A version fetched earlier in the process is reused without another request. An empty
		// value makes it ask again.
		if(!FormatUtil.isNullorEmpty(CommonConstant.APP_LAST_VERSION))
			return CommonConstant.APP_LAST_VERSION;
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("cmd", "checkVersion");
		params.put("appTypeID", CommonConstant.MY_APP_TYPE);
		params.put("currentVersion", "1.0.0");
		
		NetBean netBean = CommonApi.sendNumber2(this, params);
		
		if(netBean != null && (netBean.JsonObject != null)) {
			// A positive returnCode counts as success. Any other code, or no reply, leaves the
			// cached version empty.
			if(FormatUtil.getJsInteger(netBean.JsonObject, "returnCode")>0){
				JSONObject item = netBean.JsonObject;
				
				CommonConstant.APP_LAST_VERSION = FormatUtil.getJsString(item, "version", "");
				dtmfNo = FormatUtil.getJsString(item, "dtmf", "");
				// A non-empty dtmf from the server replaces the access number and is saved, so
				// later launches can read it from preferences before any network call.
				if(!FormatUtil.isNullorEmpty(dtmfNo)) {
					CommonConstant.UFO_MANUAL_ACCESS_NUMBER = dtmfNo;
					SharedPreferences pref = getSharedPreferences("Pref", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("dtmfNo",CommonConstant.UFO_MANUAL_ACCESS_NUMBER);
					editor.commit();
				}
			} else {
				CommonConstant.APP_LAST_VERSION = "";
			}
		} else {
			CommonConstant.APP_LAST_VERSION = "";
		}
		
		return CommonConstant.APP_LAST_VERSION;
	}
	
	/*************************************************************
	 * handler
	 *************************************************************/
	//handler 생성			(50: 전화번호 수신 오류, 51: IMSI 수신 오류)
	Handler mHandler = new Handler() { 
		@Override
		public void handleMessage(final Message msg) { 
			if(msg.what == 50) {
				Toast.makeText(
						getApplicationContext(), 
						FormatUtil.getLanguage(getApplicationContext(), R.array.myphonenumber_error), 
						Toast.LENGTH_LONG
					).show();
				finish();
			}
			else if(msg.what == 51) {
				Toast.makeText(
						getApplicationContext(), 
						FormatUtil.getLanguage(getApplicationContext(), R.array.imsi_error), 
						Toast.LENGTH_LONG
					).show();
				finish();
			}
			}
	};
	
	/**
	 * Progress Custom Dialog
	 * @param isView
	 */
	protected void settingProgressDialog(boolean isView) {
		if(isView) {
			if(_progressDialog == null || !_progressDialog.isShowing()){
				_progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
				_progressDialog.setCancelable(true);
				
				// requestFeature must be called before setContentView, or the platform throws.
				_progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				_progressDialog.setContentView(R.layout.widget_progress_bar); 
				((TextView)_progressDialog.findViewById(R.id.txtProgress)).setText(FormatUtil.getLanguage(this, R.array.wait));
				_progressDialog.show();
			}
		}
		else if(!isView && _progressDialog != null) {
			_progressDialog.hide();
			_progressDialog.dismiss();
		}
	}
}
