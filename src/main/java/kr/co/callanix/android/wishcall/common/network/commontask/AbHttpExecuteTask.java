/*
 * Base for request tasks: a subclass stores a Context through setContext, then task() uses it to
 * return a NetBean.
 */
package kr.co.callanix.android.wishcall.common.network.commontask;

import android.content.Context;

import kr.co.callanix.android.wishcall.common.network.bean.NetBean;

public abstract class AbHttpExecuteTask
{	
	protected Context _ctxt;
	
	public void setContext(Context ctxt)
	{
		this._ctxt = ctxt;
	}
	
	public abstract NetBean task();
	
}
