/*
 * Runs a dial-pad screen that builds a phone number from key presses, keeping a country dialing
 * prefix (countryNumber) apart from the local part (callNumber), and asks a server for an access
 * number to dial. Each key press appends to callNumber, re-detects the country through
 * CountryNumber and the country table, and calls flags(), which refreshes the prefix, number,
 * location labels, world clock and flag image. The free-call button builds params and then call()
 * sends them with HttpAsyncTask and TestTask; the callback reads O_RETURN, O_USABLE and
 * O_ACCESS_NUM to dial or show an error. The "work" value in bnd decides whether key presses
 * re-detect the country, and init() must run before flags() because flags() writes to the views it
 * finds.
 */
package kr.co.callanix.android.wishcall.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;

import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.common.DataRepository;
import kr.co.callanix.android.wishcall.common.db.DBAdapter;
import kr.co.callanix.android.wishcall.common.network.HttpAsyncTask;
import kr.co.callanix.android.wishcall.common.network.HttpManager;
import kr.co.callanix.android.wishcall.common.network.IHttpCallBack;
import kr.co.callanix.android.wishcall.common.network.bean.NetBean;
import kr.co.callanix.android.wishcall.common.network.commontask.AbHttpExecuteTask;
import kr.co.callanix.android.wishcall.common.network.commontask.TestTask;
import kr.co.callanix.android.wishcall.common.util.CommonUtil;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;
import kr.co.callanix.android.wishcall.constant.CommonConstant;
import kr.co.callanix.android.wishcall.constant.CountryNumber;
import kr.co.callanix.android.wishcall.constant.DigitalClock;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeyPad extends MainActivity implements OnClickListener {
	/**
	 * Filled by init() in a fixed order: indexes 0 to 9 are the digit keys, 10 is the key that
	 * appends "*" and 11 the key that appends "#".
	 */
	private ArrayList<Button> keyPadnumber = new ArrayList<Button>();
	private LinearLayout del;
	private TextView txtCallNum;
	private TextView txtCountryNum;
	private TextView txtSelLocation;
	/**
	 * Dialing prefix of the selected country, shown in txtCountryNum; flags() empties it when the
	 * selected country is the current location.
	 */
	private String countryNumber = "";
	/**
	 * Local part of the number; after each non-delete key press it is reformatted with hyphens by
	 * telNumberParser.
	 */
	private String callNumber = "";
	private String countryCode = "";
	/**
	 * Number passed in by a "selectCall" bundle; flags() moves it into callNumber once and then
	 * empties it.
	 */
	private String selectCallNumber = "";
	/**
	 * First code returned by the CountryNumber lookup in onClick; it is only reassigned when that
	 * lookup returns something, so it can carry over between presses.
	 */
	private String newCountryCode = "";
	private String contactName = "";
	private String contactId = "";
	/**
	 * Current country record read by flags(); replaced by detection in onClick and by the result
	 * from CountryActivity.
	 */
	private JSONObject JSObjtCountry;
	/**
	 * Record from mLocalDb.getLocal for prefix plus digits; it drives the location labels and the
	 * flag image, and call() reuses it.
	 */
	private JSONObject objLocal;
	/**
	 * Request parameters for TestTask; built by freeCallOnClickListener right before call() is
	 * invoked.
	 */
	private Hashtable<String, String> params;
	
	private DigitalClock dc;
	/**
	 * Holds the bundle from getOutBundle() or the CountryActivity result. While its "work" is
	 * "selectCountry", key presses keep the chosen country instead of re-detecting it.
	 */
	private Bundle bnd;
	private DBAdapter mDb;
	private DBAdapter mLocalDb;
	private TextView txtTimeZone;
	protected int position;
	/**
	 * Request code for the dial intents; onActivityResult reacts only to request code 1, so dial
	 * results are ignored.
	 */
	private static final int G_REQ_CODE_CALL				= 0;
	private LinearLayout country_btn;
	private ImageButton country_flag;
	
	private LinearLayout freecall;
	private TextView txtFreeCall;
	private TextView txtPaidCall;

	/**
	 * Builds the screen and picks the starting country from the "work" extra. "selectCall" derives
	 * the country from the passed number and strips its prefix, "selectCountry" uses the passed
	 * country JSON, and anything else uses the default record for the current location.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addContentView(R.layout.screen_key_pad, "LinearLayout");
		DataRepository mRepo = DataRepository.getInstance();
		// Finishes each activity in the repository's list before this screen is set up.
		for (int i = 0; i < mRepo.getActivityList().size(); i++) {
			mRepo.getActivityList().get(i).finish();
		}
		
		setMenuOn(0);
		mDb = new DBAdapter(this);
		mLocalDb = new DBAdapter(this);
		// Must come before flags() and the listeners below, because those use views assigned in
		// init().
		init();

		bnd = this.getOutBundle();
		String work = bnd.getString("work");
		bnd.getString("countryJS");
		if ("selectCall".equals(work)) {
			// Hyphens are removed so prefix matching works on digits only, e.g. "010-1234-5678"
			// becomes "01012345678".
			this.selectCallNumber = bnd.getString("selectNum").replace("-", "");
			ArrayList<String> newCountryCodeArr = new ArrayList<String>();
			
			if (!FormatUtil.isNullorEmpty(this.selectCallNumber)){
				// The first candidate code wins; when the number is empty or no candidate is
				// found, getCountryCode gives a single code instead.
				newCountryCodeArr = CountryNumber.getInstance().getCountryCodes(this.selectCallNumber);
				if (newCountryCodeArr.size() > 0) {
					countryCode = newCountryCodeArr.get(0);
				}
			}
			if(countryCode == null || (countryCode != null && countryCode.equals(""))){
				this.countryCode = CountryNumber.getInstance().getCountryCode(this.selectCallNumber);
			}			
			
			// When the table has the country, its NUMBER is cut from the front, e.g. NUMBER "82"
			// turns "821012345678" into "1012345678". Otherwise the default record is used and the
			// number stays whole.
			this.JSObjtCountry = mDb.getCountry(countryCode);
			if (this.JSObjtCountry.length() > 0) {

				String str = FormatUtil.getJsString(this.JSObjtCountry, "NUMBER");
				if (this.selectCallNumber.startsWith(str)) {
					this.selectCallNumber = this.selectCallNumber.substring(str.length());
				}
			} else {
				this.JSObjtCountry = CommonUtil.defaultCountrySet(CommonConstant.CURRENT_LOCATION);
			}
			this.contactName = bnd.getString("name");
		} else {
			if ("selectCountry".equals(bnd.getString("work"))) {
				this.JSObjtCountry = FormatUtil.getJsObject(bnd.getString("countryJS"));
				this.contactName = "";
			} else {
				this.JSObjtCountry = CommonUtil.defaultCountrySet(CommonConstant.CURRENT_LOCATION.toLowerCase());
				this.contactName = "";
			}
		}

		// Applies the chosen country; this also formats any pending selectCallNumber into
		// callNumber.
		this.flags(JSObjtCountry);
		// The country button and the flag both open CountryActivity with request code 1. Replacing
		// bnd with an empty Bundle makes its "work" null, so typing re-detects the country until a
		// result arrives.
		this.country_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View target) {
				bnd = new Bundle();
				Intent intent = new Intent(KeyPad.this, CountryActivity.class);
				intent.putExtra("menuIdx", 0);
				KeyPad.this.setRequestCode(1);
				KeyPad.this.changeActivity(false, intent);
			}
		});
		this.country_flag.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View target) {
				bnd = new Bundle();
				Intent intent = new Intent(KeyPad.this, CountryActivity.class);
				intent.putExtra("menuIdx", 0);
				KeyPad.this.setRequestCode(1);
				KeyPad.this.changeActivity(false, intent);
			}
		});
		
		TextView txtSelectCountry = (TextView)findViewById(R.id.txtSelectCountry);
		txtSelectCountry.setText(FormatUtil.getLanguage(KeyPad.this, R.array.keypad_country_tv));		
	}
	
	
	/**
	 * On a successful country pick, the result extras become bnd, and the typed number and contact
	 * name are cleared, so flags() shows only the new prefix.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == 1) && (resultCode == RESULT_OK)) {
			Log.e("RESULT OK ", "OK");
			bnd = data.getExtras();
			JSObjtCountry = FormatUtil.getJsObject(bnd.getString("countryJS"));
			this.selectCallNumber = "";
			this.callNumber = "";
			this.contactName = "";
			flags(JSObjtCountry);
		}
	}

	/**
	 * Applies a country record to the display. NUMBER falls back to the current countryNumber when
	 * missing, and the alpha-2 code falls back to MY_COUNTRY_CODE. The location labels are then
	 * filled from the local record for prefix plus digits, or from a fixed label when none is
	 * found. The clock gets the record's timezone, and the flag comes from the local record's
	 * code_us.
	 */
	public void flags(JSONObject countryInfo) {
		this.countryNumber = FormatUtil.getJsString(countryInfo, "NUMBER", this.countryNumber);
		this.countryCode = FormatUtil.getJsString(countryInfo, "country_alpha2_code", CommonConstant.MY_COUNTRY_CODE);
		
		/* 연락처에 선택 번호를 다이얼패드로 가져왔을 경우 */
		if (this.selectCallNumber.length() > 0) {
			// Drops a copy of the prefix from the front of the selected number before formatting,
			// so the prefix is not shown twice.
			if (this.selectCallNumber.startsWith(this.countryNumber)) {
				this.callNumber = telNumberParser(this.selectCallNumber.substring(this.countryNumber.length()));
			} else {
				this.callNumber = telNumberParser(this.selectCallNumber);
			}
			this.selectCallNumber = "";
		} 
		// 선택한 국가가 현재 위치 국가이면 국가번호 없이 숫자 바로 입력되게
		if (CommonConstant.CURRENT_LOCATION.toLowerCase().equals(this.countryCode)) {
			this.countryNumber = "";
			if (CommonConstant.LANGUAGE_TYPE_ID == 0) {
				this.txtSelLocation.setText(FormatUtil.getJsString(countryInfo, "country_name_kr"));
				this.txtTimeZone.setText(FormatUtil.getJsString(countryInfo, "country_name_kr"));	
			}else{
				this.txtSelLocation.setText(FormatUtil.getJsString(countryInfo, "country_name_us"));
				this.txtTimeZone.setText(FormatUtil.getJsString(countryInfo, "country_name_us"));
			}
		}
		txtCountryNum.setText(this.countryNumber + " ");
		txtCallNum.setText(this.callNumber);

		// Lookup key is the digits only, e.g. prefix "82" and "10-1234" give "82101234".
		this.objLocal = mLocalDb.getLocal((this.countryNumber + this.callNumber).replace("-", ""));
		if (this.objLocal == null || this.objLocal.length() == 0) {
			if (CommonConstant.LANGUAGE_TYPE_ID == 0) {
				this.txtSelLocation.setText("사용자국가");
				this.txtTimeZone.setText("사용자국가");	
			}else{
				this.txtSelLocation.setText("Unknown");
				this.txtTimeZone.setText("Unknown");
			}
		} else {
			if (CommonConstant.LANGUAGE_TYPE_ID == 0) {
				this.txtSelLocation.setText(FormatUtil.getJsString(this.objLocal, "name_kr"));
				this.txtTimeZone.setText(FormatUtil.getJsString(this.objLocal, "name_kr"));	
			}else{
				this.txtSelLocation.setText(FormatUtil.getJsString(this.objLocal, "name_us"));
				this.txtTimeZone.setText(FormatUtil.getJsString(this.objLocal, "name_us"));
			}
		}
		this.dc.setWorldTime(FormatUtil.getJsString(countryInfo, "timezone"));
		// A missing code_us yields "0", giving the name "flag_0"; getIdentifier returns 0 when no
		// drawable has that name.
		String alph2 = FormatUtil.getJsString(this.objLocal, "code_us", "0").toLowerCase();
		country_flag.setTag(alph2);
		int img = getResources().getIdentifier("flag_" + alph2, "drawable", getPackageName());
		country_flag.setBackgroundResource(img);
	}
	
	@Override
	public void onBackPressed() {
		backPressFinish(true);
	}
	
	/**
	 * Finds the keys and views and sizes them from the display. Key text size is 37 + (height -
	 * 800) * 0.02 truncated: a height of 1280 gives 46, 800 gives 37 and 480 gives 30.
	 */
	private void init() {

		keyPadnumber.add((Button) findViewById(R.id.key_0));
		keyPadnumber.add((Button) findViewById(R.id.key_1));
		keyPadnumber.add((Button) findViewById(R.id.key_2));
		keyPadnumber.add((Button) findViewById(R.id.key_3));
		keyPadnumber.add((Button) findViewById(R.id.key_4));
		keyPadnumber.add((Button) findViewById(R.id.key_5));
		keyPadnumber.add((Button) findViewById(R.id.key_6));
		keyPadnumber.add((Button) findViewById(R.id.key_7));
		keyPadnumber.add((Button) findViewById(R.id.key_8));
		keyPadnumber.add((Button) findViewById(R.id.key_9));
		keyPadnumber.add((Button) findViewById(R.id.key_a));
		keyPadnumber.add((Button) findViewById(R.id.key_s));

		final int ActivityHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		final int ActivityWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		
		keyPadnumber.get(0).setTextSize((int)(37+(ActivityHeight-800)*0.02));
        keyPadnumber.get(1).setTextSize((int)(37+(ActivityHeight-800)*0.02));
       	keyPadnumber.get(2).setTextSize((int)(37+(ActivityHeight-800)*0.02));
        keyPadnumber.get(3).setTextSize((int)(37+(ActivityHeight-800)*0.02));
        keyPadnumber.get(4).setTextSize((int)(37+(ActivityHeight-800)*0.02));
        keyPadnumber.get(5).setTextSize((int)(37+(ActivityHeight-800)*0.02));
        keyPadnumber.get(6).setTextSize((int)(37+(ActivityHeight-800)*0.02));
        keyPadnumber.get(7).setTextSize((int)(37+(ActivityHeight-800)*0.02));
        keyPadnumber.get(8).setTextSize((int)(37+(ActivityHeight-800)*0.02));
        keyPadnumber.get(9).setTextSize((int)(37+(ActivityHeight-800)*0.02));
        keyPadnumber.get(10).setTextSize((int)(37+(ActivityHeight-800)*0.02));
        keyPadnumber.get(11).setTextSize((int)(37+(ActivityHeight-800)*0.02));
       	
       	// Every key shares onClick, which tells them apart by view id.
       	for(int i=0;i<keyPadnumber.size();i++)
     		keyPadnumber.get(i).setOnClickListener(this);

		del = (LinearLayout) findViewById(R.id.key_del);
		// Padding is a tenth of a fifth of each dimension, with integer division first: a width of
		// 720 gives 720/5 = 144, so 14; a height of 1280 gives 256, so 25.
		del.setPadding((int)((ActivityWidth/5)*0.1), (int)((ActivityHeight/5)*0.1), (int)((ActivityWidth/5)*0.1), (int)((ActivityHeight/5)*0.1));
		del.setOnClickListener(this);
		// A long press clears both parts only when callNumber is not empty. flags() then restores
		// the prefix from JSObjtCountry's NUMBER, unless that country is the current location.
		// Returning true consumes the long press.
		del.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!callNumber.equals("")) {
					callNumber = "";
					countryNumber = "";
					txtCountryNum.setText(countryNumber);
					txtCallNum.setText(callNumber);
					flags(JSObjtCountry);
				}
				return true;
			}
		});
		
		txtCallNum = (TextView) findViewById(R.id.TextNumber);
		txtCountryNum = (TextView) findViewById(R.id.countryNumber);
		txtSelLocation = (TextView) findViewById(R.id.country_tv);
		txtTimeZone = (TextView) findViewById(R.id.timeZone);
		dc = (DigitalClock) findViewById(R.id.digitalClock2);
		country_btn = (LinearLayout) findViewById(R.id.country_btn);
		country_flag = (ImageButton) findViewById(R.id.country_flag);
		
		freecall = (LinearLayout) findViewById(R.id.freecall);
		freecall.setPadding((int)((ActivityWidth/5)*0.1), (int)((ActivityHeight/5)*0.1), (int)((ActivityWidth/5)*0.1), (int)((ActivityHeight/5)*0.1));
		freecall.setOnClickListener(freeCallOnClickListener);
		
		txtFreeCall = (TextView) findViewById(R.id.txtFreeCall);
		// Label size is 13 + (height - 800) * 0.01, so a height of 1280 gives 17.
		txtFreeCall.setTextSize((int)(13+(ActivityHeight-800)*0.01));
		txtFreeCall.setText("");
	}
	
	/**
	 * Appending an int to a String adds its decimal digit. After the edit, the country is
	 * re-detected from prefix plus digits unless "work" is "selectCountry", then the display is
	 * refreshed through flags().
	 */
	@Override
	public void onClick(View v) {
		boolean isDelete = false;
		int delLength = 1;
		switch (v.getId()) {
		case R.id.key_1:
			callNumber += 1;
			break;
		case R.id.key_2:
			callNumber += 2;
			break;
		case R.id.key_3:
			callNumber += 3;
			break;
		case R.id.key_4:
			callNumber += 4;
			break;
		case R.id.key_5:
			callNumber += 5;
			break;
		case R.id.key_6:
			callNumber += 6;
			break;
		case R.id.key_7:
			callNumber += 7;
			break;
		case R.id.key_8:
			callNumber += 8;
			break;
		case R.id.key_9:
			callNumber += 9;
			break;
		case R.id.key_a:
			callNumber += "*";
			break;
		case R.id.key_0:
			callNumber += 0;
			break;
		case R.id.key_s:
			callNumber += "#";
			break;
		case R.id.key_del:
			if (!callNumber.equals("")) {
                // telNumberParser can leave a trailing hyphen ("010" becomes "010-"), so deleting
                // removes the hyphen together with the digit before it: "010-" becomes "01".
                if (callNumber.charAt(callNumber.length() - 1) == '-'){
                	delLength = 2;
                }
				callNumber = callNumber.substring(0, callNumber.length() - delLength);
			} else {
				if (!countryNumber.equals("")) {
					countryNumber = "";
				}
				// Deleting on an empty local part clears the prefix and resets "work" so country
				// detection resumes.
				bnd.putString("work", "");
			}
			isDelete = true;
			break;
		default:
			break;
		}
		if (!"selectCountry".equals(bnd.getString("work"))) {
			ArrayList<String> newCountryCodeArr = new ArrayList<String>();
			if (!FormatUtil.isNullorEmpty(countryNumber + callNumber)){
				newCountryCodeArr = CountryNumber.getInstance().getCountryCodes(countryNumber + callNumber);
				if (newCountryCodeArr.size() > 0) {
					newCountryCode = newCountryCodeArr.get(0);
				}
			}
			// Runs only when the detected code differs from the current one. Every candidate is
			// tried and the last one processed sets JSObjtCountry. When the whole input equals a
			// country's NUMBER, it moves into the prefix: typing "8" then "2" with no prefix gives
			// countryNumber "82" and callNumber "".
			if (!countryCode.equals(newCountryCode)) {
				for (String code : newCountryCodeArr) {
					JSObjtCountry = mDb.getCountry(code);
					if (JSObjtCountry.length() > 0) {
						String newCountryNumber = FormatUtil.getJsString(JSObjtCountry, "NUMBER", "");
						if ((countryNumber + callNumber).equals(newCountryNumber)) {
							countryNumber = newCountryNumber;
							callNumber = "";
							getSharedPreferences("Pref", MODE_PRIVATE);
						}
					} else {
						// When a candidate is not in the table, the prefix is folded back into the
						// local digits and the default country is used.
						JSObjtCountry = CommonUtil.defaultCountrySet(CommonConstant.CURRENT_LOCATION.toLowerCase());
						callNumber = countryNumber + callNumber;
					}
				}
			}
			// callNumber is shorter than the whole input only when a prefix exists. For example,
			// no prefix and "010" gives equal lengths, so the default country is shown.
			if (((countryNumber + callNumber).length() != 0) && (callNumber.length() < (countryNumber + callNumber).length())) {
				flags(JSObjtCountry);
			} else {
				flags(CommonUtil.defaultCountrySet(CommonConstant.CURRENT_LOCATION.toLowerCase()));
			}
		} else {
			txtCountryNum.setText(countryNumber);
			txtCallNum.setText(callNumber);
			flags(JSObjtCountry);
		}
		// Only key presses reformat; after a deletion the trimmed text is shown as cut.
		if (!isDelete) {
			callNumber = telNumberParser(callNumber);
		}
		txtCallNum.setText(callNumber);	
	}
	
	/**
	 * Records a recent-call entry, then sends params through TestTask on an HttpAsyncTask. The
	 * callback decides whether to dial the returned access number. params must already be built by
	 * freeCallOnClickListener, and the progress dialog shown here is hidden in the callback's
	 * finally block.
	 */
	public void call() {
		settingProgressDialog(true);
		if (objLocal == null)
			objLocal = mDb.getLocal((countryNumber + callNumber).replace("-", ""));
		
		mDb.insertRecent(contactName, FormatUtil.getJsString(objLocal, "code_us"), contactId, countryNumber + callNumber);
		
		IHttpCallBack httpCallBack = new IHttpCallBack() {

			@Override
			public void httpProgressUpdate(int p) {
			}

			@Override
			public void httpPostExecute(NetBean net) {
					try {
						// returnCode is read before the null checks and is used only in the error
						// toast.
						int returnCode = (net == null) ? 0 : FormatUtil.getJsInteger(net.JsonObject, "returnCode");
						if ((net == null) || (net.JsonObject == null)) {
							Toast.makeText(getBaseContext(), FormatUtil.getLanguage(KeyPad.this, R.array.error_free_call_etc) + "," + returnCode,Toast.LENGTH_SHORT).show();
							return;
						}else {

							JSONObject item = net.JsonObject;
							String O_RETURN = FormatUtil.getJsString(item, "O_RETURN", "");
							String O_ACCESS_NUM = FormatUtil.getJsString(item, "O_ACCESS_NUM", "");
							String O_USABLE = FormatUtil.getJsString(item, "O_USABLE", "");
							// Dial only when O_RETURN is "0", O_USABLE is "Y" and an access number
							// came back. A matching operator name with a number starting with "0"
							// dials without clearing. With no prefix and a non-empty number, an
							// error is shown and nothing is dialed. Otherwise the number is dialed
							// and cleared.
							if (O_RETURN.equals("0") && O_USABLE.equals("Y") && !FormatUtil.isNullorEmpty(O_ACCESS_NUM)) {
								TelephonyManager tManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
								if ((tManager.getNetworkOperatorName().equals("SKTelecom")) && callNumber.startsWith("0")) {
								    Toast.makeText( getBaseContext(), "국내 통화로 연결합니다", Toast.LENGTH_SHORT).show();
								    Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.getString("O_ACCESS_NUM")));
								    startActivityForResult(it, G_REQ_CODE_CALL);

								}else if (countryNumber.length() == 0 && !FormatUtil.isNullorEmpty(callNumber)){
									Toast.makeText( getBaseContext(), FormatUtil.getLanguage( getBaseContext(), R.array.error_free_call_7), Toast.LENGTH_SHORT).show();

								}else {
									Toast.makeText( getBaseContext(), FormatUtil.getLanguage( getBaseContext(), R.array.call_loading), Toast.LENGTH_LONG).show();
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.getString("O_ACCESS_NUM")));
									Log.d("freecall", intent.toString());
									startActivityForResult( intent, G_REQ_CODE_CALL);
									numberClear();
								}

							} else if (O_RETURN.equals("0") && O_USABLE.equals("Y")&& FormatUtil.isNullorEmpty(O_ACCESS_NUM)) {
								Toast.makeText( getBaseContext(), FormatUtil.getLanguage( KeyPad.this, R.array.error_free_call_non_number), Toast.LENGTH_SHORT).show();

							} else if (O_USABLE.equals("N")) {
								String errmsg = "";
								// A non-numeric O_RETURN makes parseInt throw, which lands in the
								// catch block below.
								switch (Integer.parseInt(O_RETURN)) {
								case 50:
									errmsg = FormatUtil.getLanguage( KeyPad.this, R.array.error_free_call_50);
									break;
								case 51:
									errmsg = FormatUtil.getLanguage( KeyPad.this, R.array.error_free_call_51);
									break;
								default:
									errmsg = FormatUtil.getLanguage( KeyPad.this, R.array.error_free_call_7);
									break;
								}
								Toast.makeText( getBaseContext(), errmsg, Toast.LENGTH_SHORT).show();

							} else if (O_USABLE.equals("T")) {
								String rtnString = FormatUtil.getLanguage( KeyPad.this, R.array.error_free_call_trouble);
								Toast.makeText( getBaseContext(), rtnString, Toast.LENGTH_SHORT).show();

							} else {
								String errmsg = "";
								switch (Integer.parseInt(O_RETURN)) {
								case 1:
									errmsg = FormatUtil.getLanguage( KeyPad.this, R.array.error_free_call_1);
									break;
								case 2:
									errmsg = FormatUtil.getLanguage( KeyPad.this, R.array.error_free_call_2);
									break;
								case 3:
									errmsg = FormatUtil.getLanguage( KeyPad.this, R.array.error_free_call_3);
									break;
								case 4:
									errmsg = FormatUtil.getLanguage( KeyPad.this, R.array.error_free_call_4);
									break;
								case 5:
									errmsg = FormatUtil.getLanguage( KeyPad.this, R.array.error_free_call_5);
									break;
								case 6:
									errmsg = FormatUtil.getLanguage( KeyPad.this, R.array.error_free_call_6);
									break;
								case 7:
									errmsg = FormatUtil.getLanguage( KeyPad.this, R.array.error_free_call_7);
									break;
								case 8:
									errmsg = FormatUtil.getLanguage( KeyPad.this, R.array.error_free_call_8);
									break;
								case 9:
									errmsg = FormatUtil.getLanguage( KeyPad.this, R.array.error_free_call_9);
									break;
								case 11:
									errmsg = FormatUtil.getLanguage( KeyPad.this, R.array.error_free_call_11);
									break;
								default:
									errmsg = FormatUtil.getLanguage( KeyPad.this, R.array.error_free_call_etc) + O_RETURN;
									break;
								}
								Toast.makeText( getBaseContext(), errmsg, Toast.LENGTH_SHORT).show();

							}

						}

					} catch (Exception e) {
						Toast.makeText( KeyPad.this, FormatUtil.getLanguage( KeyPad.this, R.array.unavailableNetwork), Toast.LENGTH_LONG).show();
						Toast.makeText( KeyPad.this, FormatUtil.getLanguage( KeyPad.this, R.array.call_loading), Toast.LENGTH_LONG).show();
						Intent intent = new Intent( Intent.ACTION_CALL, Uri.parse("tel:" +
								CommonConstant.UFO_MANUAL_ACCESS_NUMBER + "," + CommonConstant.TO_TELNUMBER + "#"));
						startActivityForResult( intent, G_REQ_CODE_CALL);
						numberClear();
					} finally {
						settingProgressDialog(false);
						if (callNumber.startsWith(countryNumber)) {
							callNumber = telNumberParser(callNumber.substring(countryNumber.length()));
						} else {
							callNumber = telNumberParser(callNumber);
						}
						txtCallNum.setText(callNumber);
					}
				}
		};
		
		HttpAsyncTask task = new HttpAsyncTask(this, httpCallBack);
		task.execute(new AbHttpExecuteTask[] { new TestTask(this, params) });

	}

	// click event
	private OnClickListener freeCallOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// Copies the local part before any prefix is added, so callNumber itself stays
			// unchanged.
			String tmpCallnum = callNumber;
			// When location or phone number are not set yet, they are loaded from the user table
			// and the telephony network country ISO.
			if (CommonConstant.CURRENT_LOCATION.length() == 0 || CommonConstant.MY_PHONE_NUMBER.length() == 0) {
				JSONObject JSObjtUser = mDb.selectUser();
				TelephonyManager telManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
				CommonConstant.CURRENT_LOCATION = telManager.getNetworkCountryIso();
				CommonConstant.MY_COUNTRY_CODE = FormatUtil.getJsString(JSObjtUser, "position");
				CommonConstant.MY_PHONE_NUMBER = FormatUtil.getJsString(JSObjtUser, "phone");
				CommonConstant.LANGUAGE_TYPE_ID =FormatUtil.getJsInteger(JSObjtUser, "langage");
				CommonConstant.MY_COUNTRY_NAME = FormatUtil.getJsString(mDb.getCountry(CommonConstant.MY_COUNTRY_CODE.toLowerCase()), "country_name_kr", "NO");
			}
			JSONArray recentList = getDBDate();
			// With an empty number, the screen reopens as "selectCall" for the recent entry at
			// index position (an int field defaulting to 0). It shows a message instead when no
			// recent calls exist.
			if(FormatUtil.isNullorEmpty(callNumber))
				if (FormatUtil.isNullorEmpty(callNumber) && recentList.length() <= 0 ){
					Toast.makeText( v.getContext(), FormatUtil.getLanguage( v.getContext(), R.array.rcMsg), Toast.LENGTH_SHORT).show();				
					return;					
				}else if (recentList.length() > 0 ){	//최근 통화 목록이 있을 경우				
					Bundle bnd = new Bundle();
					JSONObject item = FormatUtil.getJsObject(recentList, position);
					bnd.putString("selectNum", FormatUtil.getJsString(item, "number"));
					bnd.putString("countryJS", mDb.getCountry(FormatUtil.getJsString(item, "countrycode")).toString());
					bnd.putString("work", "selectCall");
					bnd.putString("name", FormatUtil.getJsString(item, "name"));
					changeActivity(KeyPad.class, true, bnd);
					return;
				}

			if (!FormatUtil.isNullorEmpty(callNumber)) {

				params = new Hashtable<String, String>();
				params.put("fromTelNumber", CommonConstant.MY_PHONE_NUMBER.replace("+", ""));
				// Prefix plus local part, e.g. "82" and "10-1234-5678" give "821012345678" once
				// hyphens are removed. An empty prefix is a prefix of every string, so the local
				// part is sent alone.
				if (!tmpCallnum.startsWith(countryNumber)) {
					tmpCallnum = countryNumber + callNumber;
				}

				// Kept in CommonConstant so the fallback dial in call()'s catch block can use the
				// same target.
				CommonConstant.TO_TELNUMBER = tmpCallnum.replace("-", "");
				params.put("toTelNumber", CommonConstant.TO_TELNUMBER);
				params.put("SVC_COUNTRY", CommonConstant.CURRENT_LOCATION);
				params.put("APP_TYPE", CommonConstant.MY_APP_TYPE);
				params.put("AGENT", CommonConstant.MY_AGENT);
				params.put("IMSI", CommonConstant.MY_IMSI_NUMBER);
				params.put("IMEI", CommonConstant.MY_IMEI_NUMBER);
				params.put("DMODEL", CommonConstant.MY_DIVICE_MODEL);
				Log.d("call_click", "[callparams]"+params.toString());

				int networkState = HttpManager.getNetworkState(v.getContext());
				// A negative network state skips the server and dials the manual access number
				// directly.
				if (networkState < 0) {
					Toast.makeText(KeyPad.this, FormatUtil.getLanguage(KeyPad.this, R.array.unavailableNetwork), Toast.LENGTH_LONG).show();
					Toast.makeText(KeyPad.this, FormatUtil.getLanguage(KeyPad.this, R.array.call_loading), Toast.LENGTH_LONG).show();
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CommonConstant.UFO_MANUAL_ACCESS_NUMBER + "," + CommonConstant.TO_TELNUMBER + "#"));
					startActivityForResult(intent, G_REQ_CODE_CALL);
					numberClear();
				} else {
					call();
				}

			} else {
				Toast.makeText(v.getContext(), FormatUtil.getLanguage( v.getContext(), R.array.val_keypad_empty), Toast.LENGTH_SHORT).show();
			}
		}
	};
	// click event
	private OnClickListener callBackOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Resets the typed state and "work", then redraws with the default country for the current
	 * location.
	 */
	public void numberClear() {
		callNumber = "";
		countryNumber = "";
		selectCallNumber = "";
		bnd.putString("work", "");
		flags(CommonUtil.defaultCountrySet(CommonConstant.CURRENT_LOCATION.toLowerCase()));
	}

	/**
	 * Removes hyphens, then groups by length, counting "*" and "#" as ordinary characters. Lengths
	 * 0 to 2 are unchanged. Length 3 gets a trailing hyphen ("010" gives "010-"). Lengths 4 to 7
	 * become 3 plus the rest ("01012" gives "010-12"). Length 8 becomes 4-4 ("12345678" gives
	 * "1234-5678"). Length 9 becomes 3-2-rest ("021234567" gives "021-23-4567"). Length 10 becomes
	 * 3-3-rest. Length 11 and longer become 3-4-rest ("01012345678" gives "010-1234-5678").
	 */
	private String telNumberParser(String number) {
		String retNumber = number.replaceAll("-", "");
		int length = retNumber.length();
		switch (length) {
		case 0:
		case 1:
		case 2:
			break;
		case 3:
			retNumber += "-";
			break;
		case 4:
		case 5:
		case 6:
		case 7:
			retNumber = retNumber.replaceAll("-", "");
			retNumber = retNumber.substring(0, 3) + "-" + retNumber.substring(3, retNumber.length());
			break;
		case 8:
			retNumber = retNumber.replaceAll("-", "");
			retNumber = retNumber.substring(0, 4) + "-" + retNumber.substring(4, retNumber.length());
			break;
		case 9:
			retNumber = retNumber.replaceAll("-", "");
			retNumber = retNumber.substring(0, 3) + "-" + retNumber.substring(3, 5) + "-" + retNumber.substring(5, retNumber.length());
			break;
		case 10:
			retNumber = retNumber.replaceAll("-", "");
			retNumber = retNumber.substring(0, 3) + "-" + retNumber.substring(3, 6) + "-" + retNumber.substring(6, retNumber.length());
			break;
		case 11:
			retNumber = retNumber.replaceAll("-", "");
			retNumber = retNumber.substring(0, 3) + "-" + retNumber.substring(3, 7) + "-" + retNumber.substring(7, retNumber.length());
			break;
		default:
			retNumber = retNumber.replace("-", "");
			retNumber = retNumber.substring(0, 3) + "-" + retNumber.subSequence(3, 7) + "-" + retNumber.subSequence(7, retNumber.length());
			break;
		}
		return retNumber;
	}
	/**
	 * Returns all recent-call entries from mDb; the free-call button uses them when no number has
	 * been typed.
	 */
	public JSONArray getDBDate(){
		return mDb.getRecentListAll();
	}
}
