/*
 * Registers the device's user with the server and shows the stored registration. On create, the
 * screen checks the local database. With a saved user it fills and locks the form and shows an
 * Update button; otherwise it unlocks the form and prefills country and phone from the telephony
 * service. Submit builds the request parameters into a shared field and calls callApi. Its
 * callback saves the returned PIN with the user in the database and then redraws the locked form
 * through getDbUser.
 */
package kr.co.callanix.android.wishcall.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Hashtable;

import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.activity.MainActivity;
import kr.co.callanix.android.wishcall.common.db.DBAdapter;
import kr.co.callanix.android.wishcall.common.network.HttpAsyncTask;
import kr.co.callanix.android.wishcall.common.network.IHttpCallBack;
import kr.co.callanix.android.wishcall.common.network.bean.NetBean;
import kr.co.callanix.android.wishcall.common.network.commontask.CountryExcuteTask;
import kr.co.callanix.android.wishcall.common.network.commontask.LoginExcuteTask;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

import org.json.JSONObject;

public class SetUsage extends MainActivity {

	private DBAdapter mDb;
	
	private EditText country;
	private EditText name_et;
	private EditText mail_et;
	private TextView recallPhone;
	private TextView pin;
	private TextView phone;
	private Button submit;
	private Button update;
	
	/**
	 * Filled by the submit handler right before callApi reads it, so callApi depends on that
	 * handler having run first.
	 */
	private Hashtable<String, String> params;
	
	/**
	 * True when the database already holds a user; decides in onCreate whether the form opens
	 * locked or editable.
	 */
	private boolean isData = true;
	private String phoneNum 			= "";
	/**
	 * Device number and network country read in setUser; used as fallbacks when the user clears
	 * the matching field.
	 */
	private String basePhoneNum 	= "";
	/**
	 * No method in this class reassigns email or name, so every registration sends these starting
	 * values.
	 */
	private String email					= "test@ma.amil";
	private String name 					= "test";
	private String countryCode 		= "";
	private String baseCountryCode = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		addContentView(R.layout.screen_set_usage, "LinearLayout");
		setMenuOn(4);

		mDb = new DBAdapter(this);
		// 디비에 저장된 사용자 정보가 있는지 확인한다.
		isData = mDb.isUser();
    
		country		  = (EditText) findViewById(R.id.login_set_location);
		recallPhone  = (EditText) findViewById(R.id.login_recall_num);
		pin          = (EditText) findViewById(R.id.login_pin);
		phone        = (EditText) findViewById(R.id.login_p_num);
		submit       = (Button) findViewById(R.id.login_submit);
		update       = (Button) findViewById(R.id.login_update);
		
		if(isData) {
			getDbUser();
		} else {
			setUser();
		}
		
		init();
    }
    
    private void init() {
		TextView phoneText 		  = (TextView) findViewById(R.id.setusage_phone);
		TextView positionReqText  = (TextView) findViewById(R.id.setusage_position_reg);
		TextView resnumReqText 	  = (TextView) findViewById(R.id.setusage_response_number_req);
		TextView chargeReqCodeText  = (TextView) findViewById(R.id.setusage_charge_reg_code);
		Button loginSubmitBtn 	  = (Button) findViewById(R.id.login_submit);
		Button loginUpdateBtn 	  = (Button) findViewById(R.id.login_update);
		
		
		phoneText.setText(FormatUtil.getLanguage(this, R.array.setusage_phone));
		positionReqText.setText(FormatUtil.getLanguage(this, R.array.setusage_position_req));
		resnumReqText.setText(FormatUtil.getLanguage(this, R.array.setusage_res_num_req));
		chargeReqCodeText.setText(FormatUtil.getLanguage(this, R.array.setusage_charge_req_code));
		loginSubmitBtn.setText(FormatUtil.getLanguage(this, R.array.setusage_login_submit));
		loginUpdateBtn.setText(FormatUtil.getLanguage(this, R.array.setusage_login_update));
		
	}

	/**
	 * Fills the four fields from the stored user's position, pin, recall and phone keys, disables
	 * them, then swaps Submit for Update. Tapping Update runs setUser, which unlocks the form and
	 * overwrites country and phone with the device values, while pin and recall keep the stored
	 * text.
	 */
	public void getDbUser() {
    	JSONObject user = mDb.selectUser(); 

		country.setText(FormatUtil.getJsString(user, "position"));
		country.setEnabled(false);
		pin.setText(FormatUtil.getJsString(user, "pin"));
		pin.setEnabled(false);
		recallPhone.setText(FormatUtil.getJsString(user, "recall"));
		recallPhone.setEnabled(false);
		phone.setText(FormatUtil.getJsString(user, "phone"));
		phone.setEnabled(false);
		update.setVisibility(View.VISIBLE);
		submit.setVisibility(View.GONE);
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setUser();
			}
		});
    }
    
	public void setUser() {
		update.setVisibility(View.GONE);
		submit.setVisibility(View.VISIBLE);

		country.setEnabled(true);
		phone.setEnabled(true);
		pin.setEnabled(true);
		recallPhone.setEnabled(true);
				
		// Read each time the form is unlocked, so the fallbacks reflect the device at the moment
		// the form opens.
		TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);						
		basePhoneNum 	 = telManager.getLine1Number();
		baseCountryCode  = telManager.getNetworkCountryIso();
		country.setText(baseCountryCode);
		phone.setText(basePhoneNum);
				
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneNum = phone.getText().toString();

				// An emptied field falls back to the device number; that fallback may itself be
				// empty, which the next check rejects with a toast.
				if( (phoneNum == null) || phoneNum.equals("") ) {
					phoneNum = basePhoneNum;
				}
				if( FormatUtil.isNullorEmpty(phoneNum) ) {
					Toast.makeText(getBaseContext(), FormatUtil.getLanguage(SetUsage.this, R.array.val_telNumber), Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Lower-cased before sending, so a typed "KR" goes out as "kr"; an empty field
				// falls back to the network country.
				countryCode = country.getText().toString().toLowerCase();

				if( (countryCode == null) || countryCode.equals("") ) {
					countryCode = baseCountryCode;
				}

				//전화번호 앞에 "0" 빼게 처리.
				params = new Hashtable<String, String>();
				params.put("email",         email);
				params.put("name",          name);
				// Drops the first character only for the request: "01012345678" is sent as
				// "1012345678", while phoneNum keeps all digits and is what callApi stores in the
				// database.
				params.put("fromTelNumber", phoneNum.substring(1, phoneNum.length()));
				params.put("countryCode",   countryCode);
				callApi();
			}
		});
	}
	
	public void callApi() {
		// The dialog closes whatever the outcome. On success getDbUser redraws the locked form.
		settingProgressDialog(true);
		HttpAsyncTask task = new HttpAsyncTask(this, new IHttpCallBack() {
			
			@Override
			public void httpProgressUpdate(int percent) {
			}
			
			@Override
			public void httpPostExecute(NetBean netBean) {
				// Used only in the success toast text.
				int returnCode = 0;
				try {
					returnCode = FormatUtil.getJsInteger(netBean.JsonObject, "returnCode");
					// Only an answer that carries a PIN is a registration; any other shows the
					// server's message, or the network one when there is none.
					if(netBean != null && netBean.JsonObject != null && netBean.JsonObject.has("O_PIN")) {
	
						String return_pin = netBean.JsonObject.getString("O_PIN");
						pin.setText(return_pin);
						
						Toast.makeText(getBaseContext(), "핀이 등록 되엇습니다\n pin:"+return_pin+"\n returnCode:"+returnCode, Toast.LENGTH_SHORT).show();
						// The full phoneNum and the lower-cased countryCode are saved, and
						// getDbUser then reads the stored user back to lock the form.
						mDb.createUser(name, phoneNum, email, countryCode, return_pin, CommonConstant.LANGUAGE_TYPE_ID, null); 
						getDbUser();
					} else {
						String msg = FormatUtil.getJsString(netBean.JsonObject, "message", FormatUtil.getLanguage(SetUsage.this, R.array.unavailableNetwork));
						Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
					}
				} catch(Exception e) {
					
				} finally {
	        		SetUsage.this.settingProgressDialog(false);
				}
			}
		});
		task.execute(new LoginExcuteTask(this, params));
	}
	
	/**
	 * Requests the country list for the given code. It builds its own local parameter table
	 * instead of the shared field. It uses the country-styled progress dialog, which the finally
	 * block closes whatever the outcome.
	 */
	public void callApiCountry(final String code) {

		Hashtable<String, String> params = new Hashtable<String, String>();

		settingProgressDialogCountry(true);

		params.put("countryCode",   code);
		
		HttpAsyncTask task = new HttpAsyncTask(getApplicationContext(), new IHttpCallBack() {
			@Override
			public void httpProgressUpdate(int percent) {
			}
			
			@Override
			public void httpPostExecute(NetBean netBean) {
				try {
					FormatUtil.getJsInteger(netBean.JsonObject, "returnCode");
					// Success here is judged by the bean's state flag, not by any key in the JSON
					// body; on failure the server message is shown, or the network message when
					// there is none.
					if(netBean != null && netBean.state ) {
						Toast.makeText(getBaseContext(), "국가 리스트가 갱신 되었습니다!!", Toast.LENGTH_LONG).show();
					} else {
						String msg = FormatUtil.getJsString(netBean.JsonObject, "message", FormatUtil.getLanguage(SetUsage.this, R.array.unavailableNetwork));
						Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
					}
				} catch(Exception e) {

				} finally {
					SetUsage.this.settingProgressDialogCountry(false);
				}
			}
		});
		task.execute(new CountryExcuteTask(this, params));
	}
	
	@Override
	public void onBackPressed() {
		backPressFinish(false);
	}

}
