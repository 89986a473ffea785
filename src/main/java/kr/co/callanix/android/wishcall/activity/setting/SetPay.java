/*
 * Shows a rate table made of four localized header labels and a ListView. Its rows come from
 * Pay.getArray through a PayAdapter that uses the screen_set_money_row layout. Back leads to
 * SetMain.
 */
package kr.co.callanix.android.wishcall.activity.setting;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import kr.co.callanix.android.wishcall.Pay;
import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.activity.MainActivity;
import kr.co.callanix.android.wishcall.activity.adapter.PayAdapter;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;

public class SetPay extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.screen_set_money, "LinearLayout");

        setMenuOn(4);
        init();
    }

    private void init() {
        ((TextView)findViewById(R.id.txtSplit)).setText(FormatUtil.getLanguage(this, R.array.split));
        ((TextView)findViewById(R.id.txtFees)).setText(FormatUtil.getLanguage(this, R.array.global_fees));
        ((TextView)findViewById(R.id.txtMainCountry)).setText(FormatUtil.getLanguage(this, R.array.main_country));
        ((TextView)findViewById(R.id.txtWonMinute)).setText(FormatUtil.getLanguage(this, R.array.won_minute));
        // A new Pay object supplies the rows each time the screen is created.
        Pay pay = new Pay();
        ListView listView = (ListView)findViewById(R.id.payListView);

        PayAdapter adapter = new PayAdapter(this, R.layout.screen_set_money_row, pay.getArray());
        listView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        backPressFinish(SetMain.class);
    }

}
