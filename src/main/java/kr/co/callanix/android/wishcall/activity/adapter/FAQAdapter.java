/*
 * Binds FAQ rows by pairing each key in KEYS with the view id at the same index in textIds, so a
 * subclass only has to change the ids. The row view itself comes from RichListAdapter's
 * getView(View).
 */
package kr.co.callanix.android.wishcall.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;
import kr.co.callanix.android.wishcall.common.widget.RichListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FAQ rows (screen_set_faq_row): title, registration date and contents of each row object.
 */
public class FAQAdapter extends RichListAdapter {

    private static final String[] KEYS = { "Title", "RegistDT", "Contents" };
    private final int[] textIds; // views showing KEYS, in the same order

    // 생성자
    public FAQAdapter(Context context, int layoutId, JSONArray objects) {
        this(context, layoutId, objects, new int[] { R.id.faq_title_tv, R.id.faq_registdt_tv, R.id.faq_content_tv });
    }

    /**
     * Open to subclasses such as NoticeAdapter, which pass their own three view ids in KEYS order.
     */
    protected FAQAdapter(Context context, int layoutId, JSONArray objects, int[] textIds) {
        // The list must stay mutable: the screen adds the server rows afterwards.
        super(context, layoutId, FormatUtil.convertArrayList(objects));
        this.textIds = textIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = getView(convertView);
        JSONObject row = getItem(position);

        // A missing key shows an empty string, so a recycled row never keeps the previous row's
        // text.
        for (int i = 0; i < KEYS.length; i++) {
            ((TextView) v.findViewById(textIds[i])).setText(FormatUtil.getJsString(row, KEYS[i], ""));
        }
        return v;
    }
}
