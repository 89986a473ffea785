/*
 * Fetches the notice list over the network and shows it in a RichListView. onCreate shows a
 * progress dialog and runs a NoticeExcuteTask through an HttpAsyncTask. The callback passes the
 * resulting JSON array to setListView and then hides the dialog. Back leads to SetMain.
 */
package kr.co.callanix.android.wishcall.activity.setting;

import android.os.Bundle;

import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.activity.MainActivity;
import kr.co.callanix.android.wishcall.activity.adapter.NoticeAdapter;
import kr.co.callanix.android.wishcall.common.network.HttpAsyncTask;
import kr.co.callanix.android.wishcall.common.network.IHttpCallBack;
import kr.co.callanix.android.wishcall.common.network.bean.NetBean;
import kr.co.callanix.android.wishcall.common.network.commontask.AbHttpExecuteTask;
import kr.co.callanix.android.wishcall.common.network.commontask.NoticeExcuteTask;
import kr.co.callanix.android.wishcall.common.widget.RichListView;

import org.json.JSONArray;

public class SetNotice extends MainActivity {

    RichListView listView;
    NoticeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.screen_set_notice, "LinearLayout");

        setMenuOn(4);
        callApi();
    }

    private void callApi() {
        settingProgressDialog(true);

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
        task.execute(new AbHttpExecuteTask[]{ new NoticeExcuteTask(this) });
    }

    /**
     * Sets a new, empty NoticeAdapter on each call and then adds the fetched array through the
     * list's adapter, replacing any earlier adapter.
     */
    private void setListView(JSONArray dataArray) {
        listView = (RichListView) findViewById(R.id.noticeListView);

        adapter = new NoticeAdapter(this, R.layout.screen_set_notice_row, new JSONArray());
        listView.setAdapter(adapter);

        listView.getListAdapter().add(dataArray);
    }

    @Override
    public void onBackPressed() {
        backPressFinish(SetMain.class);
    }

}
