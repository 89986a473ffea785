/*
 * Shows the shared contact list with two filters: a literal name search applied by the search
 * button, and a per-keystroke filter that goes through HangulUtils. It also lets the user open,
 * add or delete contacts. On first entry with nothing loaded, it shows a progress dialog and loads
 * contacts on a background thread via run(); the handler then restarts this activity so onCreate
 * reads the filled CommonConstant.CONTACT_ARRAY. The list rows are the JSONObjects of that global
 * array itself, so the "pos" value written by getListOfAddress stays on them for later clicks.
 */
package kr.co.callanix.android.wishcall.activity.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Pattern;

import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.activity.MainActivity;
import kr.co.callanix.android.wishcall.activity.adapter.ContactAdapter;
import kr.co.callanix.android.wishcall.common.util.ContactUtil;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;
import kr.co.callanix.android.wishcall.common.util.HangulUtils;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactActivity extends MainActivity implements Runnable {

    private ListView list; // list 변수
    private ArrayList<Bitmap> faceArray = new ArrayList<Bitmap>(); // 이미지를 위한 변수
    private EditText searchContectEdit; // 연락처를 검색하는 에딧 텍스트 변수
    private Button searchBtn; // 버튼 변수
    private TextView countTvText; // 연락처의 수를 보여주기 위한 text 변수
    /**
     * Set only by the search button in setInitDataAdapter; while it is null, getListOfAddress
     * keeps every contact.
     */
    private String searchStr; // 검색 단어를 담기 위한 string 변수
    /**
     * Holds the live text of the search box; getContactsList2 filters by it while the user types.
     */
    private String searchKeyword = ""; // ""로 str 변수 초기화

    /**
     * 리스트 위치 초기화
     **/
    private int listPosition = 0;
    /**
     * Reference taken once in onCreate, so a later replacement of CONTACT_ARRAY by run() is not
     * seen here; that is why the handler restarts the activity after loading.
     */
    private JSONArray arr; // JSONArray arr 변수

    /**
     * 목록이 비었을 때 안내 문구를 보여주는 텍스트
     **/
    TextView empt_tv; // text 변수

    private Dialog _progressDialog; // 진행 대화상자

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 중간 탭 레이아웃 설정
        this.addContentView(R.layout.screen_contact_list, "LinearLayout");
        setMenuOn(3);

        // 연락처 불러오기 오류 반복 횟수가 10회를 넘으면 오류 메시지 표시 후 종료
        if (CommonConstant.ERROR_LOOP_COUNT > 10) {
            Toast.makeText(this, FormatUtil
                    .getLanguage(this, R.array.Error_Loop_Msg), Toast.LENGTH_LONG).show();
            this.finish();
            // 독출 안하고 데이터가 없을 경우
        } else if (!CommonConstant.READ_CONTACT
                && CommonConstant.CONTACT_ARRAY.length() == 0) {
            settingProgressDialog(true);
            (new Thread(this)).start();
        }

        arr = CommonConstant.CONTACT_ARRAY; // arr를 전역 CONTACT_ARRAY으로 초기화

        list = (ListView) findViewById(R.id.ContactListView); // findViewById()를 이용해 위젯들의 id를 가져온다.
        empt_tv = (TextView) findViewById(R.id.empt_tv);

        // Must come before getAdapter(), because getListOfAddress() writes to countTvText, which
        // init() looks up.
        init(); // 초기화 함수

        // searchStr is still null here, so this first pass keeps every contact and stamps each one
        // with its index as "pos".
        list.setAdapter(getAdapter()); // 리스트의 어댑터 설정

        Bundle getBnd = getIntent().getExtras(); // bundle 타입의 getBnd 생성하고 초기화

        // Restores the scroll position the caller passed as "listposition".
        if (getBnd.containsKey("listposition")) {
            listPosition = getBnd.getInt("listposition");
            list.setSelection(listPosition);
        }

        // 연락처 선택 이벤트
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                Bundle bnd = new Bundle(); // bundle 타입의 bnd 생성하고 초기화
                // "pos" is the item's index in the full array, stamped on creation by
                // getListOfAddress, so it stays right even when the typing filter shows a shorter
                // list. For example, if the third contact is the only match, its row position is 0
                // but "pos" is 2.
                bnd.putInt("position", FormatUtil.getJsInteger((JSONObject) parent.getItemAtPosition(position), "pos")); // bundle에 값 넣기
                bnd.putString("listObj", parent.getItemAtPosition(position)
                        .toString()); // bundle에 값 넣기
                bnd.putString("listId", FormatUtil.getJsString(
                        (JSONObject) parent.getItemAtPosition(position), "_id")); // bundle에 값을 넣기
                bnd.putInt("menuIdx", 3); // bundle에 값을 넣기
                changeActivity(ContactDetail.class, false, bnd); // 다른 액티비티로 전환시키기
            }
        });

        // 연락처 추가 이벤트
        ImageButton add = (ImageButton) findViewById(R.id.contact_add_btn); // findViewById()를 이용해 파라미터의 id로 변수 add를 초기화

        add.setOnClickListener(new View.OnClickListener() {
            // 버튼을 클릭했을 때 이벤트
            public void onClick(View v) {
                Bundle bnd = new Bundle();
                bnd.putString("work", "insert"); // bundle에 값 넣기
                bnd.putString("countryJS", null); // bundle에 값 넣기
                bnd.putInt("menuIdx", 3); // bundle에 값 넣기

                changeActivity(ContactModify.class, true, bnd);
            }
        });

        // 연락처 롱 클릭 이벤트
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View v,
                                           int position, long id) {
                // 검색으로 걸러진 목록에서도 눌린 항목을 가져온다.
                final JSONObject item = (JSONObject) parent.getItemAtPosition(position);
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        ContactActivity.this);

                alert.setTitle(FormatUtil
                        .getLanguage(parent.getContext(), R.array.delete));
                alert.setMessage(FormatUtil.getLanguage(parent.getContext(),
                        R.array.delete_msg));

                alert.setPositiveButton(
                        FormatUtil.getLanguage(parent.getContext(),
                                R.array.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Deletes by the item's "_id", then starts a fresh ContactActivity
                                // and finishes this one, so the list is built again.
                                ContactUtil.deleteContect(
                                        ContactActivity.this,
                                        FormatUtil.getJsInteger(item, "_id"));
                                changeActivity(ContactActivity.class, true);
                                finish();
                            }
                        });

                alert.setNegativeButton(
                        FormatUtil.getLanguage(parent.getContext(),
                                R.array.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        });

                alert.show();
                return true;
            }
        });
    }

    // 핸들러 변수
    Handler mHandler = new Handler() {
        // The Handler is created with the activity on the main thread, so this runs there; run()
        // posts here instead of touching views from its worker thread.
        @Override
        // 핸들러에 들어온 메시지에 따라 if문 실행
        public void handleMessage(android.os.Message msg) {
            // what 0 is sent only by run() after a successful load; restarting lets the new
            // onCreate pick up the filled array.
            if (msg.what == 0) {
                changeActivity(ContactActivity.class, true);
            }
        }
    };

    // 어댑터 설정
    private void setInitDataAdapter() {
        // Copying the box text here is what makes the button search apply; typing alone never
        // changes searchStr.
        searchStr = searchContectEdit.getText().toString();
        list.setAdapter(null);
        list.setAdapter(getAdapter());
    }

    // 어댑터 가져오는 함수
    private ContactAdapter getAdapter() {
        // This call also rewrites the count label; the adapter below is built from a second
        // getListOfAddress() call, which filters again and sets the same count.
        JSONArray jsonArray = getListOfAddress();
        list.setVisibility(View.VISIBLE);
        empt_tv.setVisibility(View.GONE);
        if (jsonArray == null || jsonArray.length() == 0) {

            // The empty-result message appears only after a read has succeeded; during the first
            // load the list stays visible even though it is empty.
            if (CommonConstant.READ_CONTACT) {
                list.setVisibility(View.GONE);
                empt_tv.setVisibility(View.VISIBLE);
                empt_tv.setText(FormatUtil.getLanguage(ContactActivity.this,
                        R.array.search_phone_empt));
            }
        }

        // 연락처를 불러오는 adapter 생성 후 반환
        ContactAdapter contactAdapter = new ContactAdapter(this,
                R.layout.screen_contact_list_row, getListOfAddress());

        return contactAdapter;
    }

    // 주소록 불러오는 함수
    private JSONArray getListOfAddress() {

        JSONArray cutList = new JSONArray(); // cutList 변수 생성
        JSONObject item; // object 변수 생성

        try {

            for (int i = 0; i < arr.length(); i++) {
                item = arr.getJSONObject(i);
                // When searchStr is null, every contact is kept.
                if (searchStr != null) {
                    // getString throws when a contact has no "name"; the catch then ends the loop,
                    // and the contacts gathered so far are returned.
                    String userName = item.getString("name");
                    // Pattern.quote makes the search text literal, and matches() with ".*" on both
                    // sides means the name contains it, case-sensitively: "Kim" keeps "Kim Minsu"
                    // but not "kim".
                    if (Pattern.matches(".*" + Pattern.quote(searchStr) + ".*", userName)) {
                        // Stored on the shared object, so the index in the full array travels with
                        // the item into adapters and click handlers.
                        item.put("pos", i);
                        cutList.put(item);
                    }
                } else {
                    item.put("pos", i);
                    cutList.put(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Text로 연락처 목록 개수 표시
        countTvText.setText(FormatUtil.getLanguage(this,
                R.array.contact) + "(" + cutList.length() + ")");
        // The count label was set from the filtered size just above, so every call refreshes it.
        return cutList;
    }

    // 초기화 함수
    private void init() {
        searchContectEdit = (EditText) findViewById(R.id.search_contact);
        searchBtn = (Button) findViewById(R.id.contact_search_btn);
        countTvText = (TextView) findViewById(R.id.contact_count_tv);
        searchContectEdit.setHint(FormatUtil.getLanguage(ContactActivity.this,
                R.array.contactCountTv_searchtxt));
        // 언어 설정을 하면 초기값으로 해당 언어를 나타냄
        searchBtn.setText(FormatUtil.getLanguage(ContactActivity.this,
                R.array.contactCountTv_searchbtn));
        // Shows the full array size before any filtering.
        countTvText.setText(FormatUtil.getLanguage(this, R.array.contact)
                + "(" + arr.length() + ")");

        try {
            searchContectEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    try {
                        searchKeyword = s.toString();
                        // An empty box rebuilds via getAdapter, which still applies searchStr from
                        // the last button search, so the list returns to that result, or to all
                        // contacts if the button was never pressed.
                        if (searchKeyword.equals("")) {
                            // Skips the rebuild while no adapter is set.
                            if (list.getAdapter() != null) {
                                list.setAdapter(null);
                                list.setAdapter(getAdapter());
                            }
                        } else {
                            // Non-empty text uses initial-sound matching and leaves searchStr
                            // untouched.
                            displayList();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } catch (Exception e) {
            Log.e("", e.getMessage(), e);
        }
        // 검색 클릭이벤트
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInitDataAdapter();
            }
        });
    }

    @Override
    public void onBackPressed() {
        backPressFinish(false);
    }

    // 연락처 목록을 가져오는 함수
    private ArrayList<JSONObject> getContactsList2() throws Exception {
        ArrayList<JSONObject> contactsList = new ArrayList<JSONObject>();
        for (int i = 0; i < arr.length(); i++) {
            boolean isAdd = false;
            String name = FormatUtil.getJsString(
                    FormatUtil.getJsObject(arr, i), "name");
            // A blank or whitespace-only keyword keeps everyone; otherwise the untrimmed keyword
            // is used for matching.
            if (searchKeyword == null
                    || "".equals(searchKeyword.trim())) {
                isAdd = true;
            } else {
                // HangulUtils turns the name into a string shaped by the keyword, and the contact
                // stays when that string contains the keyword anywhere.
                String iniName = HangulUtils.getHangulInitialSound(name,
                        searchKeyword);
                if (iniName.indexOf(searchKeyword) >= 0)
                    isAdd = true;
            }
            if (isAdd) {
                // Adds the same shared JSONObject, so the "pos" stamped earlier stays on it.
                contactsList.add(FormatUtil.getJsObject(arr, i));
            }
        }
        return contactsList;
    }

    // 리스트 표시 함수
    private void displayList() throws Exception {
        ArrayList<JSONObject> contactsList = getContactsList2();
        ContactAdapter contactAdapter = new ContactAdapter(this,
                R.layout.screen_contact_list_row, contactsList);
        list.setAdapter(contactAdapter);
        // The count shows the filtered number, not the full array size.
        countTvText.setText(FormatUtil.getLanguage(this,
                R.array.contact)
                + "("
                + contactsList.size() + ")");
    }

    // 스레드에서 실행될 메소드 run 오버라이딩
    @Override
    public void run() {
        try {
            // Counted before loading, so failed attempts also count toward the limit checked in
            // onCreate.
            CommonConstant.ERROR_LOOP_COUNT++;
            CommonConstant.CONTACT_ARRAY = ContactUtil
                    .getJsContactList2(getBaseContext());
            // Set only after the array is assigned, so a failed load leaves READ_CONTACT false and
            // the next creation tries again.
            CommonConstant.READ_CONTACT = true;

            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = 1;
            // The dialog is not closed on success; the handler restarts the activity instead.
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            // The dialog belongs to the UI thread, so it is closed there.
            runOnUiThread(new Runnable() {
                public void run() { settingProgressDialog(false); }
            });
            e.printStackTrace();
        }
    }

    // Progress Dialog 세팅 함수
    @Override
    protected void settingProgressDialog(boolean isView) {
        if (isView) {
            // A new dialog is built only when none is showing, so repeated calls don't stack
            // dialogs.
            if (_progressDialog == null || !_progressDialog.isShowing()) {
                _progressDialog = new Dialog(this,
                        android.R.style.Theme_Translucent_NoTitleBar);
                // 뒤로가기 버튼을 사용할지 안할지 결정한다
                _progressDialog.setCancelable(true);
                // requestFeature must come before setContentView, since Android rejects it once
                // content has been added.
                _progressDialog.getWindow().requestFeature(
                        Window.FEATURE_NO_TITLE);
                _progressDialog.setContentView(R.layout.widget_progress_bar);
                ((TextView) _progressDialog.findViewById(R.id.txtProgress))
                        .setText(FormatUtil.getLanguage(this, R.array.wait));
                _progressDialog.show();
            }
        } else if (!isView && _progressDialog != null) {
            _progressDialog.hide();
            _progressDialog.dismiss();
        }
    }
}
