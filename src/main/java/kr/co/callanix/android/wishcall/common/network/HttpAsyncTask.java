/*
 * Runs one AbHttpExecuteTask off the UI thread through AsyncTask and hands its NetBean to an
 * IHttpCallBack on the UI thread. If the bean is flagged as a timeout, a toast is shown before the
 * callback runs.
 */
package kr.co.callanix.android.wishcall.common.network;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import kr.co.callanix.android.wishcall.common.network.bean.NetBean;
import kr.co.callanix.android.wishcall.common.network.commontask.AbHttpExecuteTask;

public class HttpAsyncTask extends AsyncTask<AbHttpExecuteTask, Integer, NetBean>{
	
	/**
	 * Used only for the timeout toast. setContext can replace it before the task finishes.
	 */
	private Context context;
	
	

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 에러 자동처리 (true)면 자동, (false)이면 호출한곳에서 처리
	 */
	protected boolean isAutoCheckError=true;
	
	/**
	 * When null, progress updates and results are dropped.
	 */
	private IHttpCallBack mCallback = null;
	
	/**
	 * 생성자
	 * @param context - 현재 액티비티
	 * @param callback - 콜백
	 */
	public HttpAsyncTask(Context context,IHttpCallBack callback) {
		this.mCallback = callback;
		this.context = context;
	}
	
	
	
	@Override
	protected NetBean doInBackground(AbHttpExecuteTask... params) {
		// Only the first task runs. With no tasks, the callback receives null.
		NetBean _return = null;
		if(params.length>0)
			_return = params[0].task();
		return _return;
	}
	@Override
	protected void onCancelled() {
		// cancel 을 하면 발생합니다.
		super.onCancelled();
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		// Only the first progress value is passed on.
		if(this.mCallback !=null)
			this.mCallback.httpProgressUpdate(values[0]);
	}
	
	@Override
	protected void onPostExecute(NetBean result) {
		
		
		// A null result shows no toast, but the callback still receives it.
		if(result != null && result.IsTimeOutException){
			
			Toast.makeText(getContext(), "The network connection has been lost.\n" +
					"Please check your network connection or try again", Toast.LENGTH_SHORT).show();
		}
			
		/**	콜백메소드 호출		**/
		if(this.mCallback !=null)
			this.mCallback.httpPostExecute(result);
	
	}

	
	/**
	 * 자동에러처리
	 */
	public HttpAsyncTask setAutoCheckError(boolean isCheck){
		// Returns this so it can be chained after the constructor.
		isAutoCheckError = isCheck;
		return this;
	}
	
	/**
	 * 공통 에러처리 메시지
	 * 
	 * @param resultCode
	 *            - 결과값 코드
	 * @param resultMsg
	 *            - 결과값 에러메시지
	 * @return 에러처리 완료후 리턴값
	 */
	public boolean checkCommonNetwork(String resultCode,String resultMsg)
	{
		// Succeeds only on exactly "0". For example, "0" gives true, while null or "1" gives
		// false.
		return (resultCode==null || !resultCode.equals("0")) ? false : true;
	} 

}
