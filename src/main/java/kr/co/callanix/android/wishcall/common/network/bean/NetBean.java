package kr.co.callanix.android.wishcall.common.network.bean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Result holder for one request; IsTimeOutException starts false.
 */
public class NetBean {
		public boolean state;
		public int NetworkState;
		public JSONObject JsonObject;
		public JSONArray JsonArray;
		public String SelectedRegion;  //시/도 선택했을 때 해당 시/도 이름			
		public boolean IsTimeOutException = false;	 //time exception 일 경우에 사용
	}
