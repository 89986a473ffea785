/*
 * Shows a screen for entering an agent string, which is kept in the private "Pref" shared
 * preferences under the key "inputagentfromuser". init reads that key and chooses which views to
 * show: the entry field and confirm button, or the saved value under its title. The confirm
 * button's touch listener writes the field text back under the same key, copies it into
 * CommonConstant.MY_AGENT and moves to SetMain. Every label comes from FormatUtil.getLanguage with
 * a string-array resource.
 */
package kr.co.callanix.android.wishcall.activity.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.activity.MainActivity;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

public class SetAgent extends MainActivity {

    EditText aedit;
    Button abtn;
    TextView atext;
    /**
     * Saved agent string read from preferences in init; the empty default at the read means
     * nothing has been stored yet.
     */
    String useragent;
    TextView useragt;
    TextView useragttitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.screen_set_agent, "LinearLayout");

        setMenuOn(4);
        init();
    }

    private void init() {
        SharedPreferences pref = getSharedPreferences("Pref", MODE_PRIVATE);
        // Defaulting to "" keeps useragent non-null, so the length checks below cannot throw.
        useragent =  pref.getString("inputagentfromuser","");

        TextView atext = (TextView) findViewById(R.id.txtagent);
        EditText aedit = (EditText) findViewById(R.id.inputagent);
        // Touching the field shows a hint toast, and the field still gets focus because that
        // listener returns false.
        aedit.setOnTouchListener(editTouchListener);

        Button abtn = (Button) findViewById(R.id.btn_agentconfirm);
        abtn.setOnTouchListener(touchListener);

        TextView useragttitle = (TextView) findViewById(R.id.useragenttitle);
        TextView useragt = (TextView) findViewById(R.id.useragent);

        atext.setText(FormatUtil.getLanguage(this, R.array.agent_title));
        abtn.setText(FormatUtil.getLanguage(this, R.array.agent_btn));

        if(useragent.length()<0)
        {
            atext.setVisibility(View.VISIBLE);
            abtn.setVisibility(View.VISIBLE);
            aedit.setVisibility(View.VISIBLE);
            useragttitle.setVisibility(View.GONE);
            useragt.setVisibility(View.GONE);
        }

        // A stored value hides the entry views and shows the value read-only, so it cannot be
        // entered again from this screen; with nothing stored, the views keep the visibility the
        // layout gives them.
        if(useragent.length()>0)
        {
            atext.setVisibility(View.GONE);
            abtn.setVisibility(View.GONE);
            aedit.setVisibility(View.GONE);
            useragttitle.setVisibility(View.VISIBLE);
            useragt.setVisibility(View.VISIBLE);

            useragttitle.setText(FormatUtil.getLanguage(this, R.array.useragent_title));
            useragt.setText(useragent);
        }
    }

    /**
     * Runs once per tap, when the finger lifts. It saves the field text, even when empty, and
     * then leaves for SetMain.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true for ACTION_DOWN keeps this view receiving the gesture, so the
            // ACTION_UP that does the save still arrives.
            if (event.getAction() != MotionEvent.ACTION_UP) return true;
            SharedPreferences pref = getSharedPreferences("Pref", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            editor.putString("inputagentfromuser",((EditText)findViewById(R.id.inputagent)).getText().toString());
            // commit writes synchronously, so the read-back below sees the new text.
            editor.commit();

            // Keeps CommonConstant.MY_AGENT equal to the value just stored.
            CommonConstant.MY_AGENT = pref.getString("inputagentfromuser","");


            Toast.makeText(SetAgent.this, FormatUtil.getLanguage(v.getContext(), R.array.agent_ok), Toast.LENGTH_SHORT).show();

            changeActivity(SetMain.class, true);
            return true;
        }
    };

    /**
     * Fires for every touch event on the field, so one tap can raise more than one toast;
     * returning false leaves focus and the keyboard to the EditText itself.
     */
    private View.OnTouchListener editTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {

            Toast.makeText(SetAgent.this, FormatUtil.getLanguage(v.getContext(), R.array.agent_check), Toast.LENGTH_SHORT).show();
            return false;
        }
    };

    @Override
    public void onBackPressed() {
        // Back leads to SetMain through backPressFinish rather than a plain finish.
        backPressFinish(SetMain.class);
    }

}
