/*
 * Times one analytics event per activity: onCreate starts an event named sessionName through the
 * application object and onStop ends the event of that name, so setSessionName must run before
 * onCreate for both to use the new name.
 */
package com.wrapper;

import android.os.Bundle;
import android.support.annotation.Nullable;

public class SessionActivity extends PromoActivity {
	protected String SESSION_NAME = "appsession";
	UtilApplication utilApplication = null;	
	private String sessionName = SESSION_NAME;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		utilApplication = (UtilApplication)getApplication();	
		utilApplication.logStartEventSession(sessionName);		
	}

	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}

	@Override
	protected void onStop() {
		super.onStop();		
		utilApplication.logStopEventSession(sessionName);
	}
}
