/*
 * Review tag pairing a display message with its numeric id.
 */
package com.dradatro.runjy.model.contact;

public class CommentTag {

	/**
	 *       "tagmsg": "无障碍设施",
          "id": 1
	 */
	public String tagmsg ;
	public int id;

}
