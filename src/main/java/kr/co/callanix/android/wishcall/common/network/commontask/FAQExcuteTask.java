/*
 * Wraps the FAQ request as a task that needs only a context; task() returns the NetBean from
 * CommonApi.getFAQAll as is.
 */
package kr.co.callanix.android.wishcall.common.network.commontask;

import android.content.Context;

import kr.co.callanix.android.wishcall.common.api.CommonApi;
import kr.co.callanix.android.wishcall.common.network.bean.NetBean;

public class FAQExcuteTask extends AbHttpExecuteTask {
		
	public FAQExcuteTask(Context ctxt)
	{
		setContext(ctxt);
	}
	
	@Override
	public NetBean task() {
		return CommonApi.getFAQAll(_ctxt);
	}

}
