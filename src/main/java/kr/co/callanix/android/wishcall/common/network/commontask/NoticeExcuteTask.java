/*
 * Wraps the notice-list request as a task built from a context alone; task() returns the NetBean
 * from CommonApi.getNoticeAll.
 */
package kr.co.callanix.android.wishcall.common.network.commontask;

import android.content.Context;

import kr.co.callanix.android.wishcall.common.api.CommonApi;
import kr.co.callanix.android.wishcall.common.network.bean.NetBean;

public class NoticeExcuteTask extends AbHttpExecuteTask {
		
	public NoticeExcuteTask(Context ctxt)
	{
		setContext(ctxt);
	}
	
	@Override
	public NetBean task() {
		return CommonApi.getNoticeAll(_ctxt);
	}

}
