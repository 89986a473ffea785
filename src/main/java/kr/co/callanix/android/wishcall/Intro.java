/*
 * Shows the first-run screen and records the user's phone number, country code and language index
 * in the local database through DBAdapter.createUser. onCreate stores a first row from device data
 * right away and starts Logo; Logo starts this screen when it finds no user row and reads the row
 * back afterwards. The same screen also binds a language spinner, a consent checkbox and OK/Cancel
 * buttons. OK stores the row again with the chosen spinner index, but only once the checkbox is
 * ticked.
 */
package kr.co.callanix.android.wishcall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.callanix.android.wishcall.common.db.DBAdapter;
import kr.co.callanix.android.wishcall.common.network.HttpManager;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

/**
 * Intro 화면
 * 앱 실행 시 처음 뜨는 화면을 그려주고 앱을 사용하기 위한 정보를 사용자로부터 받는다.
 * -- 사용자 언어 선택, 동의 
 *
 */
public class Intro extends Activity {
	private DBAdapter mDb;
	private String myPhoneNum = "";
	private String countryCode = "";
	/**
	 * Starts as 0 for Korean, 1 for Chinese and 2 for any other locale; the OK button replaces it
	 * with the spinner position.
	 */
	private long langIdx = 0;
	private TextView txtAgree, txtSelectLanguage, txtAgreeContents, txtAgreeCall;
	private Button  btnOk, btnCancel;
	private boolean checked = false;
	private CheckBox agreeCheck;
	private Spinner spinner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.screen_intro);

	    // A negative state only shows a toast; setup still goes on without a network.
	    int networkState = HttpManager.getNetworkState(this);
	    if (networkState < 0) {
	    	Toast.makeText(this, FormatUtil.getLanguage(this, R.array.unavailableNetwork), Toast.LENGTH_SHORT).show();
	    }
	    mDb = new DBAdapter(this);
	    
		//Step1 : 사용자 전화번호 수신
		TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number can return null or empty, and that value is stored as is.
		myPhoneNum = telManager.getLine1Number();
		
		//Step2 : 국가정보를 sim의 정보에서 가져온다. 
		countryCode = telManager.getSimCountryIso();
		
		// The SIM's ISO code is used first; the network's code is used only when the SIM gives
		// null or empty.
		if(FormatUtil.isNullorEmpty(countryCode)) {
			countryCode = telManager.getNetworkCountryIso(); 
		}
		
		//Step3 : 언어정보를 현재 사용자 핸드폰의 Default언어로 지정한다.
		String language = this.getResources().getConfiguration().locale.getLanguage();
			
			// For example, a "ja" locale falls to the last branch and gets index 2.
			if(language.equals("ko")) {		//한국어 접속
				langIdx = 0;
			}
			else if(language.equals("zh")) {	//중국어 접속
				langIdx = 1;
			}
			else {
				langIdx = 2;
			}
			
		//사용자 정보 저장
		mDb.createUser(null, myPhoneNum, null, countryCode, null, langIdx, null);
		
		//Logo Activity를 시작함.
		Intent intent = new Intent(this, Logo.class);
		startActivity(intent);
		finish();
		
		btnOk = (Button)findViewById(R.id.btn_ok);
		btnCancel = (Button)findViewById(R.id.btn_cancel);
		txtAgree = (TextView)findViewById(R.id.txtAgree);
		txtSelectLanguage = (TextView)findViewById(R.id.txtSelectLanguage);
		txtAgreeContents = (TextView)findViewById(R.id.txtAgreeContents);
		txtAgreeCall = (TextView)findViewById(R.id.txtAgreeCall);
		agreeCheck = (CheckBox)findViewById(R.id.cbox_intro);
		spinner = (Spinner)findViewById(R.id.spin_intro);
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.langageArray, android.R.layout.simple_spinner_item);
	
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setPrompt(FormatUtil.getLanguage(this, R.array.sel_lang));
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, 
					View v, int position, long id) {
				// The position is stored globally before initText, so every label is read again
				// for the newly selected language.
				CommonConstant.LANGUAGE_TYPE_ID = position;
				initText();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// OK reads this flag instead of querying the checkbox.
				checked = isChecked;
			}
		});
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checked) {
					// ArrayAdapter uses the position as the item id, so this is the spinner
					// position.
					langIdx = spinner.getSelectedItemId();
					//사용자 정보 저장
					mDb.createUser(null, myPhoneNum, null, countryCode, null, langIdx, null);
					
					//약관동의 하였음으로 Logo Activity를 시작함.
					Intent intent = new Intent(Intro.this, Logo.class);
					startActivity(intent);
					finish();
				} else {
					//보내기를 눌렀으나 약관동의를 체크하지 않은 경우
					alertDialogShow(FormatUtil.getLanguage(Intro.this, R.array.agreementMsg)
							,1, null);
				}
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Two buttons: the first one finishes the activity, and the second only closes the
				// dialog.
				alertDialogShow(FormatUtil.getLanguage(Intro.this, R.array.finish_app), 
						2, 
						new String[] {FormatUtil.getLanguage(Intro.this, R.array.ok)
									, FormatUtil.getLanguage(Intro.this, R.array.cancel)});
			}
		});
	}
	
	/**
	 * 저장된 언어에 따라 문구를 바꿔 준다.
	 */
	private void initText() {
		txtAgree.setText(FormatUtil.getLanguage(this, R.array.agree));
		txtSelectLanguage.setText(FormatUtil.getLanguage(this, R.array.language));
		txtAgreeContents.setText(FormatUtil.getLanguage(this, R.array.agreement));
		txtAgreeCall.setText(FormatUtil.getLanguage(this, R.array.agreeCall));
		btnOk.setText(FormatUtil.getLanguage(this, R.array.ok));
		btnCancel.setText(FormatUtil.getLanguage(this, R.array.cancel));
		spinner.setPrompt(FormatUtil.getLanguage(this, R.array.sel_lang));
	}
	
	@Override
	public void finish() {
		super.finish();
		// Passing 0, 0 turns off the exit animation for every finish call on this screen.
		this.overridePendingTransition(0, 0);		
	}

	/**
	 * buttonCnt 1 gives a single OK button that only closes the dialog. buttonCnt 2 adds a second
	 * button, and its first button finishes the activity; btnTitles then needs two entries.
	 * buttonCnt 3 gives one button that calls onBackPressed. A null btnTitles gives empty button
	 * titles.
	 */
	protected void alertDialogShow(String msg, final int buttonCnt, final String[] btnTitles) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(msg);
		alert.setPositiveButton(buttonCnt == 1 ? 
				FormatUtil.getLanguage(this, R.array.ok) : 
				btnTitles != null ? btnTitles[0] : "", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(buttonCnt == 3){
					onBackPressed();
				} else if(buttonCnt == 2){
					finish();
				}
			}
		});

		// The second button is added for any count other than 1 and 3, including values other than
		// 2.
		if(buttonCnt != 1 && buttonCnt != 3) {		//1view , 2nd button
			alert.setNegativeButton(btnTitles != null ? btnTitles[1] : "", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) { 
				}
			});
		}
		alert.show();
	}
}
