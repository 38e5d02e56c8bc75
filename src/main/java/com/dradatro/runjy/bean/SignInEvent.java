/*
 * Event carrying the signed-in user; the no-argument constructor leaves that user null.
 */
package com.dradatro.runjy.bean;

import com.dradatro.runjy.model.SignInUser;

public class SignInEvent extends BaseEvent {
	private SignInUser mSignInUser;

	public SignInEvent(SignInUser signInUser) {
		mSignInUser = signInUser;
	}

	public SignInEvent() {
	}

	public SignInUser getSignInUser() {
		return mSignInUser;
	}
}
