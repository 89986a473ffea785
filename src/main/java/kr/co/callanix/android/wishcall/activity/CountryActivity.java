/*
 * Shows a searchable list of countries from the local database and hands the tapped country back
 * to the calling screen as a JSON string. onCreate loads the full list, attaches the item click
 * and a live text watcher, and the search button reloads through getListOfCountry. Typing routes
 * empty text to a full reload and any other text to displayList, which either filters in memory by
 * Hangul initial sounds or queries the database by keyword. The menu index read at startup decides
 * what a tap and the back key do.
 */
package kr.co.callanix.android.wishcall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.activity.adapter.CountryAdapter;
import kr.co.callanix.android.wishcall.activity.contact.ContactModify;
import kr.co.callanix.android.wishcall.activity.setting.SetMain;
import kr.co.callanix.android.wishcall.common.db.DBAdapter;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;
import kr.co.callanix.android.wishcall.common.util.HangulUtils;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryActivity extends MainActivity {
	//UI
	private EditText searchCountryEdit;
	private Button searchCountryBtn;
	private TextView count_tv;
	ListView _ListView;

	//DB
	private DBAdapter mDb;
	//json 자료구조
	private JSONArray countryJSArr;

	//검색어
	private String searchKeyword = "";
	//로컬 디비
	private DBAdapter mLocalDb;
	// 현재 들어있는 리스트
	private JSONArray originContryJSArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.screen_country_list, "LinearLayout");
		// The menu index set here is read again by the click listener and onBackPressed: 0 and 3
		// return a result, 4 only affects back navigation.
		this.setMenuOn(getOutBundle().getInt("menuIdx"));

		mDb = new DBAdapter(this);
		mLocalDb = new DBAdapter(this);

		// Full list loaded once and kept; addContact looks rows up in it by _id.
		originContryJSArr = mLocalDb.getCountryListAll("");
		EditText search = (EditText) findViewById(R.id.search_country);
		// init must run before getListOfCountry, because getListOfCountry reads searchCountryEdit,
		// which init assigns.
		init();
		_ListView = (ListView) findViewById(R.id.CountryListView);
		TextView empt = (TextView) findViewById(R.id.empt);
		count_tv = (TextView) findViewById(R.id.country_count_tv);
		getListOfCountry();

		// The count is taken once from the startup list, so the click listener is attached only
		// when that first load returned rows.
		int count = countryJSArr.length();
		// 리스트 표시
		if (count > 0) {
			_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View v, int position, long id) {
					Bundle bnd = new Bundle();
					FormatUtil.getJsObject(countryJSArr, position);
					bnd.putString("countryJS", parent.getItemAtPosition(position).toString());
					// Menu 0 and 3 both send back work "selectCountry" with the adapter's item as
					// a string; any other menu index leaves the tap unhandled.
					if (getMenuOn() == 0) {
						Intent intent = new Intent();
						intent.putExtra("work", "selectCountry");
						intent.putExtra("countryJS", parent.getItemAtPosition(position).toString());
						setResult(RESULT_OK, intent);
						finish();
					} else if (getMenuOn() == 3) {
						Intent intent = new Intent();
						intent.putExtra("work", "selectCountry");
						intent.putExtra("countryJS", parent.getItemAtPosition(position).toString());
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			});
		} else {
			_ListView.setVisibility(View.GONE);
			empt.setVisibility(View.VISIBLE);
		}

		try {
			search.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					try {
						searchKeyword = s.toString();
						// Empty text reloads every country rather than calling displayList, so the
						// label shows the full total again.
						if (searchKeyword.equals("")) {
							countryJSArr = mLocalDb.getCountryListAll("");
							CountryAdapter cAdt = new CountryAdapter(CountryActivity.this, R.layout.screen_country_list, countryJSArr);

							_ListView.setAdapter(null);
							_ListView.setAdapter(cAdt);
							count_tv.setText(FormatUtil.getLanguage(CountryActivity.this, R.array.countryName) + " (" + countryJSArr.length() + ")");
						} else {
							displayList(searchKeyword);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queries getCountryListAll with the current text, replaces countryJSArr and the adapter, and
	 * writes the label as the localized name plus the row count, e.g. 12 rows gives "name (12)".
	 */
	private void getListOfCountry() {//국가 검색

		String searchStr = searchCountryEdit.getText().toString();
		countryJSArr = mLocalDb.getCountryListAll(searchStr);

		CountryAdapter cAdt = new CountryAdapter(this, R.layout.screen_country_list, countryJSArr);

		_ListView.setAdapter(null);
		_ListView.setAdapter(cAdt);

		count_tv.setText(FormatUtil.getLanguage(this, R.array.countryName) + " (" + countryJSArr.length() + ")");
	}


	/**
	 * Returns getCountryListBy results without touching the list view or the label.
	 */
	private JSONArray getListOfCountry(String searchStr) {//국가 검색
		return mLocalDb.getCountryListBy(searchStr);
	}

	/**
	 * Fills hint, button, label and empty-view texts from FormatUtil.getLanguage, and binds the
	 * button to a database search on the current text.
	 */
	private void init() {
		searchCountryEdit = (EditText) findViewById(R.id.search_country);
		searchCountryBtn = (Button) findViewById(R.id.country_search_btn);
		TextView countryCountTvText = (TextView) findViewById(R.id.country_count_tv);
		TextView emptText = (TextView) findViewById(R.id.empt);

		searchCountryEdit.setHint(FormatUtil.getLanguage(this,R.array.country_search_country));
		searchCountryBtn.setText(FormatUtil.getLanguage(this,R.array.country_search_country_btn));
		countryCountTvText.setText(FormatUtil.getLanguage(this,R.array.countryName));
		emptText.setText(FormatUtil.getLanguage(this,R.array.country_empt));

		searchCountryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getListOfCountry();
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (getMenuOn() == 0) {
			backPressFinish(KeyPad.class);
		} else if (getMenuOn() == 3) {
			backPressFinish(ContactModify.class);
		} else if (getMenuOn() == 4) {
			backPressFinish(SetMain.class);
		}
		this.setOutBundle(null);
	}

	/**
	 * Reads the searchKeyword field, not displayList's parameter; both hold the same text because
	 * onTextChanged sets the field before calling displayList.
	 */
	private ArrayList<JSONObject> getCountryList() throws Exception {
		ArrayList<JSONObject> countryList = new ArrayList<JSONObject>();

		JSONArray tempArray = mLocalDb.getCountryListBy("");
		for(int i = 0; i < tempArray.length(); i ++){
			boolean isAdd = false;
			String name = FormatUtil.getJsString(FormatUtil.getJsObject(tempArray,i),"country_name_kr");

			if (searchKeyword != null && !"".equals(searchKeyword.trim())) {
				// A row is kept when the keyword occurs in the Korean name as converted by
				// getHangulInitialSound; a blank or whitespace-only keyword keeps every row.
				String iniName = HangulUtils.getHangulInitialSound(name, searchKeyword);
				if (iniName.indexOf(searchKeyword) >= 0) {
					isAdd = true;
				}
			} else {
				isAdd = true;
			}

			if (isAdd) {
				countryList.add(FormatUtil.getJsObject(tempArray,i));
			}
		}
		return countryList;
	}

	/**
	 * Throws on a null list, applies the same name match as getCountryList, then appends every row
	 * of originContryJSArr whose _id equals id, so repeated ids are added more than once.
	 */
	private void addContact(ArrayList<JSONObject> contactsList, String id, String name, String number) throws Exception {
		if (contactsList == null) {
			throw new NullPointerException("contactList가 null 입니다.");
		}

		boolean isAdd = false;
		if (searchKeyword != null && !"".equals(searchKeyword.trim())) {
			String iniName = HangulUtils.getHangulInitialSound(name, searchKeyword);
			if (iniName.indexOf(searchKeyword) >= 0) {
				isAdd = true;
			}
		} else {
			isAdd = true;
		}

		if (isAdd) {
			for(int i = 0; i < originContryJSArr.length(); i ++){
				String originid = FormatUtil.getJsString(FormatUtil.getJsObject(originContryJSArr,i),"_id");
				if(originid.equals(id)){
					contactsList.add(FormatUtil.getJsObject(originContryJSArr,i));
				}
			}
		}
	}

	private void displayList(String searchKeyword) throws Exception {
		// Language type 0 filters in memory with the adapter variant taking 1; any other type runs
		// a database query by keyword. Neither branch updates countryJSArr.
		if (CommonConstant.LANGUAGE_TYPE_ID == 0 ) {
			ArrayList<JSONObject> countryList = getCountryList();
			CountryAdapter cAdt = new CountryAdapter(this, R.layout.screen_country_list, countryList, 1);
			_ListView.setAdapter(null);
			_ListView.setAdapter(cAdt);
			count_tv.setText(FormatUtil.getLanguage(this, R.array.countryName) + " (" + countryList.size() + ")");
		} else {
			JSONArray countryList = getListOfCountry(searchKeyword);
			CountryAdapter cAdt = new CountryAdapter(this, R.layout.screen_country_list, countryList);
			_ListView.setAdapter(null);
			_ListView.setAdapter(cAdt);
			count_tv.setText(FormatUtil.getLanguage(this, R.array.countryName) + " (" + countryList.length() + ")");
		}
	}
}
