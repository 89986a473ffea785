/*
 * ListView that keeps its adapter typed as RichListAdapter and stores a total count set by
 * callers. Nothing here keeps that count in step with the adapter's rows.
 */
package kr.co.callanix.android.wishcall.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * RichListView
 */
public class RichListView extends ListView {


    /**
     * Set from outside, for example as a size reported along with the data, and never derived from
     * the adapter.
     */
    private int             _totalCount            = 0;
    private RichListAdapter _listAdapter           = null;

    public RichListView( Context context ) {
        super(context);
    }

    public RichListView( Context context , AttributeSet attrs ) {
        super(context, attrs);
    }

    public RichListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getTotalCount() {
        return _totalCount;
    }

    public void setTotalCount(int _totalCount) {
        this._totalCount = _totalCount;
    }

    public RichListAdapter getListAdapter() {
        return _listAdapter;
    }

    public void setListAdapter(RichListAdapter _listAdapter) {
        this._listAdapter = _listAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must be a RichListAdapter or null; any other type fails this cast with a
        // ClassCastException.
        setListAdapter((RichListAdapter) adapter);
    }



}
