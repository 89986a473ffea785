/*
 * Renders one recent call per row. getView inflates screen_recent_call_list_row once per recycled
 * view and keeps its four views in an ItemHolder tag. It then sets the name, number, time and a
 * flag found by the lower-cased countrycode. Every bind sets every view, visibility included,
 * because recycled rows still carry the last row's values.
 */
package kr.co.callanix.android.wishcall.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Recent call rows from DBAdapter.getRecentListAll: name, number, date and the flag of the
 * stored country code. Items are the row objects themselves.
 */
public class RecentCallAdapter extends ArrayAdapter<JSONObject> {

    private final Context cont; // 문맥을 위한 변수

    // 생성자
    public RecentCallAdapter(Context context, int textViewResourceId, JSONArray objects) {
        // The JSONArray is turned into a list of its row objects, so getItem returns those rows.
        super(context, textViewResourceId, FormatUtil.convertArrayList(objects));
        this.cont = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ItemHolder holder;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated against parent without attaching, so the list's layout parameters apply.
            v = vi.inflate(R.layout.screen_recent_call_list_row, parent, false);

            holder = new ItemHolder();
            holder.ivCountry = (ImageView) v.findViewById(R.id.recent_country_iv);
            holder.txtName = (TextView) v.findViewById(R.id.recent_name_tv);
            holder.txtPhone = (TextView) v.findViewById(R.id.recent_phone_tv);
            holder.txtDate = (TextView) v.findViewById(R.id.recent_date_tv);
            v.setTag(holder);
        } else {
            holder = (ItemHolder) v.getTag();
        }

        JSONObject tempOb = getItem(position);
        // Calls typed on the keypad have no name; the name line is then left out.
        String name = FormatUtil.getJsString(tempOb, "name", "");
        holder.txtName.setText(name);
        // Visibility is set in both cases, because a recycled row whose name was hidden must show
        // it again for a named call.
        holder.txtName.setVisibility(name.length() > 0 ? View.VISIBLE : View.GONE);
        holder.txtPhone.setText(FormatUtil.getJsString(tempOb, "number", ""));
        holder.txtDate.setText(FormatUtil.getJsString(tempOb, "time", ""));

        // 0 (no such drawable, e.g. an empty code) clears the image of a recycled row.
        String code = FormatUtil.getJsString(tempOb, "countrycode", "").toLowerCase();
        // For countrycode "KR" this looks up the drawable named flag_kr.
        int img = cont.getResources().getIdentifier("flag_" + code, "drawable", cont.getPackageName());
        holder.ivCountry.setImageResource(img);
        return v;
    }

    /**
     * Views are found once per inflated row and kept in the row's tag.
     */
    public class ItemHolder {
        /**
         * Filled when a row is first inflated and read back from the tag on recycled rows.
         */
        public ImageView ivCountry = null; // 국기 이미지
        public TextView txtName = null; // 이름
        public TextView txtPhone = null; // 전화번호
        public TextView txtDate = null; // 통화 일시
    }
}
