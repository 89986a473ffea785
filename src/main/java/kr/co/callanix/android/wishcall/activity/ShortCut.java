/*
 * Favorites tab (menu index 1): it filters the shared contact cache CommonConstant.CONTACT_ARRAY
 * down to entries whose "starred" is "1", optionally narrowed by a name search, and lists them. If
 * contacts have not been read and the cache is empty, onCreate shows a progress dialog and starts
 * run on a background thread. run loads the contacts into the static cache, sets READ_CONTACT and
 * posts to mHandler, which restarts this activity to rebuild from the new data. Tapping a row
 * opens ContactDetail with that contact's JSON and its index in the full cache.
 */
package kr.co.callanix.android.wishcall.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.regex.Pattern;

import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.activity.adapter.ShortCutAdapter;
import kr.co.callanix.android.wishcall.activity.contact.ContactDetail;
import kr.co.callanix.android.wishcall.common.db.DBAdapter;
import kr.co.callanix.android.wishcall.common.util.ContactUtil;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortCut extends MainActivity implements View.OnClickListener,Runnable{
	private JSONArray array;
	 private Dialog _progressDialog;
	private ListView listView;
	private DBAdapter mDb;
	private TextView sc_count_tv;
	TextView empt_tv;
	private Button mSearchBtn;
	private EditText mSearchFavoriteEdit;
	private String searchStr;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		addContentView(R.layout.screen_short_cut_list, "LinearLayout");
		setMenuOn(1); // 버튼 값을 변경해 준다.
		
		// The load starts only when contacts are unread and the cache is empty; either a completed
		// read or a filled cache skips it.
		if( !CommonConstant.READ_CONTACT && CommonConstant.CONTACT_ARRAY.length() == 0 ){
			settingProgressDialog(true);
	 		Thread thread = new Thread(this);
	 		thread.start();
	 	}
		
		// This field keeps the array referenced now. run later assigns a new array to
		// CONTACT_ARRAY, which this field does not see, so the restart sent through mHandler is
		// what shows loaded contacts.
		array = CommonConstant.CONTACT_ARRAY;
		
	    mDb = new DBAdapter(this);
        
	    listView = (ListView) findViewById(R.id.RecentListView);
		empt_tv = (TextView) findViewById(R.id.empt_tv);
		sc_count_tv = (TextView) findViewById(R.id.sc_count_tv);
		
		
		//list
		listView = (ListView) findViewById(R.id.RecentListView);
		// getAdapter uses listView, empt_tv and sc_count_tv, so all three must be looked up before
		// this call.
		listView.setAdapter(getAdapter());
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bnd = new Bundle();
				
				JSONObject j = (JSONObject) parent.getItemAtPosition(position);
				
				bnd.putString("colurm", j.toString());
				// pos is the contact's index in the full cache, written by getShortCut, not the
				// row's position in this filtered list.
				bnd.putInt("position", FormatUtil.getJsInteger(j, "pos"));
				bnd.putInt("menuIdx", 1);
				bnd.putString("listObj", parent.getItemAtPosition(position).toString());
				bnd.putString("listId", FormatUtil.getJsString((JSONObject) parent.getItemAtPosition(position), "_id") );
				changeActivity(ContactDetail.class, false, bnd);
			}
		});
	
		mSearchFavoriteEdit = (EditText) findViewById(R.id.shortcut_search_favorite);
	
		//search btn
		mSearchBtn = (Button)findViewById(R.id.shortcut_search_btn);
		mSearchBtn.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch ( v.getId()) {
		case R.id.shortcut_search_btn :
			//Search
			setInitDataAdapter();
			break;
		}
	}
	
	/**
	 * Returns false and shows a message when the search box is empty; any non-empty text passes.
	 */
	private boolean isValidSearch() {
		String errMsg = "";
		
		boolean retValue = true;
		
		if ( !( mSearchFavoriteEdit.length() >= 1 ) ) {
		    errMsg = FormatUtil.getLanguage(this,R.array.searchErrMsgName);
		    retValue = false;
		}
		
		if ( !errMsg.equals("") ) showMessageBox(errMsg);
		
		return retValue;
	}
	
	private void setInitDataAdapter() {
		
		// searchStr stays null until the first search, so the first listing shows all favorites.
		searchStr = mSearchFavoriteEdit.getText().toString();
		
		listView.setAdapter(null);
		listView.setAdapter(getAdapter());
		
	}
	
	private ShortCutAdapter getAdapter(){
		JSONArray jsonArray = getShortCut();			//초기 JSONArray
		listView.setVisibility(View.VISIBLE);
		empt_tv.setVisibility(View.GONE);
		// The empty message appears only once contacts have been read; while the background load
		// runs, the empty list stays visible without it.
		if(jsonArray == null || jsonArray.length() == 0){
			if(CommonConstant.READ_CONTACT){
				listView.setVisibility(View.GONE);
				empt_tv.setVisibility(View.VISIBLE);
				empt_tv.setText(FormatUtil.getLanguage(this,R.array.search_sc_empt));
			}
		}
		ShortCutAdapter adapter = new ShortCutAdapter(this, R.layout.screen_contact_list_row, jsonArray);
		
		return adapter;
	}
	
	public JSONArray getShortCut() {
		
		JSONArray cutList = new JSONArray();
		
		try {
			JSONObject item = null;
			// The "pos" writes below modify the contact objects held in the shared cache itself.
			for( int i = 0 ; i < array.length() ; i++ ){
				item = array.getJSONObject(i);
				// 즐겨찾기 등록 여부
	            if(item.getString("starred").equals("1")){
	            	if ( searchStr != null ) {
	            		String userName = item.getString("name");
	            		// 검색어는 정규식이 아닌 문자 그대로 비교
	            		if ( Pattern.matches(".*" + Pattern.quote(searchStr) + ".*", userName) ) {
	            			item.put("pos", i);
	            			cutList.put(item);
	            		}
	            	} else {
	            		item.put("pos", i);
	        			cutList.put(item);
	            	}
	            	
	            }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The count shows the filtered total, for example "(2)" when a search leaves two
		// favorites.
		sc_count_tv.setText(FormatUtil.getLanguage(this,R.array.shortCut) +" ("+cutList.length()+")");
		return cutList;
	}

	
	@Override
	public void onBackPressed() {
		backPressFinish(false);
    }
	
	/**
	 * The handler is created with the activity on the UI thread, so handleMessage can start an
	 * activity; a what of 0 restarts this screen.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				changeActivity(ShortCut.class, true);
			}
		}
	};
	 @Override
	    public void run() {
	    	try {
	    		// This runs on the background thread started in onCreate; READ_CONTACT is set only
	    		// if the read returns without throwing.
	    		CommonConstant.CONTACT_ARRAY = ContactUtil.getJsContactList2(getBaseContext());
	    		CommonConstant.READ_CONTACT = true;
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = 1;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				// The dialog belongs to the UI thread, so it is closed there.
				runOnUiThread(new Runnable() {
					public void run() { settingProgressDialog(false); }
				});
				e.printStackTrace();
			}
	    }
	 
	 //progress bar 설정 및 해제
	 @Override
	protected void settingProgressDialog(boolean isView) {
			
			// A new dialog is built only when none is showing, so repeated calls do not stack
			// dialogs; because it is cancelable, the user can close it while loading continues.
			if(isView){
		    	if(_progressDialog == null || !_progressDialog.isShowing()) {
		    		_progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		    		_progressDialog.setCancelable(true);
		    		_progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			        _progressDialog.setContentView(R.layout.widget_progress_bar);
			        ((TextView) _progressDialog.findViewById(R.id.txtProgress)).setText(FormatUtil.getLanguage(this, R.array.wait));
			        _progressDialog.show();
		    	}
			}else{
		        if(!isView && _progressDialog != null){
		        	// Hiding and then dismissing closes the dialog; this is a no-op when no dialog
		        	// was ever created.
		        	_progressDialog.hide();
		        	_progressDialog.dismiss();
		        }
			} 
		}
	 
}
