package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrolor.ddbb.application.AppHelper;

import org.junit.Test;

public class LoginTest extends ServerTest {

	@Test
	public void loginWithTheSeedAccountSavesTheUser() {
		login(PHONE, PASSWORD);
		assertTrue(AppHelper.isLogin(org.robolectric.RuntimeEnvironment.getApplication()));
		assertFalse(AppHelper.getUserInfoObject(org.robolectric.RuntimeEnvironment.getApplication()).getAccessToken().isEmpty());
	}
}
