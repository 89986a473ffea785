/*
 * Holds a fixed table of 24 rows, each split from comma-separated text into a Korean name, an
 * English name and a number kept as text.
 */
package kr.co.callanix.android.wishcall;

public class Pay {
	private String array[][];
	public Pay(){
		String temp[][] = {
			"중국,China,65".split(","),
			"홍콩,Hongkong,66".split(","),
			"싱가폴,Singapore,72".split(","),
			"미국,America,66".split(","),
			"인도네시아,Indonesia,138".split(","),
			"필리핀,Philippine,216".split(","),
			"태국,Thailand,72".split(","),
			"말레이시아,Malaysia,102".split(","),
			"대만,Taiwan,150".split(","),
			"몽골,Mongol,138".split(","),
			"러시아공화국,Russia,132".split(","),
			"우즈베키스탄,Uzbekistan,150".split(","),
			"카자흐스탄,Kazakhstan,210".split(","),
			"베트남,Vietnam,114".split(","),
			"라오스,Laos,120".split(","),
			"캄보디아,Cambodia,120".split(","),
			"미얀마,Myanmar,432".split(","),
			"인도,India,102".split(","),
			"파키스탄,Pakistan,162".split(","),
			"방글라데시,Bangladesh,120".split(","),
			"네팔,Nepal,276".split(","),
			"키르키즈스탄,Kyrgyzstan,240".split(","),
			"일본,Japan,168".split(","),
			"스리랑카,Sri Lanka,198".split(",")
		};
		// getArray hands out this same array, so callers that change it change the table.
		array = temp;
	}
	public String[][] getArray(){
		return array;
	}
	public String toString(){
		String str = "";
		for(String[] row:array){
			for(String field:row){
				// A "/" is added after every field, including the last one, so the first row
				// becomes "중국/China/65/" followed by a newline.
				str+=field+"/";
			}
			str+="\n";
		}
		return str;
	}
	public int getLength(){
		return array.length;
	}
}
