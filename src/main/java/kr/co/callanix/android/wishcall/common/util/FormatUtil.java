/*
 * Static helpers for reading parsed JSON with fallback values instead of exceptions, building
 * dates and text, and reshaping phone numbers and URL paths. Most JSON getters check for a null
 * holder and for the key before reading. A failed read prints a stack trace and returns null, an
 * empty object or a typed default, depending on the method. The date helpers read the device's
 * default calendar and format month and day as two digits, adding one to the zero-based
 * Calendar.MONTH.
 */
package kr.co.callanix.android.wishcall.common.util;

import android.content.Context;
import android.util.Log;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kr.co.callanix.android.wishcall.constant.CommonConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Format Util
 */
public class FormatUtil {

    /**
     *  NULL Exception 처리
     * @param jsObj
     * @return
     */
    public static JSONObject getSafeNullException( JSONObject jsObj )
    {
        // Callers can chain reads on the result without a null check, because a missing object
        // becomes a new empty one.
        if( jsObj == null )
            return new JSONObject();

        return jsObj;
    }

    /**
     * NULL or 공백 여부
     * @param targetString
     * @return
     */
    public static boolean isNullorEmpty( String targetString )
    {
        return targetString == null || targetString.equals("") ;
    }

    /**
     *  JSONArray 를 ArrayList로 변환
     * @param jsonArray
     * @return
     */
    public static ArrayList<JSONObject> convertArrayList(JSONArray jsonArray)
    {
        // The list is filled in array order; if an element is not an object, the items before it
        // are kept and the rest are dropped, and a null array yields an empty list because the
        // catch takes every Exception.
        ArrayList<JSONObject> temp = new ArrayList<JSONObject>();
        try
        {
            for( int i=0; i<jsonArray.length(); i++ )
            {
                temp.add(jsonArray.getJSONObject(i));
            }
        }
        catch(Exception e)
        {

        }

        return temp;
    }

    /**
     * JsArray
     * @param json
     * @param key
     * @return
     */
    public static JSONArray getJsArray(String json, String key) {
        JSONObject root = null;
        JSONArray arr = null;

        try {
            // Returns null when the text does not parse or the key is missing or not an array.
            root = new JSONObject(json);
            arr = root.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return arr;
    }

    /**
     * JsArray
     * @param json
     * @return
     */
    public static JSONArray getJsArray(String json) {
        JSONArray arr = null;

        try
        {
            // Any failure, including null input, leaves null as the result.
            arr = new JSONArray(json);
        }
        catch (Exception e)
        {

        }
        return arr;
    }

    /**
     * Json Object
     * @param json
     * @param key
     * @return
     */
    public static JSONObject getJsObject(String json, String key) {
        JSONObject root = null;
        JSONObject jsObj = null;
        try {
            root = new JSONObject(json);
            // A parse failure or a missing key falls through to an empty object, unlike the
            // single-argument overload below, which returns null.
            jsObj = root.getJSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getSafeNullException(jsObj);
    }

    /**
     * Json Object
     * @param json
     * @return
     */
    public static JSONObject getJsObject(String json) {
        JSONObject jsObj = null;
        if (json != null) {
            try {
                jsObj =  new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsObj;
    }

    /**
     * Json Object
     * @param json
     * @param key
     * @return
     */
    public static JSONObject getJsObject(JSONObject json, String key) {
        JSONObject jsObj = null;

        // A null holder yields null, but a missing key on a real object yields an empty object.
        if (json == null)
        {
            return jsObj;
        }

        try {
            jsObj = json.getJSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getSafeNullException(jsObj);
    }

    /**
     * Json Object
     * @param json
     * @param idx
     * @return
     */
    public static JSONObject getJsObject(JSONArray json, int idx) {
        JSONObject jsObj = null;

        if (json == null)
            return jsObj;

        // An empty array gives an empty object, and so do a negative index and an index past the
        // end, where the JSONException is caught; only a null array gives null.
        if( json.length() < 1 )
            return new JSONObject();

        try {
            if (idx >= 0)
                jsObj = json.getJSONObject(idx);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getSafeNullException(jsObj);
    }

    /**
     * JSON Array
     * @param json
     * @param key
     * @return
     */
    public static JSONArray getJsArray(JSONObject json, String key)
    {
        JSONArray arr = null;
        if (json != null) {
            // The has() check means a missing key returns null quietly, without printing a trace.
            if (!json.has(key)) {
                return arr;
            }

            try {
                arr = json.getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return arr;
    }

    /**
     * String
     * @param json
     * @param key
     * @return
     */
    public static String getJsString(JSONObject json, String key)
    {
        return getJsString(json, key, null);
    }

    /**
     * Strips the first matching prefix, then removes every dash and space. The order of the table
     * matters: dashed forms are tried before the bare digits, so "001-82-10" matches "001-" and
     * gives "8210". For the bare "003" and "007" matches, two further characters are dropped, so
     * "00712345" becomes "345". A number with no listed prefix only loses its dashes and spaces.
     */
    public static String getNumberCut( String telNumber )
    {

        final String[] prefixes = {
                		"001-",
        				"002-",
        				"008-",
        				"003-65",
        				"007-00",
        				"001",
        				"002",
        				"008",
        				"003",
        				"007",
        				"005",
        				"006",
        				"+"
        			};

        String cutNumber = telNumber;

        for( String key : prefixes )
        {
        		if( telNumber.startsWith( key ) )
        		{
        			if( key.equals("003") || key.equals("007")  )
        				cutNumber = telNumber.substring( key.length() + 2 , telNumber.length());
        			else
        				cutNumber = telNumber.substring( key.length() , telNumber.length());
        		
        				break;
        		}
        }
        
       return cutNumber.replace("-", "").replace(" ","");
    }

    /**
     * String
     * @param json
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getJsString(JSONObject json, String key, String defaultValue)
    {
        // The caller's default comes back when the holder is null, the key is absent or the value
        // can't be read as a string.
        String rtn = defaultValue;
        if (json != null)
        {
            try
            {
                if (json.has(key)) {
                    rtn = json.getString(key);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return rtn;
    }

    public static int getJsInteger(JSONObject json, String key)
    {
        // Missing or unreadable values give 0, so 0 cannot be told apart from a stored zero.
        int rtn = 0;
        if (json != null)
        {
            try
            {
                if (json.has(key)) {
                    rtn = json.getInt(key);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return rtn;
    }

    public static boolean getJsboolean(JSONObject json, String key)
    {
        boolean rtn = false;
        if (json != null)
        {
            try
            {
                if (json.has(key)) {
                    rtn = json.getBoolean(key);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return rtn;
    }

    public static double getJsDouble(JSONObject json, String key)
    {
        // Absent or unreadable values give -1, unlike the integer getter's 0.
        double rtn = -1;
        if (json != null)
        {
            try
            {
                if (json.has(key)) {
                    rtn = json.getDouble(key);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return rtn;
    }

    /**
     * Header Data
     * @param json
     * @return
     */
    public static JSONObject getHeaderJsObject(JSONObject json)
    {
        JSONObject jsonObj = null;
        if (json == null)
        {
            return jsonObj;
        }

        try {
            // Returns null when the holder is null or has no object under "header".
            jsonObj = json.getJSONObject("header");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    public static String getStringFromArray(ArrayList<JSONObject> arrayJson, String key, int index)
    {
        // An index outside the list throws from ArrayList.get; it is not caught here.
        return FormatUtil.getJsString( arrayJson.get(index) , key );
    }




    /**
     * Each segment is URL-encoded twice and prefixed with "/", so "a b" becomes "a+b", then
     * "a%2Bb", giving "/a%2Bb". With no arguments the result is an empty string.
     */
    public static String convertWebPath( String ... key ) {
        StringBuilder stringBuilder = new StringBuilder();
        for( String str : key )
            stringBuilder.append("/" + URLEncoder.encode(URLEncoder.encode(str)));
        return stringBuilder.toString();
    }


    public static String getAfterOneMonth( String date )
    {
        // One pattern both parses and formats, so the result keeps the year-dash-month shape of
        // the input, and adding a month to December rolls over into January of the next year.
        SimpleDateFormat inFormat  = new SimpleDateFormat("yyyy-MM");

        Date inDate = null;
        try {
            inDate 			 = inFormat.parse( date );
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime( inDate );
        cal.add( Calendar.MONTH , 1 );

        return inFormat.format(cal.getTime());
    }

    public static String getCurrentDate_YYYYMM_hippen() {
        // The "00" pattern pads single-digit months, so month index 2 becomes "03".
        java.text.DecimalFormat df = new java.text.DecimalFormat("00");

        Calendar currentCal = Calendar.getInstance();
        currentCal.add(Calendar.DATE, 0);

        String year = Integer.toString(currentCal.get(Calendar.YEAR));
        String month = df.format(currentCal.get(Calendar.MONTH) + 1);

        return year + "-" + month;
    }

    public static String getCurrentDate() {
        java.text.DecimalFormat df = new java.text.DecimalFormat("00");

        Calendar currentCal = Calendar.getInstance();
        currentCal.add(Calendar.DATE, 0);

        String year = Integer.toString(currentCal.get(Calendar.YEAR));
        String month = df.format(currentCal.get(Calendar.MONTH) + 1);
        String day = df.format(currentCal.get(Calendar.DAY_OF_MONTH));

        // Always ten characters, year-month-day joined by dashes; getCurrentDay relies on this
        // shape.
        return year + "-" + month + "-" + day;
    }

    public static String getCurrentDay()
    {
        String date = getCurrentDate();
        // Element 2 of the split is the two-digit day of the month.
        return date.split("-")[2];
    }

    public static String getCurrentMonth()
    {
        java.text.DecimalFormat df = new java.text.DecimalFormat("00");

        Calendar currentCal = Calendar.getInstance();
        currentCal.add(Calendar.DATE, 0);

        String year = Integer.toString(currentCal.get(Calendar.YEAR));
        String month = df.format(currentCal.get(Calendar.MONTH) + 1);

        // Same values as getCurrentDate_YYYYMM_hippen but joined with no separator.
        return year + month;
    }



    public static String toPriceFormat( double lSource )
    {
        // Groups thousands with commas and keeps no fraction digits; 1234567.6 formats as
        // "1,234,568", and the final 0 makes zero print as "0".
        String sPattern = "###,###,###,###,###,##0";
        DecimalFormat decimalformat = new DecimalFormat( sPattern );
        return decimalformat.format( lSource );
    }


    public static String toStartWordUpper( String targetString )
    {
        if( !isNullorEmpty( targetString ) )
        {
            // Only the first character changes, so "abc" becomes "Abc"; null and "" come back
            // unchanged.
            return targetString.substring( 0 , 1 ).toUpperCase() + targetString.substring( 1 , targetString.length() );
        }

        return targetString;
    }

    public static int getDayCount()
    {
        Date today= new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime(today);

        Calendar cal2 = Calendar.getInstance();
        // Year, month and day are replaced, but the time of day stays as getInstance set it.
        cal2.set(2011, Calendar.JANUARY, 1);

        int count = 0;
        // Counts one-day steps until this calendar passes the current moment, so the loop runs
        // once for each day since the start date.
        while(!cal2.after(cal))
        {
            count = count+1;
            cal2.add(Calendar.DATE, 1);
        }

        return count;
    }


    public static String convertTwoNumber( int day )
    {
        String temp = "0" + day;
        Log.d("ProviderInstanceMonitoring_Network" , "temp : " + temp );
        Log.d("ProviderInstanceMonitoring_Network" , "temp.length() : " + temp.length() );
        // Keeps the last two characters: 5 gives "05", 12 gives "12" from "012", and 123 is cut to
        // "23".
        return temp.substring(temp.length() - 2, temp.length());
    }


    public static boolean isValidationDate( String date )
    {
        // Strict: a date the calendar does not have, such as "2012-02-30", or trailing text
        // returns false, as does unparseable or null input.
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
        inFormat.setLenient(false);

        try
        {
            ParsePosition position = new ParsePosition(0);
            // parse with a ParsePosition returns null instead of throwing, and the index check
            // requires the whole string to be consumed.
            if( inFormat.parse(date, position) == null || position.getIndex() != date.length() ) return false;
        }
        catch( Exception e )
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static ArrayList<String> JobjReplceArray( JSONObject jobj )
    {

        ArrayList<String> arr = new ArrayList<String>();

        return arr;
    }


    public static String getLanguage( Context context , int stringArrayID )
    {

        String [] languageArr = context.getResources().getStringArray( stringArrayID );

        if( languageArr != null )
        {
          // The index in CommonConstant picks the entry, so the array resources are expected to
          // list languages in the same order; an index past the end gives "Nothing".
          if( CommonConstant.LANGUAGE_TYPE_ID < languageArr.length )
              return languageArr[ CommonConstant.LANGUAGE_TYPE_ID ];
        }

        return "Nothing";
    }

}
