/*
 * Shows the terms of use as localized text, with the header logo hidden and the header title set
 * to the terms name. Back leads to SetMain.
 */
package kr.co.callanix.android.wishcall.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.activity.MainActivity;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;

public class SetTerms extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.screen_set_terms, "LinearLayout");

        setMenuOn(4);
        init();
    }

    private void init() {
        ImageView logo=(ImageView)findViewById(R.id.body_logo_iv);
        TextView title=(TextView)findViewById(R.id.body_title_tv);
        TextView txtTerms=(TextView)findViewById(R.id.txtTerms);

        // On this screen the header logo is replaced by a visible title.
        logo.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        title.setText(FormatUtil.getLanguage(this, R.array.name_terms));
        txtTerms.setText(FormatUtil.getLanguage(this, R.array.terms));
    }

    @Override
    public void onBackPressed() {
        backPressFinish(SetMain.class);
    }

}
