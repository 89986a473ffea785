/*
 * Wraps the country request as a task. The constructor stores the context and the parameter table,
 * and task() passes both to CommonApi.getCountry and returns its NetBean unchanged.
 */
package kr.co.callanix.android.wishcall.common.network.commontask;

import android.content.Context;

import java.util.Hashtable;

import kr.co.callanix.android.wishcall.common.api.CommonApi;
import kr.co.callanix.android.wishcall.common.network.bean.NetBean;

public class CountryExcuteTask extends AbHttpExecuteTask {
	Hashtable<String, String> params;

	public CountryExcuteTask(Context ctxt, Hashtable<String, String> params) {
		setContext(ctxt);
		this.params = params;
	}

	@Override
	public NetBean task() {
		return CommonApi.getCountry(_ctxt, params);
	}
}
