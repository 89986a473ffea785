/*
 * Renders one country per list row. getView inflates screen_country_list_row once per recycled
 * view and keeps its three views in an ItemHolder tag. It then fills the localised name from
 * getCountryName, the dialling code with a leading plus, and a flag drawable found by the
 * lower-cased two-letter code. The language choice reads the shared
 * CommonConstant.LANGUAGE_TYPE_ID at every bind, so a language change shows on the next redraw.
 */
package kr.co.callanix.android.wishcall.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Country rows (screen_country_list_row) from countrylist rows: flag, name in the current
 * language and dialling code. Items are the row objects themselves.
 */
public class CountryAdapter extends ArrayAdapter<JSONObject> {

    /**
     * Used for the inflater service and for looking up flag drawables.
     */
    private final Context cont; // 문맥을 위한 변수

    // 생성자
    public CountryAdapter(Context context, int textViewResourceId, JSONArray objects) {
        // Turns the JSONArray into a list of its row objects, then delegates with type 0.
        this(context, textViewResourceId, FormatUtil.convertArrayList(objects), 0);
    }

    // The last argument only tells a filtered list apart (CountryActivity passes 1); rows look
    // the same either way.
    public CountryAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects, int type) {
        super(context, textViewResourceId, objects);
        this.cont = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ItemHolder holder;

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are found once; otherwise the holder stored in the tag is reused.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent with false gives the row the list's layout parameters without
            // attaching it; the ListView adds the row itself.
            v = vi.inflate(R.layout.screen_country_list_row, parent, false);

            holder = new ItemHolder();
            holder.ivFlag = (ImageView) v.findViewById(R.id.country_flag);
            holder.txtName = (TextView) v.findViewById(R.id.country_name_tv);
            holder.txtNumber = (TextView) v.findViewById(R.id.country_num_tv);
            v.setTag(holder);
        } else {
            holder = (ItemHolder) v.getTag();
        }

        JSONObject tempOb = getItem(position);
        holder.txtName.setText(getCountryName(tempOb));
        String number = FormatUtil.getJsString(tempOb, "NUMBER", "");
        // For NUMBER "82" this shows "+82"; an empty or missing number shows nothing rather than a
        // lone "+".
        holder.txtNumber.setText(number.length() > 0 ? "+" + number : "");

        // e.g. "KR" -> flag_kr; 0 (no such drawable) clears the image of a recycled row.
        String alpha2 = FormatUtil.getJsString(tempOb, "country_alpha2_code", "").toLowerCase();
        int img = cont.getResources().getIdentifier("flag_" + alpha2, "drawable", cont.getPackageName());
        holder.ivFlag.setImageResource(img);
        return v;
    }

    /**
     * Name in CommonConstant.LANGUAGE_TYPE_ID: 0 Korean, 1 Chinese, otherwise English. A missing
     * Chinese name (getCountryListBy does not read that column) falls back to English.
     */
    private static String getCountryName(JSONObject country) {
        String us = FormatUtil.getJsString(country, "country_name_us", "");
        switch (CommonConstant.LANGUAGE_TYPE_ID) {
        case 0:
            return FormatUtil.getJsString(country, "country_name_kr", us);
        case 1:
            String cn = FormatUtil.getJsString(country, "country_name_cn", "");
            // An empty Chinese name counts as missing, so the English name is shown instead.
            return cn.length() > 0 ? cn : us;
        default:
            return us;
        }
    }

    /**
     * Views are found once per inflated row and kept in the row's tag.
     */
    public class ItemHolder {
        public ImageView ivFlag = null; // 국기 이미지
        public TextView txtName = null; // 국가명
        public TextView txtNumber = null; // 국가번호
    }
}
