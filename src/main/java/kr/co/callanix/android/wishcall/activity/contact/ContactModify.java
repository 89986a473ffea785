/*
 * Adds a new contact or edits an existing one, depending on the "work" value in the incoming
 * bundle. In edit mode the contact comes from CommonConstant.CONTACT_ARRAY at the given position,
 * and its numbers and note come from the bundle. The form always has three number rows, in a fixed
 * order: mobile, home and office. Picking a country goes to CountryActivity with request code 1.
 * onActivityResult then redraws the flag and rewrites each number's country prefix, and
 * beforeCntCode records which prefix the numbers now carry. saveContents rebuilds the phone JSON
 * from the rows and inserts a new contact or updates the existing one through ContactUtil. It then
 * returns to ContactActivity.
 */
package kr.co.callanix.android.wishcall.activity.contact;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.activity.CountryActivity;
import kr.co.callanix.android.wishcall.activity.MainActivity;
import kr.co.callanix.android.wishcall.common.util.CommonUtil;
import kr.co.callanix.android.wishcall.common.util.ContactUtil;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;
import kr.co.callanix.android.wishcall.constant.CommonConstant;
import kr.co.callanix.android.wishcall.constant.CountryNumber;

import org.json.JSONObject;

public class ContactModify extends MainActivity {

	private JSONObject jSPhone;
	private JSONObject jSCountry;
	private JSONObject jSContact;
	private EditText name_et;
	private EditText memo_et;
	private LinearLayout root;
	private String note;
	private RelativeLayout country_btn;
	private Bundle bnd;
	private Button finish_btn;
	private boolean checked = false;
	private ImageView  country_iv;
	private TextView  country_tv;
	private CheckBox sc;
	private String country = "";
	/**
	 * Stays -1 in insert mode, where no list entry exists.
	 */
	private int position = -1;
	
	private String newCountryCode;
	private String beforeCntCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.screen_contact_detail_edit, "LinearLayout");
		setMenuOn(3);
		bnd =getOutBundle();
		
		// Insert mode starts from empty JSON and an empty note; any other work value is treated as
		// an edit of the contact at "position".
		if(bnd.getString("work").equals("insert")){
			jSPhone = new JSONObject();
			jSContact = new JSONObject();
			note = "";
			Log.e("Modify", "Modify:work"+bnd.getString("work"));
		}else{
			position = bnd.getInt("position");
			jSContact = FormatUtil.getJsObject(CommonConstant.CONTACT_ARRAY, position);
			jSPhone = FormatUtil.getJsObject(bnd.getString("jSPhone"));
			country = FormatUtil.getJsString(jSContact,"country_alpha2_code");
			note = bnd.getString("note");
		}
			
		 
		// init must run first because setName, setPhone and setFlag use the views it looks up.
		init();
		setName();
		setPhone();
		setFlag();
		if(jSPhone != null){
			memo_et.setText(note);
			// The memo's tag keeps the original note so saveContents can tell whether the memo
			// changed and whether a note existed before.
			memo_et.setTag(note);
		}
		
		
		finish_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				saveContents();
			}
		});
	}
	/**
	 * 재사용 컴포넌트 수집.
	 */
	private void init(){
		finish_btn                   = (Button)findViewById(R.id.done_btn);
		country_btn					 = (RelativeLayout)findViewById(R.id.flag_layout);
		// 이름 
		name_et                      = (EditText)findViewById(R.id.contact_detail_name_et);
		// Tags start as empty strings so that saveContents can always call toString on them when
		// comparing for changes.
		name_et.setTag("");
		// 사용 국가
		country_tv                   = (TextView)findViewById(R.id.contact_detail_country_tv);
		country_iv                   = (ImageView)findViewById(R.id.contact_detail_country_iv);
		country_iv.setTag("");
		// 메모 
		memo_et                      = (EditText)findViewById(R.id.contact_detail_memo_et);
		memo_et.setTag("");
		// 즐겨찾기 
		sc                           = (CheckBox)findViewById(R.id.contact_detail_cb);
		
		TextView   tv1 = (TextView)findViewById(R.id.tv1);
		TextView   tv2 = (TextView)findViewById(R.id.tv2);

		tv1.setText(FormatUtil.getLanguage(this, R.array.usedCountry));
		tv2.setText(FormatUtil.getLanguage(this, R.array.memo));
		finish_btn.setText(FormatUtil.getLanguage(this, R.array.succece));

		// tv_1
		TextView tv1Text = (TextView)findViewById(R.id.tv1);
		TextView tv2Text = (TextView)findViewById(R.id.tv2);
		name_et.setHint(FormatUtil.getLanguage(this, R.array.contactModify_nmhint));
		country_tv.setText(FormatUtil.getLanguage(this, R.array.contactModify_countryTv));
		tv1Text.setText(FormatUtil.getLanguage(this, R.array.contactModify_tv1));
		tv2Text.setText(FormatUtil.getLanguage(this, R.array.contactModify_tv2));
		
	}
	/**
	 * 내부 이름 컴포넌트 생성 
	 */
	public void setName(){
		// Fills the name and favorite box; in insert mode jSContact is empty, so the name is blank
		// and the box unchecked unless getJsString returns something else for missing keys.
		if(jSContact != null){
			name_et.setText(FormatUtil.getJsString(jSContact, "name"));
			if (FormatUtil.getJsString(jSContact,"starred","0").equals("0")) {
				sc.setChecked(false);
			}else{
				sc.setChecked(true);
			}
			
			sc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// checked only follows user toggles, starting false. It is saved with a new
					// contact; edit mode writes the box's state itself.
					checked = isChecked;
					Log.d("Modify", "+"+checked);
				}
			});
		}
	}
	/**
	 * 
	 * 전화번호 부분 섹션 제어 .
	 */
	public void setPhone(){
		root                         = (LinearLayout)findViewById(R.id.contact_detail_phone_list);
		
		int count = 0;
		if( jSPhone != null){
			count = Integer.parseInt(FormatUtil.getJsString(jSPhone, "count","0"));
		}else{
			Log.d("Modify", "jSPhone NULL");
		}
		//모바일
		for (int j = 0 ; j < 3 ; j ++){
			String title = "";
			int type = 0;
			switch (j) {
			case 0:
				title = FormatUtil.getLanguage(this, R.array.handPhone);
				type  = 2;
				break;
			case 1:
				title = FormatUtil.getLanguage(this, R.array.homePhone);
				type  = 1;
				break;
				
			case 2:
				title = FormatUtil.getLanguage(this, R.array.officePhone);
				type  = 3;
				
				break;

			}
			int i = 0 ;
			// Finds the first stored entry whose type matches this row, e.g. with count=2, type0=1
			// and type1=2, the mobile row gets number1 and the home row number0.
			for(i = 0 ; i < count; i ++){
				// 폰타입을 가져옴 . 
				
				int getType = FormatUtil.getJsInteger(jSPhone, "type"+i);
				if(type == getType){
					break;
				}
			}
			
			// 폼객체 추가.
			String phone = FormatUtil.getJsString(jSPhone, "number"+i);
			LinearLayout row = (LinearLayout)View.inflate(this, R.layout.screen_contact_detail_phone, null);
			TextView tv_title = (TextView)row.findViewById(R.id.contact_detail_phone_title_tv);
			EditText et_num = (EditText)row.findViewById(R.id.contact_detail_phone_num_et);
			tv_title.setText(title);
			et_num.setText(phone);
			// The tag keeps the number as first shown.
			et_num.setTag(phone);
			et_num.setVisibility(View.VISIBLE);
			root.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
	
	/**
	 * 
	 * 국가 불러오기 .
	 */
	public void setFlag(){

		// 연락처의 국가 셋팅 . 
		jSCountry = FormatUtil.getJsObject(bnd.getString("countryJS"));
		// No country passed in the bundle falls back to the default set for CURRENT_LOCATION.
		if(jSCountry == null){
			jSCountry = CommonUtil.defaultCountrySet(CommonConstant.CURRENT_LOCATION);
		}
		if(jSCountry != null && jSCountry.length() > 0){
			country_tv.setText(FormatUtil.getJsString(jSCountry,"country_name_kr"));
			String alph2 = FormatUtil.getJsString(jSCountry,"country_alpha2_code","").toLowerCase();
			// beforeCntCode is set here, in lowercase, and after each country change, so the next
			// change strips the prefix of the country the numbers now carry.
			beforeCntCode = alph2;
			int img = 	getResources().getIdentifier("flag_"+alph2, "drawable", getPackageName());
 			// The name is first set from the Korean field, then reset by language only when a flag
 			// drawable is found; otherwise the Korean name stays.
 			if( img > 0){
				country_iv.setBackgroundResource(img);
				if(CommonConstant.LANGUAGE_TYPE_ID == 0){
					country_tv.setText(FormatUtil.getJsString(jSCountry,"country_name_kr"));
				} else {
					country_tv.setText(FormatUtil.getJsString(jSCountry,"country_name_us"));
				}
			} 
 			// The lowercased code is also stored on the flag view's tag.
 			country_iv.setTag(alph2);
		}else{
			country_iv.setBackgroundResource(R.drawable.stroke_flag);
			country_tv.setText("");
		}

		// 국기 
		country_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ContactModify.this,CountryActivity.class);
				intent.putExtra("menuIdx", 3);
				setRequestCode(1);
				changeActivity(false,intent);
			}
		});
		
	}
	/**
	 * 
	 * @param country 재정의 함수 . 
	 */
	public void setFlag(String country){
		// 연락처의 국가 셋팅 . 
		jSCountry = FormatUtil.getJsObject(country);
		// Same display logic as setFlag() for a country picked in CountryActivity, but it leaves
		// beforeCntCode and the flag tag unchanged; onActivityResult updates beforeCntCode itself.
		if(jSCountry != null && jSCountry.length() > 0){
			country_tv.setText(FormatUtil.getJsString(jSCountry,"country_name_kr"));
			String alph2 = FormatUtil.getJsString(jSCountry,"country_alpha2_code","").toLowerCase();
			int img = 	getResources().getIdentifier("flag_"+alph2, "drawable", getPackageName());
			if( img > 0){
				country_iv.setBackgroundResource(img);
				if(CommonConstant.LANGUAGE_TYPE_ID == 0){
					country_tv.setText(FormatUtil.getJsString(jSCountry,"country_name_kr"));
				} else {
					country_tv.setText(FormatUtil.getJsString(jSCountry,"country_name_us"));
				}
			}
			Log.d("Modify", "jSCountry-"+jSCountry.toString());
		}else{
			country_iv.setBackgroundResource(R.drawable.stroke_flag);
			country_tv.setText("");
		}
		
		// 국기 
		country_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ContactModify.this,CountryActivity.class);
				intent.putExtra("menuIdx", 3);
				setRequestCode(1);
				changeActivity(false,intent);
			}
		});
		
	}
	
	
	/**
	 * 
	 * @param beforeCountry
	 * @param country 국가번호 변경  접두사 보정을 위한 메소드 . 국가번호는 그냥 붙이면 됨.
	 */
	public void setPhone(String beforeCountry , String country){
		root                         = (LinearLayout)findViewById(R.id.contact_detail_phone_list);
		// The numbers in the edit fields, so that numbers typed before a country change are kept.
		String[] typed = new String[root.getChildCount()];
		// Empty fields are recorded as null so they get no country prefix below.
		for (int k = 0 ; k < typed.length ; k ++){
			String text = ((EditText)root.getChildAt(k).findViewById(R.id.contact_detail_phone_num_et)).getText().toString();
			typed[k] = (text.length() > 0) ? text : null;
		}
		// All rows are removed and rebuilt in the same mobile, home, office order.
		root.removeAllViews();
		int count = 0;
		if( jSPhone != null){
			count = Integer.parseInt(FormatUtil.getJsString(jSPhone, "count","0"));
		}else{
			Log.d("Modify", "jSPhone NULL");
		}
		//모바일
		for (int j = 0 ; j < 3 ; j ++){
			String title = "";
			int type = 0;
			switch (j) {
			case 0:
				title = FormatUtil.getLanguage(this, R.array.handPhone);
				type  = 2;
				break;
			case 1:
				title = FormatUtil.getLanguage(this, R.array.homePhone);
				type  = 1;
				break;
				
			case 2:
				title = FormatUtil.getLanguage(this, R.array.officePhone);
				type  = 3;
				
				break;

			}
			int i = 0 ;
			for(i = 0 ; i < count; i ++){
				// 폰타입을 가져옴 . 
				
				int getType = FormatUtil.getJsInteger(jSPhone, "type"+i);
				if(type == getType){
					break;
				}
			}
			
			// 폼객체 추가.
			String phone = (j < typed.length) ? typed[j] : FormatUtil.getJsString(jSPhone, "number"+i);
			
			CountryNumber c = CountryNumber.getInstance();
			
			// Swaps the old country prefix for the new one, or prepends the new one, e.g. with
			// prefixes P (old) and Q (new), "P123" becomes "Q123" and "123" becomes "Q123".
			if (phone != null ) {
				String cutNum = c.getCountryNumber(beforeCountry);
				if ( phone.startsWith(cutNum) ) {
					phone = c.getCountryNumber(country) + phone.substring(cutNum.length());
				} else {
					phone = c.getCountryNumber(country) + phone;
				}
			}
			LinearLayout row = (LinearLayout)View.inflate(this, R.layout.screen_contact_detail_phone, null);
			TextView tv_title = (TextView)row.findViewById(R.id.contact_detail_phone_title_tv);
			EditText et_num = (EditText)row.findViewById(R.id.contact_detail_phone_num_et);
			tv_title.setText(title);
			et_num.setText(phone);
			et_num.setTag(phone);
			et_num.setVisibility(View.VISIBLE);
			root.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one set before CountryActivity is started from the flag button.
		if( requestCode == 1){
			// 수정 , 국가 받아오기 
			if ( resultCode == RESULT_OK ){
				// 국가 데이터 받아오기.
				Bundle b = data.getExtras();
				// get Json
				String countryJS = b.getString("countryJS");
				// 받아온 Json객체로 변경 . 
				JSONObject temp = FormatUtil.getJsObject(countryJS);
				// Order matters: setPhone needs the previous beforeCntCode to strip the old
				// prefix, so it is updated only afterwards.
				setFlag(countryJS);
				setPhone(beforeCntCode, FormatUtil.getJsString(temp,"country_alpha2_code"));
				beforeCntCode = FormatUtil.getJsString(temp,"country_alpha2_code","").toLowerCase();
				
			}
		}
		
	}
	/**
	 *  입력한 데이터를 저장하기위한 메소드 
	 */
	public void saveContents(){
		newCountryCode = FormatUtil.getJsString(jSCountry, "country_alpha2_code","");
		String firstPhone = "";
		
		// The phone JSON is rebuilt from the rows; empty rows add no keys, so indexes can have
		// gaps (e.g. number0 and number2) and no "count" key is written.
		jSPhone= new JSONObject();
		try{
			for(int index = 0 ; index < root.getChildCount() ; index ++){
				final EditText et = (EditText)root.getChildAt(index).findViewById(R.id.contact_detail_phone_num_et);
				int type = 0; 
				if(et.getText().toString().length() > 0){
					String num = et.getText().toString();
					// Row index to type: 0 is mobile (2), 1 is home (1), 2 is office (3), matching
					// setPhone's row order.
					switch (index) {
					case 0 :
						type = 2;
						
						break;
					case 1 :
						type = 1;
						break;
					case 2 :
						type = 3;
						break;
					}
					// A country other than CURRENT_LOCATION gets "008" before the number, with the
					// country number inserted first unless the text already starts with it; e.g.
					// with country number Q, "123" is stored as "008Q123" and "Q123" as "008Q123".
					if(!FormatUtil.isNullorEmpty(newCountryCode) && !CommonConstant.CURRENT_LOCATION.equals(newCountryCode)) {
						if ( !num.startsWith(CountryNumber.getInstance().getCountryNumber(newCountryCode))) {
							jSPhone.put("number"+index ,"008"+CountryNumber.getInstance().getCountryNumber(newCountryCode)+et.getText().toString());
						} else {
							jSPhone.put("number"+index ,"008"+et.getText().toString());
						}
					} else {
						jSPhone.put("number"+index ,et.getText().toString());
					}
					jSPhone.put("type"+index ,type);
				}
				
				// firstPhone takes the raw text of the first non-empty row, without the "008"
				// prefix, and becomes the contact's "phone" field.
				if(et.getText().toString().length() > 0  && firstPhone.length() == 0){
					// 첫번째 번호 선택되어야함.
					firstPhone = et.getText().toString();
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		JSONObject temp = new JSONObject();
		
		// 기본 정보에 대한 정보 셋팅.
		try{
			temp.put("name", name_et.getText().toString());
			// 첫번째 번호를 넣어줌. 
			temp.put("phone", firstPhone);
			temp.put("starred", checked == false ? 0 : 1);
			temp.put("country_alpha2_code", newCountryCode);
			temp.put("note", memo_et.getText().toString());
			// Insert mode requires a name and at least one number; on failure it shows a toast and
			// returns without saving or leaving the screen.
			if("insert".equals(bnd.get("work"))){
				if(name_et.getText().toString().length() <= 0){
					Toast.makeText(getBaseContext(), FormatUtil.getLanguage(getBaseContext(), R.array.val_name), Toast.LENGTH_SHORT).show();
					return ;
				}
				if(jSPhone.length() <= 0){
					Toast.makeText(getBaseContext(), FormatUtil.getLanguage(getBaseContext(), R.array.val_telNumber), Toast.LENGTH_SHORT).show();
					return ;
				}
				// -1 marks the contact as not yet existing for insertContect.
				temp.put("_id", -1);
				ContactUtil.insertContect(this, temp, jSPhone);
			}else{
				int _id = Integer.parseInt(FormatUtil.getJsString(jSContact, "_id"));
				// The note is written only when the text differs from the original; an originally
				// empty note is inserted rather than updated.
				if(!memo_et.getText().toString().equals(memo_et.getTag().toString())){
					if(memo_et.getTag().toString().equals("")){
						ContactUtil.insertNote(this, _id, memo_et.getText().toString());
					}else {
						ContactUtil.updateNote(this, _id, memo_et.getText().toString());
					}
				}
				// name_et's tag stays "" from init, so in edit mode any non-empty name is written.
				if(!name_et.getText().toString().equals(name_et.getTag().toString())){
					ContactUtil.updateName(this, _id, name_et.getText().toString());
				}
				
				// Country and favorite are written on every edit save; the favorite uses the box's
				// current state, not the checked field.
				ContactUtil.modifyCountry(this, _id,FormatUtil.getJsString(jSCountry, "country_alpha2_code",""));
				if(sc.isChecked()){
					ContactUtil.trueFavorite(this, _id);
				}else{
					ContactUtil.falseFavorite(this, _id);
				}
				
				// 번호 수정.
				
				if(jSPhone.length() > 0){
					ContactUtil.modifyPhoneList(this, _id, jSPhone);
				}
				// The shared list is reloaded so list and detail screens reading it by position
				// see the saved contact.
				CommonConstant.CONTACT_ARRAY = ContactUtil.getJsContactList2(this);
			}
			// Reached only when nothing above threw; an exception leaves the user on this screen.
			changeActivity(ContactActivity.class,true);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back returns to the list after an insert, or to the detail screen after an edit.
		if("insert".equals(bnd.get("work"))){
			backPressFinish(ContactActivity.class);
		}else{
			backPressFinish(ContactDetail.class);
		}		
	}
}
