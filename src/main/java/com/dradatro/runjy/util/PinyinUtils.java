/*
 * Converts text to pinyin one char at a time with pinyin4j, and keeps characters it cannot convert
 * unchanged.
 */
package com.dradatro.runjy.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

	/**
	 * 汉字转为大写无声调的拼音，多音字取第一个读音，其他字符原样保留。例如 "北京" 为 "BEIJING"
	 */
	public static String getPinYin(String inputString) {
		// null gives "" instead of throwing, so callers can compare or sort the result without a
		// null check.
		if (inputString == null) {
			return "";
		}
		// Uppercase, no tone marks and ü written as V, so the output is plain ASCII letters: "女"
		// becomes "NV".
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		StringBuilder sb = new StringBuilder();
		for (char c : inputString.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// pinyin4j returns null for non-Chinese characters. Those, and any format error, fall
			// back to the raw char, so "A北" becomes "ABEI".
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
