/*
 * Recent-call tab (menu index 2): it reads every stored recent call from the local database into a
 * JSONArray and shows it in a list or, when there are none, an empty-state message. A tap opens
 * KeyPad with the call's number, name and country data under work=selectCall. A long press offers
 * deletion, after which the screen restarts itself so the list is read again. Back goes to the
 * keypad tab.
 */
package kr.co.callanix.android.wishcall.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.activity.adapter.RecentCallAdapter;
import kr.co.callanix.android.wishcall.common.db.DBAdapter;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecentCalling extends MainActivity {
	private DBAdapter mDb;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        addContentView(R.layout.screen_recent_call_list, "LinearLayout");
        setMenuOn(2);
        
	    // mDb must exist before getDBDate runs, because getDBDate reads through it.
	    mDb = new DBAdapter(this);
        
		final JSONArray recentList = getDBDate();
		
		Button edit = (Button) findViewById(R.id.body_edit_btn);
		edit.setVisibility(View.GONE);
		
		TextView count_tv = (TextView) findViewById(R.id.recent_count_tv);
        ListView listView = (ListView) findViewById(R.id.RecentListView);
		TextView empt_tv = (TextView) findViewById(R.id.empt_tv);
		// The count label shows the number of rows read, for example "(3)" for three stored calls.
		count_tv.setText(FormatUtil.getLanguage(this,R.array.recentcalling) +" ("+recentList.length()+")");

		if( recentList!= null && recentList.length() > 0 ){
			listView.setVisibility(View.VISIBLE);
			empt_tv.setVisibility(View.GONE);
			
			Log.d("Util", recentList.toString());
			
			RecentCallAdapter adapter = new RecentCallAdapter(this
															, R.layout.screen_recent_call_list_row
															, recentList);
			listView.setAdapter(adapter);
		}else{
			listView.setVisibility(View.GONE);
			empt_tv.setVisibility(View.VISIBLE);
			empt_tv.setText(FormatUtil.getLanguage(this,R.array.rcMsg));
		}
		
		// position is used as an index straight into recentList, the same array the adapter was
		// given.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bnd = new Bundle();
				JSONObject item = FormatUtil.getJsObject(recentList, position);
				bnd.putString("selectNum", FormatUtil.getJsString(item, "number"));
				// The country record found by the call's country code is stored as a JSON string,
				// because Bundle carries it as a string.
				bnd.putString("countryJS", mDb.getCountry(FormatUtil.getJsString(item, "countrycode")).toString());
				bnd.putString("work", "selectCall");
				bnd.putString("name", FormatUtil.getJsString(item, "name"));
				changeActivity(KeyPad.class, true, bnd);
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final JSONObject item = FormatUtil.getJsObject(recentList, position);
				
				AlertDialog.Builder alert = new AlertDialog.Builder(RecentCalling.this);
		
				alert.setTitle(FormatUtil.getLanguage(parent.getContext(),R.array.delete));
				alert.setMessage(FormatUtil.getLanguage(parent.getContext(),R.array.delete_msg));
				
				alert.setPositiveButton(FormatUtil.getLanguage(parent.getContext(),R.array.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// _id is read as an int and widened to the Long that deleteRecent takes.
						mDb.deleteRecent(Long.valueOf(FormatUtil.getJsInteger(item, "_id")));
						// The list is refreshed by starting this screen again and finishing the
						// current instance, not by updating the adapter.
						changeActivity(RecentCalling.class, true);
						finish();
				}
				});
				
				alert.setNegativeButton(FormatUtil.getLanguage(parent.getContext(),R.array.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						return;
					}
				});
		
				alert.show();
				// Returning true consumes the long press, so onItemClick does not also fire.
				return true;
			}
		});
	}

	public JSONArray getDBDate() {
		return mDb.getRecentListAll();
	}
	@Override
	public void onBackPressed() {
		// Back never exits from here; backPressFinish(false) goes to the KeyPad tab.
		backPressFinish(false);
	}
}
