/*
 * Binds each String[] rate entry to the row layout given at construction. At each bind it picks
 * the name column by CommonConstant.LANGUAGE_TYPE_ID and shows the third element as the rate.
 */
package kr.co.callanix.android.wishcall.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

/**
 * Rate rows (screen_set_money_row) for the Pay table: each entry is {Korean name, English name,
 * rate}. Korean shows the Korean name; Chinese and English show the English one (there is no
 * Chinese column).
 */
public class PayAdapter extends ArrayAdapter<String[]> {

    private final Context cont; // 문맥을 위한 변수
    private final int layoutId; // 행 레이아웃

    // 생성자
    public PayAdapter(Context context, int layoutId, String[][] objects) {
        super(context, layoutId, objects);
        this.cont = context;
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the list's layout parameters are not applied to the
            // row; recycled views skip inflation entirely.
            v = vi.inflate(layoutId, null);
        }
        // Each entry needs at least three elements; a shorter one throws when its rate is read.
        String[] row = getItem(position);

        ((TextView) v.findViewById(R.id.row_country)).setText(CommonConstant.LANGUAGE_TYPE_ID == 0 ? row[0] : row[1]);
        ((TextView) v.findViewById(R.id.row_money)).setText(row[2]);
        return v;
    }
}
