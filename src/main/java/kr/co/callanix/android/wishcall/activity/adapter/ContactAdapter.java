/*
 * Supplies the contact-list adapter by reusing ShortCutAdapter for the row and its behaviour. Its
 * two constructors differ only in whether the rows arrive as a JSONArray or as an ArrayList, and
 * the ArrayList is wrapped in a JSONArray before it reaches the parent.
 */
package kr.co.callanix.android.wishcall.activity.adapter;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Contact rows for ContactActivity. The row (screen_contact_list_row) and its behaviour are
 * those of ShortCutAdapter; this only adds the list constructor used by the typed search.
 */
public class ContactAdapter extends ShortCutAdapter {

    // 생성자
    public ContactAdapter(Context context, int textViewResourceId, JSONArray objects) {
        super(context, textViewResourceId, objects);
    }

    // The JSONArray keeps the same JSONObject instances, so star changes reach the shared list.
    public ContactAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects) {
        super(context, textViewResourceId, new JSONArray(objects));
    }
}
