/*
 * Shows the version screen: localized labels, the current and latest app versions from
 * getAppCurrentVersion and getAppLastVersion, and a button that places a phone call. When
 * CommonConstant.VERSION_MATCH is set, init also opens a dialog whose OK button opens the app's
 * store page. Back leads to SetMain.
 */
package kr.co.callanix.android.wishcall.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.callanix.android.wishcall.R;
import kr.co.callanix.android.wishcall.activity.MainActivity;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

public class SetInfo extends MainActivity {
    private TextView _txtLastVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.screen_set_info, "LinearLayout");
        setMenuOn(4);
        init();
    }

    private void init() {
        //버전체크
        ImageView logo=(ImageView)findViewById(R.id.body_logo_iv);
        TextView txtCurrentVersion=(TextView)findViewById(R.id.txtCurrentVersion);
        TextView txtVersion=(TextView)findViewById(R.id.txtVersion);
        Button btnTel=(Button)findViewById(R.id.btn_tel);
        TextView view=(TextView)findViewById(R.id.mail);
        _txtLastVersion=(TextView)findViewById(R.id.txtLastVersion);

        // The shared header logo is hidden on this screen.
        logo.setVisibility(View.GONE);

        btnTel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ACTION_CALL dials straight away without the dialer's confirmation, which Android
                // allows only when the app holds the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:01000000000"));
                startActivityForResult(intent, 0);
            }
        });

        txtVersion.setText(FormatUtil.getLanguage(this, R.array.version_info));
        btnTel.setText(FormatUtil.getLanguage(this, R.array.calling));
        txtCurrentVersion.setText(FormatUtil.getLanguage(this, R.array.current_version));
        _txtLastVersion.setText(FormatUtil.getLanguage(this, R.array.last_version));


        // Each label is followed by " : " and the version; for example, the label "Current
        // version" with version 1.2 gives "Current version : 1.2".
        txtCurrentVersion.setText(FormatUtil.getLanguage(this, R.array.current_version) +" : "+ getAppCurrentVersion());
        _txtLastVersion.setText(FormatUtil.getLanguage(this, R.array.last_version) +" : "+ getAppLastVersion());

        // Unlike SetMain, this prompt has no IS_QUESTION_UPDATE guard, so it appears on every
        // visit while VERSION_MATCH is set.
        if (CommonConstant.VERSION_MATCH) {
            alertNewVerion();
        }
    }

    @Override
    public void onBackPressed() {
        backPressFinish(SetMain.class);
    }

    /**
     * 새버젼 안내창 출력
     */
    private void alertNewVerion(){

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setMessage(FormatUtil.getLanguage(this, R.array.msg_new_version));

        alert.setPositiveButton(FormatUtil.getLanguage(this, R.array.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The market: scheme asks the installed store app to open the details page for
                // this package, and the cancel button only closes the dialog.
                Uri installUri = Uri.parse("market://details?id=kr.co.callanix.android.wishcall");
                Intent returnIt = new Intent(Intent.ACTION_VIEW, installUri);
                startActivity(returnIt);

            }
        });
        alert.setNegativeButton(FormatUtil.getLanguage(this, R.array.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });
        alert.show();

    }

}
