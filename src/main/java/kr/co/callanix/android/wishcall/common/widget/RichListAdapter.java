/*
 * ArrayAdapter over JSONObject rows. Subclasses call getView(convertView) to reuse a recycled row
 * or inflate _layoutId, and add(JSONArray) appends each element of a JSON array as a row.
 */
package kr.co.callanix.android.wishcall.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RichList의 Adapter
 */
public class RichListAdapter extends ArrayAdapter<JSONObject> {


    /**
     * Set only by the three-argument constructor.
     */
    protected int _layoutId;

    public RichListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public RichListAdapter(Context context, int layoutId, ArrayList<JSONObject> data) {
        super(context, layoutId, data);
        _layoutId = layoutId;
    }

    protected View getView(View convertView) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), _layoutId, null);
        }

        return convertView;
    }

    public void add(JSONArray data) {
        try {
            for (int i = 0; i < data.length(); i++) {
                // Stops at the first element that is not an object; the rows added before it stay
                // in the adapter.
                add(data.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
