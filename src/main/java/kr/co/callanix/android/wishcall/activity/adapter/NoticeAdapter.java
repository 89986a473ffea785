/*
 * Shows notice rows with the FAQ binding, swapping in the notice layout's three view ids.
 */
package kr.co.callanix.android.wishcall.activity.adapter;

import android.content.Context;

import kr.co.callanix.android.wishcall.R;

import org.json.JSONArray;

/**
 * Notice rows (screen_set_notice_row): the same title, date and contents as FAQ rows.
 */
public class NoticeAdapter extends FAQAdapter {

    // 생성자
    public NoticeAdapter(Context context, int layoutId, JSONArray objects) {
        // The ids must follow FAQAdapter's KEYS order: title, date, contents.
        super(context, layoutId, objects, new int[] { R.id.notice_title_tv, R.id.notice_registdt_tv, R.id.notice_content_tv });
    }
}
