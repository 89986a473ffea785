package kr.co.callanix.android.wishcall.common.network;

import kr.co.callanix.android.wishcall.common.network.bean.NetBean;

/**
 * Both methods run on the UI thread via HttpAsyncTask, and httpPostExecute may receive null.
 */
public interface IHttpCallBack {
	/**
	 * task후 결과값처리를 하는 메소드
	 * 
	 * @param returnBean
	 *            - 콜백값
	 */
	public void httpPostExecute(NetBean returnBean);


	/**
	 * 진행률 보여주기 위한 코드
	 * 
	 * @param progressNumber
	 *            - 진행률
	 */
	public void httpProgressUpdate(int progressNumber);

}
