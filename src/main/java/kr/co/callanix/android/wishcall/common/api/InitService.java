/*
 * Runs two loading steps in order on one worker thread: the Excel area codes, then the server
 * country list for CommonConstant.MY_COUNTRY_CODE. The service stops itself in every case once the
 * thread ends.
 */
package kr.co.callanix.android.wishcall.common.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Hashtable;

import kr.co.callanix.android.wishcall.common.network.bean.NetBean;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

/**
 * Fills the local tables on a worker thread: the area codes from assets/LocalCode.xls, then the
 * country table from the server's country list. Stops itself when done. A start that arrives while
 * the work is still running is ignored.
 */
public class InitService extends Service {

	private Thread worker = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A live worker means a load is in progress, so a repeated start returns without queuing a
		// second one.
		if (worker == null || !worker.isAlive()) {
			worker = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						CommonApi.getLocalfromExcel(InitService.this);

						Hashtable<String, String> params = new Hashtable<String, String>();
						params.put("countryCode", CommonConstant.MY_COUNTRY_CODE);
						NetBean bean = CommonApi.getCountry(InitService.this, params);
						Log.d("InitService", "country list stored: " + (bean != null && bean.state));
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Placed in finally so the service stops even when the Excel read or the
						// country request throws.
						stopSelf();
					}
				}
			}, "InitService");
			worker.start();
		}
		return START_NOT_STICKY;
	}

}
