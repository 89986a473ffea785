/*
 * Acts as the settings hub, where each menu row opens its own screen when a finger lifts on it.
 * One shared touch listener serves every row: it swaps the row's arrow image while the row is
 * pressed and switches on the row id at ACTION_UP. Before opening, the notice and FAQ rows check
 * the network, the country row starts CountryActivity with a request code, and the language row
 * opens a picker that saves the choice and rebuilds this screen. init sets the localized labels,
 * and when VERSION_MATCH is set it marks the version row and may prompt once for an update.
 */
package kr.co.callanix.android.wishcall.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.activity.CountryActivity;
import kr.co.callanix.android.wishcall.activity.MainActivity;
import kr.co.callanix.android.wishcall.common.db.DBAdapter;
import kr.co.callanix.android.wishcall.common.network.HttpManager;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

public class SetMain extends MainActivity {
    /**
     * Created anew each time a language is chosen, only to store that choice.
     */
    private DBAdapter mDb;
    /**
     * Holds the language picker so its own item listener can dismiss it.
     */
    private AlertDialog _alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.screen_set_main, "LinearLayout");
        setMenuOn(4);

        // touch event
        LinearLayout notice_btn = (LinearLayout) findViewById(R.id.setNotice);
        LinearLayout faq_btn = (LinearLayout) findViewById(R.id.setFAQ);
        LinearLayout info_btn = (LinearLayout) findViewById(R.id.setInfomation);
        LinearLayout guide_btn = (LinearLayout) findViewById(R.id.setUserGuide);
        LinearLayout terms_btn = (LinearLayout) findViewById(R.id.setTerms);
        LinearLayout pay_btn = (LinearLayout) findViewById(R.id.setPay);
        LinearLayout agent_btn = (LinearLayout) findViewById(R.id.setAgent);
        LinearLayout lang_btn = (LinearLayout) findViewById(R.id.setLang);
        LinearLayout country_btn = (LinearLayout) findViewById(R.id.setCountry);

        // Every row uses the same listener, which looks up setArrow_btn inside the touched row, so
        // each row layout must contain that view or the arrow is null.
        notice_btn.setOnTouchListener(touchListener);
        faq_btn.setOnTouchListener(touchListener);
        info_btn.setOnTouchListener(touchListener);
        guide_btn.setOnTouchListener(touchListener);
        terms_btn.setOnTouchListener(touchListener);
        pay_btn.setOnTouchListener(touchListener);
        agent_btn.setOnTouchListener(touchListener);
        lang_btn.setOnTouchListener(touchListener);
        country_btn.setOnTouchListener(touchListener);
        // init runs after the listeners are set, and it only sets labels and the version badge.
        init();
    }

    private void init() {
        TextView txtUfoNotice=(TextView)findViewById(R.id.txtUfoNotice);
        TextView txtNotice=(TextView)findViewById(R.id.txtNotice);
        TextView txtFAQ=(TextView)findViewById(R.id.txtFAQ);
        TextView txtUseMethod=(TextView)findViewById(R.id.txtUseMethod);
        TextView txtCompanayVersion=(TextView)findViewById(R.id.txtCompanayVersion);
        TextView txtTerms=(TextView)findViewById(R.id.txtTerms);
        TextView txtPay=(TextView)findViewById(R.id.txtPay);
        TextView txtAgent=(TextView)findViewById(R.id.txtAgent);

        TextView txtLang=(TextView)findViewById(R.id.txtLang);

        TextView txtSetCountry=(TextView)findViewById(R.id.txtSetCountry);

        txtUfoNotice.setText(FormatUtil.getLanguage(this, R.array.ufoNotice));
        txtNotice.setText(FormatUtil.getLanguage(this, R.array.notice));
        txtFAQ.setText(FormatUtil.getLanguage(this, R.array.faq));
        txtUseMethod.setText(FormatUtil.getLanguage(this, R.array.how_to_use));
        txtCompanayVersion.setText(FormatUtil.getLanguage(this, R.array.version_office_info));
        txtTerms.setText(FormatUtil.getLanguage(this, R.array.name_terms));
        txtPay.setText(FormatUtil.getLanguage(this, R.array.onse_008_info));
        txtAgent.setText(FormatUtil.getLanguage(this, R.array.ch_agent));

        txtLang.setText(FormatUtil.getLanguage(this, R.array.ch_lang));
        txtSetCountry.setText(FormatUtil.getLanguage(this, R.array.country_info));
        // The version row gets the ic_n badge on every visit while VERSION_MATCH is set.
        if(CommonConstant.VERSION_MATCH){

            ImageView icoVersion=(ImageView)findViewById(R.id.icoVersion);
            icoVersion.setBackgroundResource(R.drawable.ic_n);

            // IS_QUESTION_UPDATE is set before the dialog shows, so the prompt appears only the
            // first time this screen is built while the flag is false; later visits, including the
            // rebuild after a language change, show only the badge.
            if(!CommonConstant.IS_QUESTION_UPDATE){
                CommonConstant.IS_QUESTION_UPDATE=true;
                alertNewVerion();
            }
        }
    }

    /**
     * Returns true for every event, so the rows need no click listeners, and navigation happens
     * only on ACTION_UP.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            // Looked up within the touched row, so only that row's arrow changes.
            ImageView arrow =  (ImageView) v.findViewById(R.id.setArrow_btn);

            switch ( action ) {
                // Down and move show the pressed arrow, and cancel restores the normal one.
                case MotionEvent.ACTION_DOWN :
                    arrow.setBackgroundResource(R.drawable.arrow_next_over);
                    break;
                case MotionEvent.ACTION_UP :
                    switch ( v.getId() )
                    {
                        // 공지사항
                        case R.id.setNotice:
                            // A negative state is treated as no network: a toast is shown, the
                            // arrow is reset and the user stays on this screen instead of opening
                            // one that loads from the server.
                            if ( HttpManager.getNetworkState(SetMain.this) < 0 )  {
                                Toast.makeText(SetMain.this, FormatUtil.getLanguage(SetMain.this, R.array.unavailableNetwork), Toast.LENGTH_SHORT).show();
                                arrow.setBackgroundResource(R.drawable.arrow_next);
                                break;
                            }
                            changeActivity(SetNotice.class, true);
                            break;
                        // FAQ
                        case R.id.setFAQ:
                            if ( HttpManager.getNetworkState(SetMain.this) < 0 )  {
                                Toast.makeText(SetMain.this, FormatUtil.getLanguage(SetMain.this, R.array.unavailableNetwork), Toast.LENGTH_SHORT).show();
                                arrow.setBackgroundResource(R.drawable.arrow_next);
                                break;
                            }
                            changeActivity(SetFAQ.class, true);
                            break;
                        // 버전정보
                        case R.id.setInfomation:
                            changeActivity(SetInfo.class, true);
                            break;
                        // 이용약관
                        case R.id.setTerms:
                            changeActivity(SetTerms.class, true);
                            break;
                        // 요금제
                        case R.id.setPay:
                            changeActivity(SetPay.class, true);
                            break;
                        // 이용방법
                        case R.id.setUserGuide:
                            changeActivity(SetUserGuide.class, true);
                            break;
                        // 내국가설정
                        case R.id.setCountry:
                            // Passes menuIdx 4, the same number the settings screens give to
                            // setMenuOn.
                            Intent intent = new Intent(SetMain.this, CountryActivity.class);
                            intent.putExtra("menuIdx", 4);
                            // setRequestCode(1) is called before changeActivity, which here
                            // receives the intent with false instead of a class with true.
                            setRequestCode(1);
                            changeActivity(false, intent);
                            break;
                        // 추천인
                        case R.id.setAgent :
                            changeActivity(SetAgent.class, true);
                            break;
                        //LANG
                        case R.id.setLang :
                            // The items come from langageArray in resource order, and the checked
                            // item is CommonConstant.LANGUAGE_TYPE_ID, so that value has to be a
                            // valid index into the array.
                            String[] items =getResources().getStringArray(R.array.langageArray);

                            AlertDialog.Builder alert = new AlertDialog.Builder(SetMain.this);
                            alert.setSingleChoiceItems(items,CommonConstant.LANGUAGE_TYPE_ID, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // which is the index of the chosen item; for example, picking
                                    // the second entry stores 1 both in LANGUAGE_TYPE_ID and in
                                    // the database.
                                    _alertDialog.dismiss();
                                    CommonConstant.LANGUAGE_TYPE_ID = which;

                                    mDb = new DBAdapter(getBaseContext());
                                    mDb.updateUserLanguage(which);
                                    // Opening SetMain again and finishing this instance makes init
                                    // run anew, so the labels are fetched again in the chosen
                                    // language.
                                    changeActivity(SetMain.class, true);
                                    finish();

                                }
                            });
                            // show returns the dialog, and it is stored before any item can be
                            // clicked, so _alertDialog is already set when the listener dismisses
                            // it.
                            _alertDialog =alert.show();
                            break;
                        default :
                            break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE :
                    arrow.setBackgroundResource(R.drawable.arrow_next_over);
                    break;
                case MotionEvent.ACTION_CANCEL :
                    arrow.setBackgroundResource(R.drawable.arrow_next);
                    break;
            }
            return true;
        }
    };

    @Override
    public void onBackPressed() {
        // Unlike the sub-screens, back here passes false instead of a target class.
        backPressFinish(false);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void login() {}

    /**
     * 새버젼 안내창 출력
     */
    private void alertNewVerion(){

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setMessage(FormatUtil.getLanguage(this, R.array.msg_new_version));

        alert.setPositiveButton(FormatUtil.getLanguage(this, R.array.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Works the same as the prompt in SetInfo: OK opens the store page for this
                // package, and cancel just closes the dialog.
                Uri installUri = Uri.parse("market://details?id=kr.co.callanix.android.wishcall");
                Intent returnIt = new Intent(Intent.ACTION_VIEW, installUri);
                startActivity(returnIt);

            }
        });
        alert.setNegativeButton(FormatUtil.getLanguage(this, R.array.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });
        alert.show();

    }

}
