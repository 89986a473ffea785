package kr.co.callanix.android.wishcall.constant;

import android.util.Log;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import kr.co.callanix.android.wishcall.common.util.FormatUtil;

/**
 * Maps two-letter country keys, optionally followed by the digits of an area or mobile prefix, to
 * international dialing prefixes. It also resolves a digit string back to its country by
 * longest-prefix match.
 */
public class CountryNumber {
	/**
	 * Created eagerly when the class loads, so the table is fully filled before getInstance can
	 * return it.
	 */
	private static CountryNumber _instance = new CountryNumber();
	/**
	 * Filled only by init() from the private constructor and never changed afterwards. Values are
	 * plain digit strings compared against the leading digits of a number, so they carry no "+" or
	 * "00".
	 */
	private Hashtable<String, String> _param = new Hashtable<String,String>();
	private CountryNumber() {
		init();
	}
	
	/**
	 * Always returns the one shared instance.
	 */
	public static CountryNumber getInstance(){
		return _instance;
	}

	/**
	 * Looks up by the full key, so "kr" gives "82" and "kr822" gives "822". An unknown key gives
	 * an empty string, and a null key throws NullPointerException because Hashtable rejects null
	 * keys.
	 */
	public String getCountryNumber(String countryCode) {

		String number = "";


		if (_param.containsKey(countryCode)) {

			number = _param.get(countryCode);
		}
		return number;
	}

    /**
     * The number goes through FormatUtil.getNumberCut before the prefix search. The result then
     * follows getCountryCode, including its empty result for input that FormatUtil.isNullorEmpty
     * rejects.
     */
    public String getCountryCodeByNumber(String telNumber) {
        String cutNumber = FormatUtil.getNumberCut(telNumber);

        return getCountryCode(cutNumber);
    }

	/**
	 * Unlike getCountryCode, this returns every country whose key maps to the longest matching
	 * prefix, so a prefix shared by several keys yields several codes. For "246-1234" it yields
	 * both "dk" and "io", in Hashtable enumeration order.
	 */
	public ArrayList<String> getCountryCodes(String telNumber) {

		// Hyphens are removed so a formatted number such as "82-2-1234" is searched as "8221234".
		String s = telNumber.replaceAll("-", "");

		ArrayList<String> countryCodeArray = new ArrayList<String>();
		boolean result;

		
		// Drop trailing digits until the remaining prefix is a known dialing code
		if(!FormatUtil.isNullorEmpty(s))
		while (true) {

			// Logs each candidate prefix, starting with the whole number.
			Log.d("telNumber", "telNumber : " + s);
			// containsValue scans the whole table, so a number of n digits costs up to n+1 full
			// scans.
			result = _param.containsValue(s);

			// The first match while trimming is the longest prefix in the table. For example,
			// "8221234" stops at "822" after trying "8221234", "822123", "82212" and "8221".
			if (result) {
				// Every key with this value is collected, not just the first.
				Enumeration<String> e = _param.keys();
				while (e.hasMoreElements()) {
					String key = e.nextElement();
					String val = _param.get(key);

					if (val.equals(s)) {

						// Only the first two characters of the key are kept, so "kr822" and "kr"
						// both report "kr". Keys must therefore be at least two characters long.
						countryCodeArray.add(key.substring(0, 2));
					}

				}
				
				break;
			} else {

				// Checked only after the empty string failed to match, so the loop ends after at
				// most length+1 attempts and the list is returned empty.
				if (s.length() == 0) {

					break;
				}

				s = s.substring(0, s.length() - 1);
			}
		}

		// Empty when no prefix of the number is a value in the table.
		return countryCodeArray;

	}
	
	
	
	/**
	 * Returns a single country code for the longest known leading prefix of telNumber. Input
	 * rejected by FormatUtil.isNullorEmpty returns an empty string without searching. No hyphen
	 * stripping happens here, so hyphenated input has to be cleaned first.
	 */
	public String getCountryCode(String telNumber) {

		String s = telNumber;


		boolean result;
		String countryCode = "";
		
		if(!FormatUtil.isNullorEmpty(s)) {
			// Drop trailing digits until the remaining prefix is a known dialing code
			while (true) {
				result = _param.containsValue(s);

				if (result) {
					// When several keys share the matched value, the key found first depends on
					// Hashtable's enumeration order, which is unspecified. For "246" this is
					// either "dk" or "io".
					Enumeration<String> e = _param.keys();
					while (e.hasMoreElements()) {
						String key = e.nextElement();
						String val = _param.get(key);

						if (val.equals(s)) {
							// Reduces a key such as "ca1416" or "hw1808" to its two-letter country part.
							countryCode = key.substring(0, 2);

							// Leaves the key loop; the outer break then leaves the trimming loop.
							break;
						}

					}
					break;
				} else {

					if (s.length() == 0) {

						break;
					}

					// Shortening from the right makes longer, more specific entries such as "1416"
					// win over "1".
					s = s.substring(0, s.length() - 1);
				}
			}


		}

		return countryCode;

	}

	
	/**
	 * Entry order does not matter for lookups, since matching depends only on the longest value
	 * that prefixes the number. Re-putting a key replaces its value, so the repeated lines for
	 * "bm", "ms", "de49201" and "gb44191" leave one entry each.
	 */
	private void init(){

		_param.put("af", "93");
		_param.put("al", "355");
		_param.put("dz", "213");
		_param.put("ad", "376");
		_param.put("ao", "244");
		_param.put("ag", "599");
		_param.put("ar", "54");
		_param.put("am", "374");
		_param.put("aw", "297");
		_param.put("au", "61");
		// Area-specific entries whose key starts with the same two letters as the country entry
		// change only how many digits are matched, not the reported country.
		_param.put("au612", "612");
		_param.put("au616", "616");
		_param.put("au613", "613");
		_param.put("au617", "617");
		_param.put("au618", "618");
		_param.put("au619", "619");
		_param.put("au6170", "6170");
		_param.put("au6114", "6114");
		_param.put("au6116", "6116");

		_param.put("au614", "614"); //Mobile Phone
		_param.put("at", "43");
		_param.put("at436", "436");
		_param.put("at431", "431");
		_param.put("az", "994");
		_param.put("bh", "973");
		_param.put("bd", "880");
		_param.put("bd8802", "8802"); //Dhaka
		_param.put("bd8801", "8801");
		_param.put("by", "375");
		_param.put("be", "32");
		_param.put("be322", "322");
		_param.put("be324", "324");//Mobile Phone

		_param.put("bz", "501");
		_param.put("bj", "229");
		_param.put("bm", "1441");
		_param.put("bt", "975");
		_param.put("bo", "591");
		_param.put("ba", "387");
		_param.put("bw", "267");
		_param.put("br", "55");
		_param.put("br5591", "5591");
		_param.put("br5531", "5531");
		_param.put("br5561", "5561");
		_param.put("br5541", "5541");
		_param.put("br5548", "5548");
		_param.put("br5585", "5585");
		_param.put("br5562", "5562");
		_param.put("br5533", "5533");
		_param.put("br5543", "5543");
		_param.put("br5592", "5592");
		_param.put("br5544", "5544");
		_param.put("br5551", "5551");
		_param.put("br5581", "5581");
		_param.put("br5521", "5521");
		_param.put("br5571", "5571");
		_param.put("br5511", "5511");
		_param.put("bn", "673");
		_param.put("bg", "359");
		_param.put("bf", "226");
		_param.put("bi", "257");

		_param.put("kh", "855");
		_param.put("cm", "237");
		_param.put("cv", "238");
		_param.put("cf", "236");
		_param.put("td", "235");
		_param.put("cl", "56");
		_param.put("cl569", "569");
		_param.put("cn", "86"); //China
		_param.put("cn8610", "8610"); //Beijing
		_param.put("cn8621", "8621"); //Shanghai
		_param.put("cn8659", "8659");
		_param.put("cn8620", "8620");
		_param.put("cn86411", "86411"); //Dalian,
		_param.put("cn86851", "86851");
		_param.put("cn8624", "8624"); //Shenyang,
		_param.put("cn8625", "8625"); //Nanjing,
		_param.put("cn8629", "8629"); //Xian,
		_param.put("cn86433", "86433"); //Yanbian
		_param.put("cn86535", "86535"); //Yantai
		_param.put("cn86532", "86532"); //Qingdao
		_param.put("cn86811", "86811");
		_param.put("cn8627", "8627"); //Wuhan,
		_param.put("cn86432", "86432"); //Jilin
		_param.put("cn86431", "86431"); //Changchun, Jilin
		_param.put("cn8628", "8628");
		_param.put("cn8622", "8622");
		_param.put("cn86571", "86571"); //Hangzhou,
		_param.put("cn86512", "86512");
		_param.put("cn86451", "86451");
		_param.put("cn8613", "8613");
		_param.put("cn86147", "86147");
		_param.put("cn8615", "8615"); //Mobile Phone
		_param.put("cn8618", "8618"); //Mobile Phone
		_param.put("co", "57");
		_param.put("km", "269");
		_param.put("cd", "242");
		_param.put("cd243", "243");
		_param.put("ck", "682");
		_param.put("cr", "506");
		_param.put("hr", "385");
		_param.put("cu", "53");
		_param.put("cy", "357");
		_param.put("cz", "420");
		_param.put("dk", "45");
		_param.put("dk453", "453");
		_param.put("dk454", "454");
		// Shares the value "246" with "io", so this prefix resolves to two countries.
		_param.put("dk246", "246");//Diego Garcia
		_param.put("dk298", "298");//faroer
		_param.put("dj", "253");
		_param.put("do", "1809");

		_param.put("ec", "593");
		_param.put("eg", "20");
		_param.put("sv", "503");
		_param.put("gq", "240");
		_param.put("er", "291");
		_param.put("ee", "372");
		_param.put("et", "251");
		_param.put("fk", "500");
		_param.put("fj", "679");
		_param.put("fi", "358");
		_param.put("fr", "33");
		_param.put("fr331", "331");
		_param.put("fr336", "336");
		_param.put("fr337", "337");
		_param.put("gf", "594");
		_param.put("pf", "689");
		_param.put("ga", "241");
		_param.put("gm", "220");
		_param.put("ge", "995");
		_param.put("de", "49");
		_param.put("de49365", "49365");
		_param.put("de49911", "49911");
		_param.put("de49231", "49231");
		_param.put("de49391", "49391");
		_param.put("de49341", "49341");
		_param.put("de49381", "49381");
		_param.put("de4989", "4989");//Muenchen, Unterfoehring, Haar,
		_param.put("de4930", "4930");
		_param.put("de49228", "49228");
		_param.put("de49421", "49421");
		_param.put("de49201", "49201");
		_param.put("de4949", "4949");
		_param.put("de4940", "4940");
		_param.put("de49221", "49221");
		_param.put("de49611", "49611");
		_param.put("de49711", "49711");
		_param.put("de49201", "49201");
		_param.put("de49361", "49361");
		_param.put("de49331", "49331");
		_param.put("de49355", "49355");
		_param.put("de49261", "49261");
		_param.put("de49212", "49212");
		_param.put("de4915", "4915");//Mobile Phone
		_param.put("de4916", "4916");//Mobile Phone
		_param.put("de4917", "4917");//Mobile Phone
		_param.put("gh", "233");
		_param.put("gi", "350");
		_param.put("gr", "30");
		_param.put("gr3021", "3021");
		_param.put("gr3069", "3069");//Mobile Phone
		_param.put("gl", "299");
		_param.put("gp", "590");
		_param.put("gt", "502");
		_param.put("gy", "592");
		_param.put("ht", "509");
		_param.put("hn", "504");
		_param.put("hk", "852");
		_param.put("hu", "36");
		_param.put("hu361", "361");
		_param.put("is", "354");
		_param.put("in", "91");
		_param.put("id", "62");
		_param.put("id6221", "6221");//Jakarta, Tangerang, Bekasi,
		_param.put("id628", "628");
		_param.put("id6231", "6231");//Surabaya, Sidoarjo

		_param.put("ir", "98");
		_param.put("ir989", "989");//Mobile Phone
		_param.put("ir9821", "9821");
		_param.put("iq", "964");
		_param.put("iq9641", "9641");
		_param.put("iq9647", "9647");//Mobile Phone
		_param.put("ie", "353");
		_param.put("il", "972");
		_param.put("il972151", "972151");
		_param.put("il972153", "972153");
		_param.put("il9725", "9725");//Mobile Phone
		_param.put("il9726", "9726");
		_param.put("io", "246");
		_param.put("it", "39");
		_param.put("it3902", "3902");
		_param.put("it393", "393");//Mobile Phone
		_param.put("jm", "1876");

		_param.put("jp", "81");//Japan
		_param.put("jp813", "813"); //Tokyo
		_param.put("jp816", "816");
		_param.put("jp8111", "8111");
		_param.put("jp8122", "8122");
		_param.put("jp8125", "8125");
		_param.put("jp8143", "8143");
		_param.put("jp8144", "8144");
		_param.put("jp8145", "8145");
		_param.put("jp8152", "8152");
		_param.put("jp8153", "8153");
		_param.put("jp8154", "8154");
		_param.put("jp8175", "8175");
		_param.put("jp8178", "8178");
		_param.put("jp8186", "8186");
		_param.put("jp8193", "8193");
		_param.put("jp8198", "8198");
		_param.put("jp8150", "8150");
		_param.put("jp8170", "8170"); //Mobile Phone
		_param.put("jp8180", "8180"); //Mobile Phone
		_param.put("jp8190", "8190"); //Mobile Phone
		_param.put("jo", "962");
		_param.put("kz", "77");
		_param.put("ke", "254");
		_param.put("ki", "686");
		_param.put("kw", "965");
		_param.put("kg", "996");
		_param.put("la", "856");
		_param.put("lv", "371");
		_param.put("lb", "961");
		_param.put("ls", "266");
		_param.put("lr", "231");
		_param.put("ly", "218");
		_param.put("li", "423");
		_param.put("lt", "370");
		_param.put("lu", "352");
		_param.put("mo", "853");
		_param.put("mk", "389");
		_param.put("mg", "261");
		_param.put("mw", "265");
		_param.put("my", "60");
		_param.put("my603", "603");//Kuala Lumpur, Puchong, Shah Alam
		_param.put("my601", "601");
		_param.put("mv", "960");
		_param.put("ml", "223");
		_param.put("mt", "356");
		_param.put("mh", "692");
		_param.put("mq", "596");
		_param.put("mr", "222");
		_param.put("mu", "230");
		_param.put("mx", "52");
		_param.put("fm", "691");
		_param.put("md", "373");
		_param.put("mc", "377");
		_param.put("mn", "976");
		_param.put("mn9768", "9768");
		_param.put("mn9769", "9769");
		_param.put("ms", "1664");
		_param.put("ma", "212");
		_param.put("mz", "258");
		_param.put("mm", "95");
		_param.put("na", "264");
		_param.put("nr", "674");
		_param.put("np", "977");
		_param.put("nl", "31");//Netherlands
		_param.put("nl3120", "3120"); //Amsterdam
		_param.put("nl3140", "3140");
		_param.put("nl3170", "3170"); //Rijswijk
		_param.put("nl316", "316"); //Mobile Phone

		_param.put("nc", "687");
		_param.put("nz", "64");

		_param.put("nz649", "649");
		_param.put("nz642", "642"); //Mobile Phone

		_param.put("ni", "505");
		_param.put("ne", "227");
		_param.put("ng", "234");
		_param.put("nu", "683");
		_param.put("no", "47");

		
		_param.put("no474", "474");
		_param.put("no4758", "4758");
		_param.put("no4759", "4759");
		_param.put("no479", "479");//Mobile Phone
		_param.put("om", "968");
		_param.put("pk", "92");
		_param.put("pw", "680");
		_param.put("ps", "970");
		_param.put("pa", "507");
		_param.put("pg", "675");
		_param.put("py", "595");
		_param.put("pe", "51");
		_param.put("pe519", "519");//Mobile Phone
		_param.put("ph", "63");//Philippines
		_param.put("ph639", "639");;//Mobile Phone
		_param.put("ph632", "632");;//Metro Manila
		_param.put("pl", "48");
		_param.put("pt", "351");
		// Key "mi" with value "351291" makes numbers starting 351291 report "mi" rather than "pt".
		_param.put("mi", "351291"); //Madeira
		_param.put("qa", "974");
		_param.put("re", "262");
		_param.put("ro", "40");
		_param.put("ru", "7"); //Russian Federation
		_param.put("ru79", "79"); //Mobile Phone
		_param.put("ru7495", "7495"); //Moscow
		_param.put("ru7499", "7499"); //Moscow
		_param.put("rw", "250");

		_param.put("sm", "378");
		_param.put("st", "239");

		_param.put("sa", "966");
		_param.put("sn", "221");
		_param.put("rs", "381");
		_param.put("sc", "248");
		_param.put("sl", "232");

		_param.put("sg", "65");

		_param.put("sk", "421");
		_param.put("si", "386");
		_param.put("sb", "677");
		_param.put("so", "252");
		_param.put("za", "27");
		_param.put("es", "34");
		_param.put("es346", "346");
		_param.put("lk", "94");
		_param.put("sd", "249");
		_param.put("sr", "597");
		_param.put("sz", "268");
		_param.put("se", "46");
		_param.put("ch", "41"); //Switzerland

		_param.put("sy", "963");
		_param.put("tw", "886"); //Taiwan
		_param.put("tw8869", "8869");
		_param.put("tw8862", "8862");
		_param.put("tj992", "992");
		_param.put("tz", "255");

		_param.put("th", "66"); //Thailand
		_param.put("th662", "662"); //Bangkok Metro Area
		_param.put("th668", "668"); //Mobile Phone
		_param.put("th669", "669"); //Mobile Phone
		_param.put("tg", "228");

		_param.put("tk", "690");
		_param.put("to", "676");

		_param.put("tn", "216");

		_param.put("tr", "90");

		_param.put("tm", "993");
		_param.put("tv", "688");

		_param.put("ug", "256");

		_param.put("gb", "44");//United Kingdom
		_param.put("gb4420", "4420"); //London
		_param.put("gb44191", "44191"); //Newcastle Upon Tyne, Durham, Consett
		_param.put("gb44141", "44141"); //Glasgow
		_param.put("gb44115", "44115"); //Nottingham
		_param.put("gb44191", "44191"); //Sunderland
		_param.put("gb44116", "44116"); //Leicester
		_param.put("gb44151", "44151"); //Liverpool
		_param.put("gb44113", "44113"); //Leeds
		_param.put("gb44161", "44161"); //Manchester
		_param.put("gb44121", "44121"); //Birmingham
		_param.put("gb44117", "44117"); //Bristol, Avonmouth, Stockwood
		_param.put("gb44114", "44114"); //Sheffield
		_param.put("gb44131", "44131"); //Edinburgh
		_param.put("gb447", "447"); //Mobile Phone
		_param.put("ua", "380"); // Ukraine
		_param.put("ae", "971"); //United Arab Emirates

		_param.put("ae9715", "9715"); //Mobile Phone: Etisalat, Du
		_param.put("uy", "598");
		_param.put("uz", "998");
		_param.put("vu", "678");
		_param.put("ve", "58");
		_param.put("vn", "84"); //Vietnam
		_param.put("vn844", "844"); //Hanoi
		_param.put("vn848", "848");
		_param.put("vn849", "849");
		_param.put("wf", "681");
		_param.put("ye", "967");
		_param.put("zm", "260");
		_param.put("zw", "263");

		_param.put("us", "1"); //United States
		_param.put("us1202", "1202"); //Washington DC
		_param.put("us1203", "1203");
		_param.put("us1205", "1205"); //Birmingham Metro Area
		_param.put("us1206", "1206");
		_param.put("us1207", "1207"); //Maine
		_param.put("us1208", "1208");
		_param.put("us1209", "1209"); //Merced, Modesto, Stockton, Turlock
		_param.put("us1210", "1210"); //San Antonio Metro Area
		_param.put("us1212", "1212"); //New York City Borough Of Manhattan
		_param.put("us1213", "1213");
		_param.put("us1214", "1214");
		_param.put("us1215", "1215");
		_param.put("us1216", "1216");
		_param.put("us1217", "1217");
		_param.put("us1218", "1218");
		_param.put("us1219", "1219");
		_param.put("us1224", "1224"); //Chicago Metro Area (Northwest)
		_param.put("us1225", "1225"); //Baton Rouge Metro Area
		_param.put("us1228", "1228");
		_param.put("us1231", "1231"); //Michigan
		_param.put("us1252", "1252"); //Greenville Metro Area, Farmville, Kinston
		_param.put("us1256", "1256"); //Alabama
		_param.put("us1270", "1270"); //Bowling Green, Franklin, Glasgow, Hopkinsville
		_param.put("us1281", "1281");
		_param.put("us1303", "1303"); //Denver Metro Area, Aurora, Thornton
		_param.put("us1304", "1304"); //West Virginia
		_param.put("us1305", "1305"); //Miami Metro Area
		_param.put("us1307", "1307");
		_param.put("us1308", "1308");
		_param.put("us1309", "1309"); //Peoria Metro Area, Pekin
		_param.put("us1310", "1310");
		_param.put("us1312", "1312"); //Chicago City Center
		_param.put("us1313", "1313"); //Detroit Metro Area
		_param.put("us1314", "1314"); //Saint Louis City Center
		_param.put("us1315", "1315");
		_param.put("us1316", "1316");
		_param.put("us1317", "1317");
		_param.put("us1318", "1318");
		_param.put("us1319", "1319");
		_param.put("us1323", "1323"); //Los Angeles South Central
		_param.put("us1330", "1330");
		_param.put("us1334", "1334");
		_param.put("us1336", "1336");
		_param.put("us1337", "1337");
		_param.put("us1341", "1341"); //East Bay
		_param.put("us1347", "1347"); //New York City Borough Of Brooklyn
		_param.put("us1360", "1360");
		_param.put("us1401", "1401"); //Rhode Island
		_param.put("us1402", "1402");
		_param.put("us1404", "1404"); //Atlanta Metro Area
		_param.put("us1405", "1405");
		_param.put("us1406", "1406"); //Montana
		_param.put("us1407", "1407"); //Orlando Metro Area
		_param.put("us1408", "1408");
		_param.put("us1409", "1409"); //Galveston
		_param.put("us1410", "1410");
		_param.put("us1412", "1412"); //Pittsburgh Metro Area
		_param.put("us1413", "1413");
		_param.put("us1414", "1414");
		_param.put("us1415", "1415");
		_param.put("us1417", "1417");
		_param.put("us1419", "1419"); //Toledo Metro Area, Sandusky, Tiffin,
		_param.put("us1423", "1423");
		_param.put("us1424", "1424");
		_param.put("us1425", "1425");
		_param.put("us1443", "1443"); //Maryland
		_param.put("us1480", "1480"); //Mesa Metro Area, Chandler, Tempe, Gilbert
		_param.put("us1484", "1484"); //Pennsylvania
		_param.put("us1501", "1501");
		_param.put("us1502", "1502");
		_param.put("us1503", "1503"); //Oregon
		_param.put("us1504", "1504");
		_param.put("us1505", "1505");
		_param.put("us1507", "1507");
		_param.put("us1508", "1508"); //Worcester, Framingham, Leominster, Fitchburg
		_param.put("us1509", "1509");
		_param.put("us1510", "1510"); //Berkeley, Fremont, Oakland, East Bay
		_param.put("us1512", "1512"); //Austin Metro Area, Cedar Park, Pflugerville
		_param.put("us1513", "1513"); //Cincinnati Metro Area, Lebanon, Batavia
		_param.put("us1515", "1515"); //Des Moines Metro Area, Story City, Newton
		_param.put("us1516", "1516");
		_param.put("us1517", "1517"); //Lansing Metro Area, East Lansing, Howell
		_param.put("us1518", "1518"); //Albany Metro Area, Amsterdam, Hillsdale
		_param.put("us1520", "1520"); //Tucson Metro Area, Nogales, Oro Valley
		_param.put("us1530", "1530"); //Oroville, Chico, Paradise, Gridley, Orland
		_param.put("us1541", "1541");
		_param.put("us1559", "1559"); //Fresno Metro Area, Visalia, Hanford
		_param.put("us1562", "1562"); //Cerritos, Long Beach, La Mirada, Artesia
		_param.put("us1570", "1570");
		_param.put("us1602", "1602"); //Phoenix Metro Area
		_param.put("us1603", "1603"); //New Hampshire
		_param.put("us1605", "1605"); //Sioux Falls Metro Area, Brookings, Watertown
		_param.put("us1606", "1606");
		_param.put("us1607", "1607");
		_param.put("us1608", "1608");
		_param.put("us1609", "1609");
		_param.put("us1610", "1610"); //Allentown Metro Area, Easton, Pottstown
		_param.put("us1612", "1612"); //Minneapolis City Center
		_param.put("us1614", "1614");
		_param.put("us1615", "1615");
		_param.put("us1616", "1616");
		_param.put("us1617", "1617");
		_param.put("us1618", "1618");
		_param.put("us1619", "1619"); //San Diego City Center
		_param.put("us1620", "1620"); //Kansas
		_param.put("us1623", "1623");
		_param.put("us1626", "1626"); //Los Angeles East San Gabriel, West Covina,
		_param.put("us1630", "1630"); //Aurora Metro Area, Downers Grove, Elmhurst
		_param.put("us1650", "1650");
		_param.put("us1651", "1651");
		_param.put("us1661", "1661"); //Bakersfield Metro Area, Ridgecrest, Edwards
		_param.put("us1678", "1678"); //Atlanta Metro Area, Douglasville, Fayetteville
		_param.put("us1701", "1701");
		_param.put("us1702", "1702"); //Las Vegas Metro Area, North Las Vegas
		_param.put("us1704", "1704"); //Charlotte Metro Area, Gastonia, Kings
		_param.put("us1706", "1706");
		_param.put("us1707", "1707"); //Eureka, Arcata, Ukiah, Santa Rosa, Fort Bragg
		_param.put("us1712", "1712");
		_param.put("us1713", "1713");
		_param.put("us1714", "1714");
		_param.put("us1715", "1715");
		_param.put("us1716", "1716");
		_param.put("us1717", "1717"); //Harrisburg Metro Area, Lancaster, Hershey
		_param.put("us1718", "1718"); //New York City Borough Of Brooklyn, Staten Island
		_param.put("us1719", "1719");
		_param.put("us1720", "1720");
		_param.put("us1727", "1727"); //Saint Petersburg Metro Area, Clearwater
		_param.put("us1732", "1732"); //New Jersey
		_param.put("us1734", "1734"); //Ann Arbor Metro Area, Monroe, Adrian
		_param.put("us1740", "1740");
		_param.put("us1760", "1760"); //Palmdale, Victorville, Lancaster,
		_param.put("us1768", "1768");
		_param.put("us1770", "1770");
		_param.put("us1785", "1785"); //Manhattan, Lawrence, Junction City, Abilene
		_param.put("us1786", "1786");
		_param.put("us1801", "1801"); //Salt Lake City Metro Area, Provo, Ogden
		_param.put("us1802", "1802"); //Vermont
		_param.put("us1803", "1803"); //Columbia
		_param.put("us1805", "1805"); //Santa Barbara, Oxnard, Ventura, Santa Maria
		_param.put("us1806", "1806"); //Lubbock Metro Area, Amarillo, Hereford
		// Reports "hw" for numbers starting 1808 instead of "us".
		_param.put("hw1808", "1808"); //Hawaii
		_param.put("us1810", "1810"); //Detroit Metro Area, Flint, Saginaw,
		_param.put("us1812", "1812"); //Indiana
		_param.put("us1813", "1813");
		_param.put("us1814", "1814"); //Erie Metro Area, Altoona, DuBois
		_param.put("us1815", "1815"); //Rockford Metro Area, De Kalb
		_param.put("us1816", "1816"); //Kansas City Metro Area, Harrisonville,
		_param.put("us1817", "1817");
		_param.put("us1818", "1818"); //Los Angeles San Fernando, Burbank, Van Nuys
		_param.put("us1831", "1831"); //Monterey Metro Area
		_param.put("us1832", "1832"); //Houston City Center
		_param.put("us1847", "1847");
		_param.put("us1856", "1856");
		_param.put("us1858", "1858"); //San Diego North and North Central
		_param.put("us1860", "1860"); //Hartford Metro Area, New Britain, Enfield
		_param.put("us1865", "1865"); //Knoxville Metro Area, Morristown
		_param.put("us1870", "1870"); //Arkansas
		_param.put("us1901", "1901");
		_param.put("us1903", "1903");
		_param.put("us1904", "1904"); //Florida
		_param.put("us1906", "1906"); //Michigan
		// Reports "ak" for numbers starting 1907 instead of "us".
		_param.put("ak1907", "1907"); //Alaska
		_param.put("us1908", "1908"); //Raritan Township And North East New Jersey
		_param.put("us1909", "1909"); //Riverside Metro Area, San Bernardino,
		_param.put("us1912", "1912");
		_param.put("us1913", "1913"); //Kansas City, Olathe, Belton, and Kansas
		_param.put("us1914", "1914");
		_param.put("us1915", "1915"); //El Paso Metro Area, Ciudad Juarez
		_param.put("us1916", "1916"); //Sacramento Metro Area, Placerville, Auburn
		_param.put("us1918", "1918");
		_param.put("us1920", "1920"); //Green Bay Metro Area, Shawano, Ashwaubenon
		_param.put("us1925", "1925");
		_param.put("us1931", "1931");
		_param.put("us1935", "1935");
		_param.put("us1937", "1937"); //Ohio
		_param.put("us1949", "1949"); //Orange Co Metro Area, San Juan Capistrano
		_param.put("us1970", "1970"); //Colorado
		_param.put("us1971", "1971");
		_param.put("us1972", "1972");
		_param.put("us1973", "1973"); //Essex Co and NW New Jersey

		// These entries share the leading 1 with "us", but the four-digit prefix is longer, so
		// numbers starting 1204 report "ca". A +1 number whose area code is not listed falls back
		// to "1" and reports "us".
		_param.put("ca1204", "1204"); // Canada
		_param.put("ca1226", "1226"); // Canada
		_param.put("ca1249", "1249"); // Canada
		_param.put("ca1250", "1250"); // Canada
		_param.put("ca1289", "1289"); // Canada
		_param.put("ca1306", "1306"); // Canada
		_param.put("ca1403", "1403"); // Canada
		_param.put("ca1416", "1416"); // Canada
		_param.put("ca1418", "1418"); // Canada
		_param.put("ca1438", "1438"); // Canada
		_param.put("ca1450", "1450"); // Canada
		_param.put("ca1506", "1506"); // Canada
		_param.put("ca1514", "1514"); // Canada
		_param.put("ca1579", "1579"); // Canada
		_param.put("ca1581", "1581"); // Canada
		_param.put("ca1587", "1587"); // Canada
		_param.put("ca1600", "1600"); // Canada
		_param.put("ca1604", "1604"); // Canada
		_param.put("ca1613", "1613"); // Canada
		_param.put("ca1647", "1647"); // Canada
		_param.put("ca1709", "1709"); // Canada
		_param.put("ca1778", "1778"); // Canada
		_param.put("ca1780", "1780"); // Canada
		_param.put("ca1819", "1819"); // Canada
		_param.put("ca1902", "1902"); // Canada
		_param.put("ca1905", "1905"); // Canada

		_param.put("as", "1684"); // America Samoa
		_param.put("ai", "1264"); // Anguilla
		_param.put("aq", "1268"); // Antigua
		_param.put("bs", "1242"); // Bahama
		_param.put("bb", "1246"); // Barbados
		_param.put("bm", "1441"); // Bermuda

		_param.put("ca1343", "1343"); // Canada
		_param.put("ca1519", "1519"); // Canada
		_param.put("ca1705", "1705"); // Canada
		_param.put("ca1807", "1807"); // Canada

		_param.put("ky", "1345"); // Cayman Island
		_param.put("dm", "1767"); // Dominica
		_param.put("do1829", "1829"); // Dominican Republic
		_param.put("do1849", "1849"); // Dominican Republic
		_param.put("gd", "1473"); // Grenada
		_param.put("gu", "1671"); // Guam
		_param.put("ms", "1664"); // Montserrat
		_param.put("mp", "1670"); // N. Mariana Islands
		_param.put("pr", "1787"); // Puerto Rico
		_param.put("pr1939", "1939"); // Puerto Rico


		_param.put("tt", "1868"); // Trinidad & Tobago
		_param.put("tc", "1649"); // Turks & Caicos Islands
		_param.put("vg", "1284"); // British virgin Islands
		_param.put("vi", "1340"); // US Virgin Islands

		_param.put("va", "396"); // Vatican City
		_param.put("ci", "225"); // Ivory Coast


		_param.put("kr", "82"); //S.Korea
		_param.put("kr822", "822"); //Seoul
		_param.put("kr8231", "8231"); //Gyeonggi Area
		_param.put("kr8232", "8232"); //Incheon
		_param.put("kr8233", "8233"); //Gangwon
		_param.put("kr8241", "8241");
		_param.put("kr8242", "8242");
		_param.put("kr8243", "8243"); //Chungchungbuk Area
		_param.put("kr8251", "8251"); //Pusan
		_param.put("kr8252", "8252"); //Ulsan
		_param.put("kr8253", "8253"); //Daegu
		_param.put("kr8254", "8254"); //Gyeongsangbuk Area
		_param.put("kr8255", "8255"); //Gyeongsangnam Area
		_param.put("kr8261", "8261");
		_param.put("kr8262", "8262");
		_param.put("kr8263", "8263"); //Jeonbuk Area
		_param.put("kr8264", "8264"); //Jeju
		_param.put("kr8210", "8210"); //Mobile
		_param.put("kr8211", "8211"); //Mobile(SKT)
		_param.put("kr8213", "8213");
		_param.put("kr8216", "8216");
		_param.put("kr8217", "8217"); //Mobile(SKT)
		_param.put("kr8218", "8218");
		_param.put("kr8219", "8219"); //Mobile
		_param.put("kr8270", "8270"); //VoIP
		_param.put("kr8280", "8280");
		_param.put("kr8250", "8250");

		// Value "0" makes every number beginning with 0 resolve to "kr", even when no longer
		// national prefix below matches.
		_param.put("kr0", "0");
		// National-format prefixes with a leading 0. They compete with the international ones
		// above only by length, e.g. "0212345" matches "02" after "021" fails.
		_param.put("kr02", "02"); //Seoul
		_param.put("kr031", "031"); //Gyeonggi Area
		_param.put("kr032", "032"); //Incheon
		_param.put("kr033", "033"); //Gangwon
		_param.put("kr041", "041"); //Chungchungnam
		_param.put("kr042", "042"); //Daejeon
		_param.put("kr043", "043"); //Chungchungbuk
		_param.put("kr051", "051"); //Pusan
		_param.put("kr052", "052"); //Ulsan
		_param.put("kr053", "053"); //Daegu
		_param.put("kr054", "054"); //Gyeongsangbuk
		_param.put("kr055", "055"); //Gyeongsangnam
		_param.put("kr061", "061"); //Jeonnam
		_param.put("kr062", "062"); //Gwangju
		_param.put("kr063", "063"); //Jeonbuk
		_param.put("kr064", "064"); //Jeju
		_param.put("kr010", "010"); //Mobile
		_param.put("kr011", "011"); //Mobile(SKT)
		_param.put("kr013", "013");
		_param.put("kr016", "016");
		_param.put("kr017", "017"); //Mobile(SKT)
		_param.put("kr018", "018");
		_param.put("kr019", "019"); //Mobile
		_param.put("kr070", "070"); //VoIP
		_param.put("kr080", "080");
		_param.put("kr050", "050");
	
	}
}
