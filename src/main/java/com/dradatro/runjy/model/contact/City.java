/*
 * City entry sorted for an alphabetical index: compareTo orders cities by first letter, then by
 * the full pinyin from PinyinUtils.
 */
package com.dradatro.runjy.model.contact;

import com.dradatro.runjy.util.PinyinUtils;

public class City implements Comparable<City> {
	private String CityName;
	/** 拼音 */
	private String cityPinYin;
	/** 拼音首字母 */
	private String firstLetter;
	// 城市ID
	private int CityId;
	// 省份ID
	private int ProvinceId;

	public int getCityId() {
		return CityId;
	}

	public void setCityId(int cityId) {
		CityId = cityId;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public int getProvinceId() {
		return ProvinceId;
	}

	public void setProvinceId(int provinceId) {
		ProvinceId = provinceId;
	}

	public City(String cityName) {
		this.CityName = cityName;
		this.cityPinYin = PinyinUtils.getPinYin(cityName);
		// An empty pinyin, or any first character outside 'A'..'Z' including a lowercase one, maps
		// to '#'; a pinyin starting with 'B' keeps 'B'.
		this.firstLetter = this.cityPinYin.length() > 0 ? this.cityPinYin.substring(0, 1) : "#";
		if (!(this.firstLetter.charAt(0) >= 'A') || !(this.firstLetter.charAt(0) <= 'Z')) {
			this.firstLetter = "#";
		}
	}

	public City(String cityName, String pinyinString) {
		this.CityName = cityName;
		this.cityPinYin = PinyinUtils.getPinYin(cityName);
		// The given letter is used without a check, and null becomes an empty string.
		firstLetter = pinyinString == null ? "" : pinyinString;
	}

	public String getCityPinYin() {
		return cityPinYin;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	@Override
	public int compareTo(City another) {
		// Since '#' sorts before 'A', cities filed under '#' lead the list; within one letter, the
		// pinyin strings decide.
		if (firstLetter.equals(another.firstLetter))
			return cityPinYin.compareTo(another.cityPinYin);
		return firstLetter.compareTo(another.firstLetter);
	}
}
