/*
 * Fetches the FAQ list over the network and shows it in a RichListView. onCreate shows a progress
 * dialog and starts an HttpAsyncTask that runs a FAQExcuteTask. When the request completes, the
 * callback hands the resulting JSON array to setListView and then hides the dialog. Back leads to
 * SetMain.
 */
package kr.co.callanix.android.wishcall.activity.setting;

import android.os.Bundle;
import android.widget.AbsListView;

import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.activity.MainActivity;
import kr.co.callanix.android.wishcall.activity.adapter.FAQAdapter;
import kr.co.callanix.android.wishcall.common.network.HttpAsyncTask;
import kr.co.callanix.android.wishcall.common.network.IHttpCallBack;
import kr.co.callanix.android.wishcall.common.network.bean.NetBean;
import kr.co.callanix.android.wishcall.common.network.commontask.AbHttpExecuteTask;
import kr.co.callanix.android.wishcall.common.network.commontask.FAQExcuteTask;
import kr.co.callanix.android.wishcall.common.widget.RichListView;

import org.json.JSONArray;

public class SetFAQ extends MainActivity {

    RichListView listView;
    FAQAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.screen_set_faq, "LinearLayout");

        setMenuOn(4);
        callApi();
    }

    private void callApi() {
        settingProgressDialog(true);

        // httpPostExecute runs once the request finishes, and progress updates are ignored.
        HttpAsyncTask task = new HttpAsyncTask(this, new IHttpCallBack() {

            @Override
            public void httpProgressUpdate(int progress) {}

            @Override
            public void httpPostExecute(NetBean net) {
                setListView(net.JsonArray);
                // The dialog is hidden only after the list has been filled.
                settingProgressDialog(false);
            }
        });
        task.execute(new AbHttpExecuteTask[]{ new FAQExcuteTask(this) });
    }

    /**
     * Sets a fresh, empty FAQAdapter on each call and then adds the fetched rows through the
     * list's adapter, so any earlier adapter is replaced.
     */
    private void setListView(JSONArray dataArray) {
        listView = (RichListView) findViewById(R.id.faqListView);
        // always scroll to the end of the list
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        adapter = new FAQAdapter(this, R.layout.screen_set_faq_row, new JSONArray());
        listView.setAdapter(adapter);

        // A null array leaves the list empty instead of failing.
        if (dataArray != null) {
            listView.getListAdapter().add(dataArray);
        }
    }

    @Override
    public void onBackPressed() {
        backPressFinish(SetMain.class);
    }

}
