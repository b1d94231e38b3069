/*
 * Receives the current user's info to refresh screen data on resume.
 */
package com.fenrerel.interfaces;

import com.fenrerel.models.vos.UserInfo;

public interface IOnResume {
   void onResumeSetData(UserInfo info);
}
