/*
 * Wraps a parameterized request as a task. The constructor keeps the context and the parameter
 * table, and task() passes both to CommonApi.sendNumber2 and returns its NetBean.
 */
package kr.co.callanix.android.wishcall.common.network.commontask;

import android.content.Context;

import java.util.Hashtable;

import kr.co.callanix.android.wishcall.common.api.CommonApi;
import kr.co.callanix.android.wishcall.common.network.bean.NetBean;

public class TestTask extends AbHttpExecuteTask {
	Hashtable<String, String> params;

	public TestTask(Context ctxt, Hashtable<String, String> params) {
		setContext(ctxt);
		this.params = params;
	}

	@Override
	public NetBean task() {
		return CommonApi.sendNumber2(_ctxt, params);
	}
}
