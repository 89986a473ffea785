/*
 * Runs the same call as the notice task: it is built from a context alone, and its task() returns
 * the NetBean from CommonApi.getNoticeAll.
 */
package kr.co.callanix.android.wishcall.common.network.commontask;

import android.content.Context;

import kr.co.callanix.android.wishcall.common.api.CommonApi;
import kr.co.callanix.android.wishcall.common.network.bean.NetBean;

public class UfoExcuteTask extends AbHttpExecuteTask {
		
	public UfoExcuteTask(Context ctxt)
	{
		setContext(ctxt);
	}
	
	@Override
	public NetBean task() {
		return CommonApi.getNoticeAll(_ctxt);
	}

}
