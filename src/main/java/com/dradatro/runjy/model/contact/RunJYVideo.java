/*
 * One video entry: id, title, message, image and video links, add time and clicks.
 */
package com.dradatro.runjy.model.contact;

public class RunJYVideo extends ContractBase {

	public int id;
	public String sptitle;
	public String admsg;
	public String spimg;
	public String spurl;
	public String addtime;
	public String clicknums;
}
