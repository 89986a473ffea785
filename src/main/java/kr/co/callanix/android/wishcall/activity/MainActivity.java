/*
 * Base screen for the app's tabbed screens: it loads a shared body layout with a five-tab bottom
 * menu and gives subclasses helpers for content, tab state, dialogs and back navigation. setInit
 * fills parallel lists indexed 0 to 4 (keypad, shortcut, recent, contact, setting) with menu
 * views, drawables and target classes, and sizes padding and text from the display height. A
 * subclass calls addContentView to place its own layout, then setMenuOn(n). setMenuOn stores n in
 * activityNumber, repaints every tab on or off, and then attaches click listeners that pass each
 * other tab's class to changeActivity.
 */
package kr.co.callanix.android.wishcall.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.activity.contact.ContactActivity;
import kr.co.callanix.android.wishcall.activity.setting.SetMain;
import kr.co.callanix.android.wishcall.common.BaseActivity;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	private LinearLayout _bodyLinearLayout; // body Linear Layout 영역
	private ScrollView _bodyScrollLayout; // body Scroll Layout 영역
	
	/**
	 * Parallel lists: position i in every gnb list describes the same tab, so they must be filled
	 * in the same order. That is why icoMenu3 and txtMenu3 are added first, lining up with KeyPad
	 * at index 0.
	 */
	private List<RelativeLayout> gnbList = new ArrayList<RelativeLayout>();
	private List<ImageView> gnbIcoList = new ArrayList<ImageView>();
	private List<TextView> gnbtxtList = new ArrayList<TextView>();
	private List<Integer> gnbIcoOnList = new ArrayList<Integer>();
	private List<Integer> gnbIcoOffList = new ArrayList<Integer>();
	private List<Class<?>> gnbClassList = new ArrayList<Class<?>>();
	private List<Integer> gnbImgOnList = new ArrayList<Integer>();
	private List<Integer> gnbImgOffList = new ArrayList<Integer>();
	/**
	 * Selected tab index, written only by setMenuOn and 0 until a subclass calls it;
	 * setGNBMenuListener gives this index no listener.
	 */
	private int activityNumber = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The body layout must be set before setInit, because every findViewById lookup there
		// reads from it.
		setContentView(R.layout.body);

		setInit(); // init 변수 선언

	}

	private void setInit() {
		// 바디영역
		_bodyLinearLayout = (LinearLayout) findViewById(R.id.BodyLinearLayout);
		_bodyScrollLayout = (ScrollView) findViewById(R.id.BodyScrollLayout);

		// GNB 메뉴영역
		gnbList.add((RelativeLayout) findViewById(R.id.KeyPadMenu));
		gnbList.add((RelativeLayout) findViewById(R.id.ShortCutMenu));
		gnbList.add((RelativeLayout) findViewById(R.id.RecentCallMenu));
		gnbList.add((RelativeLayout) findViewById(R.id.ContactMenu));
		gnbList.add((RelativeLayout) findViewById(R.id.SettingMenu));
		
		gnbIcoList.add((ImageView) findViewById(R.id.icoMenu3));
		gnbIcoList.add((ImageView) findViewById(R.id.icoMenu0));
		gnbIcoList.add((ImageView) findViewById(R.id.icoMenu1));
		gnbIcoList.add((ImageView) findViewById(R.id.icoMenu2));
		gnbIcoList.add((ImageView) findViewById(R.id.imgSettingMenu));

		gnbClassList.add(KeyPad.class);
		gnbClassList.add(ShortCut.class);
		gnbClassList.add(RecentCalling.class);
		gnbClassList.add(ContactActivity.class);
		gnbClassList.add(SetMain.class);

		gnbImgOnList.add(R.drawable.btn_menu_over); //keypad
		gnbImgOnList.add(R.drawable.btn_menu_over); //shortcut
		gnbImgOnList.add(R.drawable.btn_menu_over); //recent
		gnbImgOnList.add(R.drawable.btn_menu_over); //contact
		gnbImgOnList.add(R.drawable.btn_menu_over); //Setting

		gnbImgOffList.add(R.drawable.btn_menu); //keypad
		gnbImgOffList.add(R.drawable.btn_menu); //shortcut
		gnbImgOffList.add(R.drawable.btn_menu); //recent
		gnbImgOffList.add(R.drawable.btn_menu); //contact
		gnbImgOffList.add(R.drawable.btn_menu); //Setting

		gnbIcoOnList.add(R.drawable.ic_keypad_over);
		gnbIcoOnList.add(R.drawable.ic_favorit_over);
		gnbIcoOnList.add(R.drawable.ic_recent_over);
		gnbIcoOnList.add(R.drawable.ic_contact_over);
		gnbIcoOnList.add(R.drawable.ic_conf_over);
		gnbIcoOffList.add(R.drawable.ic_keypad);
		gnbIcoOffList.add(R.drawable.ic_favorit);
		gnbIcoOffList.add(R.drawable.ic_recent);
		gnbIcoOffList.add(R.drawable.ic_contact);
		gnbIcoOffList.add(R.drawable.ic_conf);
			
		getWindowManager().getDefaultDisplay().getWidth();
		int ActivityHeight = getWindowManager().getDefaultDisplay().getHeight();
		
	    // Top padding is (height / 5) in integer division, times 0.1, then truncated; for example
	    // a height of 1280 gives 256, then 25.6, so 25 px.
	    gnbList.get(0).setPadding(0, (int) ((ActivityHeight/5)*0.1), 0, 0);
	    gnbList.get(1).setPadding(0, (int) ((ActivityHeight/5)*0.1), 0, 0);
	    gnbList.get(2).setPadding(0, (int) ((ActivityHeight/5)*0.1), 0, 0);
	    gnbList.get(3).setPadding(0, (int) ((ActivityHeight/5)*0.1), 0, 0);
	    gnbList.get(4).setPadding(0, (int) ((ActivityHeight/5)*0.1), 0, 0);
	    
		gnbtxtList.add((TextView) findViewById(R.id.txtMenu3));
		gnbtxtList.add((TextView) findViewById(R.id.txtMenu0));
		gnbtxtList.add((TextView) findViewById(R.id.txtMenu1));
		gnbtxtList.add((TextView) findViewById(R.id.txtMenu2));
		gnbtxtList.add((TextView) findViewById(R.id.txtMenu4));
		
		// Text size grows with screen height from 12 at a height of 800. For example 1280 gives 12
		// + 4.8 = 16.8, truncated to 16, and 480 gives 12 - 3.2 = 8.8, truncated to 8.
		gnbtxtList.get(0).setTextSize((int) (12+((ActivityHeight-800)*0.01)));
		gnbtxtList.get(1).setTextSize((int) (12+((ActivityHeight-800)*0.01)));
		gnbtxtList.get(2).setTextSize((int) (12+((ActivityHeight-800)*0.01)));
		gnbtxtList.get(3).setTextSize((int) (12+((ActivityHeight-800)*0.01)));
		gnbtxtList.get(4).setTextSize((int) (12+((ActivityHeight-800)*0.01)));
		
		((TextView) findViewById(R.id.txtMenu0)).setText(FormatUtil.getLanguage(this,R.array.shortCut));
		((TextView) findViewById(R.id.txtMenu1)).setText(FormatUtil.getLanguage(this,R.array.recentcalling));
		((TextView) findViewById(R.id.txtMenu2)).setText(FormatUtil.getLanguage(this,R.array.contact));
		((TextView) findViewById(R.id.txtMenu3)).setText(FormatUtil.getLanguage(this,R.array.keyPad));
		((TextView) findViewById(R.id.txtMenu4)).setText(FormatUtil.getLanguage(this,R.array.setting));
		// VERSION_MATCH 일때 셋팅 이미지 변경
		if (CommonConstant.VERSION_MATCH) {
			((ImageView) findViewById(R.id.imgSettingMenu)).setImageResource(R.drawable.ic_conf_n);
		}
	}

	/**
	 * GNB 메뉴 제어 이벤트 리스너
	 */
	private void setGNBMenuListener() {

		// The loop index is copied into a final local so that each anonymous listener keeps its
		// own tab number.
		for (int i = 0; i < gnbList.size(); i++) {
			// 현재 선택된 메뉴가 아닌경우 이벤트 추가
			final int index = i;
			if (activityNumber != i) {
				gnbList.get(i).setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						outBundle.putString("work", "gnb");
						// outBundle is not declared in this class and comes from BaseActivity;
						// every menu switch passes true together with the class stored at the
						// captured index.
						changeActivity(gnbClassList.get(index), true);

					}

				});
			}

		}

	}

	/**
	 * GNB 원하는 탭 이미지 on 상태 변경
	 * 
	 * @param nunmber
	 */
	protected void setMenuOn(int nunmber) {
		// The lists from setInit must already be filled. An n outside 0 to 4, such as 5, leaves
		// every tab drawn off, and all five tabs then get listeners.
		activityNumber = nunmber;
		for(int i=0; i<gnbList.size();i++ ){
			if(activityNumber==i){
				//Menu Select On
				String strColor = "#000000"; 
				// Menu Select On
				gnbList.get(i).setBackgroundResource(gnbImgOnList.get(i));
				gnbIcoList.get(i).setImageResource(gnbIcoOnList.get(i));
				gnbtxtList.get(i).setTextColor(Color.parseColor(strColor));
				// VERSION_MATCH 일때 셋팅 이미지 변경
				if (i == 4 && CommonConstant.VERSION_MATCH) {
					((ImageView) findViewById(R.id.imgSettingMenu)).setImageResource(R.drawable.ic_conf_over_n);
				}
			}else{
				
				//Menu Select Off
				String strColor = "#021218"; 
				// Menu Select Off
				gnbList.get(i).setBackgroundResource(gnbImgOffList.get(i));
				gnbIcoList.get(i).setImageResource(gnbIcoOffList.get(i));
				gnbtxtList.get(i).setTextColor(Color.parseColor(strColor));
				// VERSION_MATCH 일때 셋팅 이미지 변경
				if (i == 4 && CommonConstant.VERSION_MATCH) {
					((ImageView) findViewById(R.id.imgSettingMenu)).setImageResource(R.drawable.ic_conf_n);
				}
			}
		}
		// Listeners are attached only after activityNumber is updated, so the skip test in
		// setGNBMenuListener uses the new tab.
		setGNBMenuListener();
		
	}

	/**
	 * 현재 선택된 GNB 메뉴 번호 반환
	 */
	protected int getMenuOn() {

		return activityNumber;
	}

	/**
	 * 개별 Activity View 화면과 연계 클래스에서 호출 해야 할 메소드
	 * layoutID : 개별 activity body에서 원하는contentView ID
	 * typeFlag : "LinearLayout", "Scroll"
	 * contentView를 Scroll 예상되는 항목 타입 설정
	 */
	protected void addContentView(int layoutId, String typeFlag) {
		// With a null title the country header is left as the body layout defines it.
		addContentView(layoutId, typeFlag, null);
	}

	protected void addContentView(int layoutId, String typeFlag, String title) {
		// The layout is inflated with no parent, and its root must be a LinearLayout, or the cast
		// fails.
		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout childLayout = (LinearLayout) inflater
				.inflate(layoutId, null, false);

		// Only the flags "LinearLayout" and "Scroll" place the view. Any other flag inflates the
		// layout but adds it nowhere and leaves both containers' visibility unchanged.
		if (typeFlag == "LinearLayout") {
			// Linear Layout 형태만 세팅 (Scroll 불필요한 경우 사용)
			_bodyLinearLayout.setVisibility(View.VISIBLE);
			_bodyLinearLayout.addView(childLayout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Hiding the other container means that only one body area shows at a time.
			_bodyScrollLayout.setVisibility(View.GONE);

		} else if (typeFlag == "Scroll") {
			// Scroll Layout 형태만 세팅 (Scroll Textview등의 항목 추가시)
			_bodyScrollLayout.setVisibility(View.VISIBLE);
			_bodyScrollLayout.addView(childLayout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			_bodyLinearLayout.setVisibility(View.GONE);

		}
		
		// A non-null title makes the country header bar and its text visible and sets that text.
		if(title != null){
			((RelativeLayout) findViewById(R.id.MainContury)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.body_country_tv)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.body_country_tv)).setText(title);
		}

	}
	
	/**
	 * true shows an OK/cancel dialog in mode 2, where OK ends the process; false switches to the
	 * keypad tab instead.
	 */
	protected void backPressFinish(boolean isFinish){
        String[] btns = {
        		FormatUtil.getLanguage(this, R.array.ok),
        		FormatUtil.getLanguage(this, R.array.cancel)};
        if(isFinish){
			alertDialogShow(
				FormatUtil.getLanguage(this, R.array.finish_app),
				2, 
				btns);
        }else{
        	changeActivity(KeyPad.class, true);
        }
        
	}
	
	protected void backPressFinish(Class<?> className){  
        changeActivity(className, true, null);		        
	}

	protected void backPressFinish(Class<?> className, Bundle outBundle){
        changeActivity(className, true, outBundle);     
	}	
	
	/**
	 * Mode 1 shows a single localized OK button that only closes the dialog.
	 */
	protected void alertDialogShow(String strMsg){
		alertDialogShow(strMsg, 1, null);
	}
	
	/**
	 * Supplies localized OK and cancel labels, which modes 2 and 3 need for their button text.
	 */
	protected void alertDialogShow(String strMsg, int buttonCnt){
		String[] btns = {
			FormatUtil.getLanguage(this, R.array.ok), FormatUtil.getLanguage(this, R.array.cancel)
		};
		alertDialogShow(strMsg, buttonCnt, btns);
	}
	
	/**
	 * buttonCnt : 1 = 확인 버튼만, 2 = 확인 시 앱 종료, 3 = 확인 시 뒤로가기
	 */
	protected void alertDialogShow(String strMsg, int buttonCnt, String[] btn){
		// The positive label is always the localized OK in mode 1, otherwise btn[0], or an empty
		// label when btn is null. buttonCnt is read inside the listener, so it must stay
		// unassigned in this method.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(strMsg);
		alert.setPositiveButton(
			(buttonCnt == 1)? 
			FormatUtil.getLanguage(this, R.array.ok):((btn != null)? btn[0] : ""),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which){
					if (buttonCnt == 3) {
						MainActivity.this.onBackPressed();
					}else if(buttonCnt == 2){	
				    	// The task is moved to the background first, then the whole process is
				    	// killed, not just this activity.
				    	moveTaskToBack(true);
				    	android.os.Process.killProcess(android.os.Process.myPid());
				    }
				}
			});
		// Mode 2 gets OK plus cancel; modes 1 and 3 show OK only. Any other count also gets a
		// cancel button, but its OK does nothing beyond closing.
		if(buttonCnt != 1 && buttonCnt != 3){
			alert.setNegativeButton((btn != null)? btn[1] : "", new DialogInterface.OnClickListener() {
	
				public void onClick(DialogInterface dialog, int which) {
					// Cancel takes no action; AlertDialog closes itself after a button click.
					return;
				}
			});
		}
		alert.show();
	}
	
	protected void netWorkCheck(JSONObject js) {
		// For every returnCode except -5000, the message is shown in a one-button dialog; with
		// -5000 nothing is shown.
		int returnCode = FormatUtil.getJsInteger(js, "returnCode");
		String msg = FormatUtil.getJsString(js, "message", "");
			if(returnCode != -5000){
			alertDialogShow(msg);
		}
	}


}
