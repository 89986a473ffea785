/*
 * Turns an object of parallel column arrays into an array of row objects, pairing the i-th element
 * of every column under its key.
 */
package kr.co.callanix.android.wishcall.common.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertJsonUtil {

    /**
     *
     * 현재 내부 칼럼 사이즈는 같아야 한다.
     *
     * @param json
     * 	{
     * 		"column0":[0,1,2],
     * 		"column1":[4,5,10]
     * 	}
     *
     * @return
     * [
     * 	{"column0":0,"column1":4},
     * 	{"column0":1,"column1":5},
     * 	{"column0":2,"column1":10}
     * ]
     *
     */
    public static JSONArray converJSONArray(JSONObject json){
        JSONArray array = new JSONArray();
        int columIndex = 0;

        // A null input gives an empty array.
        if(json != null){
            ArrayList<String> keyList = new ArrayList<String>();
            ArrayList<JSONArray> arrayList = new ArrayList<JSONArray>();

            //현재 객체의 키 목록을 keyList에, 각 키의 배열을 arrayList에 넣는다.
            Iterator<String> ir = json.keys();
            // arraySize ends up as the length of the last key iterated, and that length sets the
            // row count.
            int arraySize = 0;

            while(ir.hasNext()) {
                String key = ir.next();
                Log.d("Iterator", key);
                keyList.add(key);

                JSONArray jsonArrayList = FormatUtil.getJsArray(json, key);
                arraySize = jsonArrayList.length();

                arrayList.add(jsonArrayList);
            }

            // Example: {"a":[1,2],"b":[3,4]} gives [{"a":1,"b":3},{"a":2,"b":4}].
            for(int i = 0 ; i < arraySize ; i++ ){
                JSONObject tempJsonObject = new JSONObject();
                for(columIndex = 0 ; columIndex < keyList.size() ; columIndex++) {
                    JSONArray tempJSONArray = arrayList.get(columIndex);
                    try {
                        // A shorter column throws JSONException at index i, so that key is left
                        // out of the row.
                        tempJsonObject.put(keyList.get(columIndex), tempJSONArray.get(i));
                    } catch (JSONException e) {
                        // 해당 칼럼에 값이 없으면 건너뛴다.
                    }
                }
                array.put(tempJsonObject);
            }
        }

        return array;
    }

}
