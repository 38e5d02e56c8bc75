/*
 * Keeps the signed-in user's profile in one process-wide instance. A user counts as signed in when
 * the profile's session id is non-empty, and clearing the profile posts a SignInEvent on the
 * default EventBus.
 */
package com.dradatro.runjy.model;

import com.dradatro.runjy.bean.SignInEvent;
import com.dradatro.runjy.model.contact.UserProfile;

import de.greenrobot.event.EventBus;

import org.apache.http.util.TextUtils;

public class SignInUser {

    private static SignInUser sInstance = new SignInUser();

    private UserProfile userProfile;

    private SignInUser() {
    }

    public static SignInUser getInstance() {
        return sInstance;
    }

    public boolean isSignIn() {
        return !TextUtils.isEmpty(getSessionId());
    }

    public String getSessionId() {
        // A missing profile yields an empty id, so isSignIn stays false until setUserProfile runs.
        return userProfile == null ? "" : userProfile.session_id;
    }

    public void setSessionId(String sessionId) {
        // Requires a profile to be set first, because the id is written into that profile object.
        userProfile.session_id=sessionId;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public void clearUserProfile() {
        userProfile = null;
        //发送登出
        SignInEvent signInEvent = new SignInEvent();
        EventBus.getDefault().post(signInEvent);
    }
}
