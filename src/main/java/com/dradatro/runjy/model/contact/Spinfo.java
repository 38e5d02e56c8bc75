/*
 * Describes one listed item, with isAd telling ads apart; every field except id and isAd is a
 * string.
 */
package com.dradatro.runjy.model.contact;

public class Spinfo {
	public int id;
	public String spurl;
	public String sptitle;
	public String admsg;
	public String spimg;
	public String bfcs;
	public String addtime;
	public String clicknums;
	public boolean isAd;
	public String px;
	public String admin_id;
	public String status;
	public String website;

}
