/*
 * Shows one contact's details and lets the user favorite it, call one of its numbers, or open the
 * editor. onCreate reads the contact JSON, its id and its list position from the incoming bundle.
 * It then loads the note and phone numbers through ContactUtil and looks up the country in the
 * local DB. Favorite toggles are written to the device contact and copied into the shared
 * CommonConstant.CONTACT_ARRAY at that position. setPhone builds one row per known phone type, and
 * tapping a row opens KeyPad with that number. The edit button hands the loaded data to
 * ContactModify in update mode.
 */
package kr.co.callanix.android.wishcall.activity.contact;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.activity.KeyPad;
import kr.co.callanix.android.wishcall.activity.MainActivity;
import kr.co.callanix.android.wishcall.common.db.DBAdapter;
import kr.co.callanix.android.wishcall.common.util.CommonUtil;
import kr.co.callanix.android.wishcall.common.util.ContactUtil;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;
import kr.co.callanix.android.wishcall.constant.CommonConstant;
import kr.co.callanix.android.wishcall.constant.CountryNumber;

import org.json.JSONObject;

public class ContactDetail extends MainActivity {
	private LinearLayout root;
	/**
	 * Holds the incoming screen bundle first; a row tap later replaces it with the bundle sent to
	 * KeyPad.
	 */
	private Bundle bnd;
	
	private JSONObject jSPhone;
	private JSONObject jSCountry;
	private JSONObject jSContact = null;
	private String name = "";
	private String note = "";
	private String phone = "";
	private String _id;
	private String countryCode;
	private String selectPhoneNumber;
	

	private DBAdapter mDb;
	/**
	 * Index of this contact in CommonConstant.CONTACT_ARRAY, used to write favorite changes back
	 * and passed on to ContactModify and KeyPad.
	 */
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.screen_contact_detail, "LinearLayout");
		setMenuOn(3);
		
		//화면 흐름 번들 획득.
		bnd                                   = getOutBundle();
		mDb									  = new DBAdapter(this);
		// row 번호 
		position                              = bnd.getInt("position");
		
		// 전화번호 , 연락처 js Array
		
		jSContact 							  = FormatUtil.getJsObject(bnd.getString("listObj"));
		// The contact id from "listId" keys the note and phone lookups and the favorite writes; it
		// must parse as a long or onCreate throws.
		_id                                   = bnd.getString("listId");
		// 메모 받아옴 . 
		note								  = ContactUtil.getNote(this, Long.valueOf(_id));
		
		// 전화번호 가져옴.
		jSPhone 							  = ContactUtil.getPhoneNumber(this, _id);
		countryCode                           = FormatUtil.getJsString(jSContact,"country_alpha2_code");
		phone 								  = FormatUtil.getJsString(jSContact,"phone");
		
		// With no stored country code on the contact, the code is derived from its first phone
		// number instead.
		if (countryCode.equals("") ) {
			countryCode = CountryNumber.getInstance().getCountryCodeByNumber(phone);
		}
		
		root 								  = (LinearLayout)findViewById(R.id.contact_detail_phone_list);
		ImageView  face_v                     = (ImageView)findViewById(R.id.contact_detail_face_iv);
 		ImageView  flag_iv                    = (ImageView)findViewById(R.id.contact_detail_country_iv);
		TextView   flag_tv                    = (TextView)findViewById(R.id.contact_detail_country_tv);
		TextView   name_v                     = (TextView)findViewById(R.id.contact_detail_name_tv);
		CheckBox   shortCut_v                 = (CheckBox)findViewById(R.id.contact_detail_cb);
		
		
		TextView  tv1						  = (TextView)findViewById(R.id.tv1);
		TextView  tv2						  = (TextView)findViewById(R.id.tv2);
		tv1.setText(FormatUtil.getLanguage(this, R.array.usedCountry));
		tv2.setText(FormatUtil.getLanguage(this, R.array.memo));
		// 프로파일 사진 씌우기 
		face_v.setImageBitmap(ContactUtil.loadContactPhoto(getContentResolver(), Long.valueOf(FormatUtil.getJsString(jSContact,"_id"))));
				
		// 사용국가 국기 / 국가명  
		jSCountry = mDb.getLocal(phone.replace("-", ""));
		// The country is looked up by the number with dashes removed; on no match the default for
		// MY_COUNTRY_CODE is used and countryCode is taken from it.
		if(jSCountry.length() <= 0){
			jSCountry = CommonUtil.defaultCountrySet(CommonConstant.MY_COUNTRY_CODE);
			countryCode = FormatUtil.getJsString(jSCountry, "country_alpha2_code", CommonConstant.MY_COUNTRY_CODE);
		}
		// Checked again because the default set can itself come back empty.
		if(jSCountry.length() > 0){
			// The drawable name is "flag_" plus the lowercased code, e.g. "KR" gives "flag_kr";
			// getIdentifier returns 0 when no such drawable exists, which selects the placeholder.
			String imgStr = "flag_"+countryCode.toLowerCase();
			int img = 	getResources().getIdentifier(imgStr, "drawable", getPackageName());
			if(img > 0 ){
				flag_iv.setBackgroundResource(img);
			}else{
				// 국기 확인안됨 기본 이미지 
				flag_iv.setBackgroundResource(R.drawable.stroke_flag);
			}
			// Language id 0 shows the Korean country name; any other id shows the English one.
			if(CommonConstant.LANGUAGE_TYPE_ID == 0){
				flag_tv.setText(FormatUtil.getJsString(jSCountry, "name_kr"));
			}else{
				flag_tv.setText(FormatUtil.getJsString(jSCountry, "name_us"));
			}
			
		}else{
			jSCountry = new JSONObject();
			// 국가명을  확인하지 못하였음
			flag_tv.setText("");
		}
		// 상단 이름 부분 .
		name = FormatUtil.getJsString(jSContact,"name");
		name_v.setText(name);
		
		
		// 즐겨찾기 설정
		// 0 / 1 
		if(FormatUtil.getJsString(jSContact,"starred").equals("0")){
			shortCut_v.setChecked(false);
		}else{
			shortCut_v.setChecked(true);
		}
		// The listener is attached after the initial setChecked, so showing the stored state
		// writes nothing back.
		shortCut_v.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					ContactUtil.trueFavorite(getBaseContext(),Long.parseLong(_id));
					try {
						jSContact.put("starred", 1);
						// Replacing the entry at this position keeps the shared array in step, so
						// ContactModify, which reads the contact from it by position, sees the new
						// starred value.
						CommonConstant.CONTACT_ARRAY.put(position, jSContact);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					ContactUtil.falseFavorite(getBaseContext(),Long.parseLong(_id));
					try {
						jSContact.put("starred", 0);
						CommonConstant.CONTACT_ARRAY.put(position, jSContact);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		
		// 메모 처리.
		TextView memo = (TextView)findViewById(R.id.contact_detail_memo_tv);
		memo.setText(note);
		
		
		
		// 전화번호 개수 만큼 층을 쌓아야함.
		setPhone();
		
		// 수정 화면으로 이동 (ContactModify 의 update 모드가 읽는 값들을 넘긴다).
		findViewById(R.id.edit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Bundle read by ContactModify's update path: work, position, the serialized phone
				// JSON and the note.
				Bundle edit = new Bundle();
				edit.putString("work", CommonConstant.BUNDLE_UPDATE);
				edit.putInt("position", position);
				edit.putString("jSPhone", jSPhone.toString());
				edit.putString("note", note);
				// 국가를 찾은 경우에만 넘긴다 (없으면 ContactModify 가 기본 국가를 쓴다).
				JSONObject country = mDb.getCountry(countryCode);
				// When countryJS is absent, ContactModify's setFlag parses no object and uses the
				// current-location default.
				if (country.length() > 0) {
					edit.putString("countryJS", country.toString());
				}
				changeActivity(ContactModify.class, true, edit);
			}
		});
	}
	
	
	/**
	 * 
	 * 전화번호가 2개인경우 . 3개인경우 등을  처리하기 위함 
	 */
	public void setPhone(){
		// jSPhone holds "count" plus indexed keys "type0"/"number0", "type1"/"number1", and so on;
		// a missing count gives zero rows.
		int count = Integer.parseInt(FormatUtil.getJsString(jSPhone, "count","0"));
		for(int i = 0 ; i < count ; i++){
			
			
			// 타입명을 가져옴.
			int getType = FormatUtil.getJsInteger(jSPhone, "type"+i);
			
			String title;
			switch (getType) {
			case 1:
				title = FormatUtil.getLanguage(this, R.array.homePhone);
				break;
			case 2:
				title = FormatUtil.getLanguage(this, R.array.handPhone);
				break;
			case 3:
				title = FormatUtil.getLanguage(this, R.array.officePhone);
				break;
			// Types other than 1, 2 and 3 add no row, so a row's position in root can differ from
			// its index i, which is why i is kept as a tag.
			default:
				// 알 수 없는 타입은 표시하지 않음
				continue;
			}
			String phone = FormatUtil.getJsString(jSPhone,"number"+i);
			LinearLayout row  = (LinearLayout)View.inflate(this, R.layout.screen_contact_detail_phone, null);
			TextView tv_title = (TextView)row.findViewById(R.id.contact_detail_phone_title_tv);
			tv_title.setText(title);
			TextView tv_num    = (TextView)row.findViewById(R.id.contact_detail_phone_num_tv);
			tv_num.setText(phone);
			tv_num.setTag(i);
			tv_num.setVisibility(View.VISIBLE);
			
			ImageView call = (ImageView)row.findViewById(R.id.calling_btn);
			call.setTag(i);
			// 번호가 있는 경우에만 전화 걸기 버튼 표시.
			if(null != phone){
				call.setVisibility(View.VISIBLE);
			}
			root.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	
		}
		
		// Second pass over the built rows: only rows whose call button was made visible become
		// tappable.
		for(int i = 0 ; i < root.getChildCount() ; i ++){
			final TextView tv = (TextView)root.getChildAt(i).findViewById(R.id.contact_detail_phone_num_tv);
			ImageView call = (ImageView)root.getChildAt(i).findViewById(R.id.calling_btn);
			LinearLayout ll = (LinearLayout)root.getChildAt(i).findViewById(R.id.contact_detail_phone_row);
			if(call.getVisibility() == View.VISIBLE){
				ll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The number is read from the row's text view at tap time and handed to
						// KeyPad as "selectNum".
						ContactDetail.this.selectPhoneNumber =tv.getText().toString();
						ContactDetail.this.bnd = new Bundle();
						ContactDetail.this.bnd.putString("selectNum", selectPhoneNumber);
						// The country passed is the contact's stored code, which is empty when
						// countryCode was only derived from the number.
						ContactDetail.this.bnd.putString("countryCode", FormatUtil.getJsString(jSContact,"country_alpha2_code"));
						ContactDetail.this.bnd.putString("work", "selectCall");
						ContactDetail.this.bnd.putInt("position", position);
						ContactDetail.this.bnd.putString("name", name);
						Log.d("detail", "selectPhoneNumber:"+selectPhoneNumber);
						ContactDetail.this.changeActivity(KeyPad.class,true,ContactDetail.this.bnd);
					}
				});
			}
			
		}
	}
}
