/*
 * Finds the first place a keyword matches a name, where a keyword initial consonant matches any
 * syllable that starts with it. It then rewrites those syllables so that a plain indexOf finds the
 * keyword.
 */
package kr.co.callanix.android.wishcall.common.util;

/**
 * Initial-sound (초성) search over Hangul text.
 */
public class HangulUtils {

	private static final char HANGUL_BEGIN = 0xAC00;
	private static final char HANGUL_END = 0xD7A3;
	/**
	 * Syllables that share one initial consonant form a run of 21 vowels times 28 finals, which is
	 * 588 code points in the Unicode syllable block.
	 */
	private static final int HANGUL_INITIAL_UNIT = 588;

	/** The 19 initial consonants as compatibility jamo, in syllable order. */
	private static final char[] INITIAL_SOUND = { 'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ',
			'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ' };

	/**
	 * Returns name with the syllables under the first place the keyword matches turned into their
	 * initial consonants wherever the keyword has an initial consonant, so name.indexOf(keyword)
	 * finds the match: "한국" gives "ㅎㄱ" for "ㅎㄱ", "한ㄱ" for "한ㄱ" and stays "한국" for "한".
	 * A keyword character matches a name character that equals it, or a syllable starting with it
	 * when it is an initial consonant. Without a match the name is returned unchanged.
	 */
	public static String getHangulInitialSound(String name, String keyword) {
		if (name == null) {
			return "";
		}
		// A keyword longer than the name cannot match, and an empty one would match everywhere, so
		// both cases return the name as is.
		if (keyword == null || keyword.length() == 0 || keyword.length() > name.length()) {
			return name;
		}

		int last = name.length() - keyword.length();
		for (int start = 0; start <= last; start++) {
			if (matchesAt(name, keyword, start)) {
				StringBuilder sb = new StringBuilder(name);
				for (int i = 0; i < keyword.length(); i++) {
					char k = keyword.charAt(i);
					if (isInitialSound(k)) {
						// Only initial-consonant keyword characters are written, since other
						// characters already equal the name's.
						sb.setCharAt(start + i, k);
					}
				}
				return sb.toString();
			}
		}
		return name;
	}

	private static boolean matchesAt(String name, String keyword, int start) {
		for (int i = 0; i < keyword.length(); i++) {
			char k = keyword.charAt(i);
			char c = name.charAt(start + i);
			if (k == c) {
				continue;
			}
			if (!isInitialSound(k) || getInitialSound(c) != k) {
				return false;
			}
		}
		return true;
	}

	private static boolean isInitialSound(char c) {
		for (char initial : INITIAL_SOUND) {
			if (initial == c) {
				return true;
			}
		}
		return false;
	}

	/** The initial consonant of a Hangul syllable, or 0 for any other character. */
	private static char getInitialSound(char c) {
		if (c < HANGUL_BEGIN || c > HANGUL_END) {
			return 0;
		}
		// For '한' (0xD55C) the offset is 10588, and 10588 / 588 is 18, which selects 'ㅎ'.
		return INITIAL_SOUND[(c - HANGUL_BEGIN) / HANGUL_INITIAL_UNIT];
	}

}
