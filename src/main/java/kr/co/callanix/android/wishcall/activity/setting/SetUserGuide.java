/*
 * Shows the localized how-to-use guide. init fills the title, the three guide lines and the
 * payment button label, and wires that button to open SetPay, while back returns to SetMain.
 */
package kr.co.callanix.android.wishcall.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.activity.MainActivity;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;

public class SetUserGuide extends MainActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.screen_set_userguide, "LinearLayout");
		init();
        setMenuOn(4);
	}

	private void init() {
		ImageView logo 			  = (ImageView) findViewById(R.id.body_logo_iv);
		TextView title 			  = (TextView) findViewById(R.id.body_title_tv);
		TextView txtGuide1 		  = (TextView) findViewById(R.id.txtGuide1);
		TextView txtGuide1_1      = (TextView) findViewById(R.id.txtGuide1_1);
		TextView txtGuide1_2 	  = (TextView) findViewById(R.id.txtGuide1_2);
		Button money_btn 		  = (Button) findViewById(R.id.money_btn);

		// The header shows either the logo or a title; this screen uses the title.
		logo.setVisibility(View.GONE);
		title.setVisibility(View.VISIBLE);
		
		title.setText(FormatUtil.getLanguage(this, R.array.how_to_use));
		txtGuide1.setText(FormatUtil.getLanguage(this, R.array.guide1));
		txtGuide1_1.setText(FormatUtil.getLanguage(this, R.array.guide1_1));
		txtGuide1_2.setText(FormatUtil.getLanguage(this, R.array.guide1_2));
		money_btn.setText(FormatUtil.getLanguage(this, R.array.onse_008_info));

		// Passes true as the finish flag when switching to SetPay.
		money_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeActivity(SetPay.class, true);
			}
		});

	}
	@Override
	public void onBackPressed() {
		backPressFinish(SetMain.class);
	}
}
