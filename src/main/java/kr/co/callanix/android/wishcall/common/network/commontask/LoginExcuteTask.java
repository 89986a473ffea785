/*
 * Wraps the login request as a task. The constructor keeps the context and the parameter table,
 * and task() hands both to CommonApi.login, returning its NetBean directly.
 */
package kr.co.callanix.android.wishcall.common.network.commontask;

import android.content.Context;

import java.util.Hashtable;

import kr.co.callanix.android.wishcall.common.api.CommonApi;
import kr.co.callanix.android.wishcall.common.network.bean.NetBean;

public class LoginExcuteTask extends AbHttpExecuteTask {

	Hashtable<String, String> params;

	public LoginExcuteTask(Context ctxt, Hashtable<String, String> params) {
		setContext(ctxt);
		this.params = params;
	}

	@Override
	public NetBean task() {
		return CommonApi.login(_ctxt, params);
	}
}
