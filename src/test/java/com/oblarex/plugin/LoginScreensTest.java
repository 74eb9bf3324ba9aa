package com.oblarex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.oblarex.plugin.login.LoginInfoHelper;

import org.json.JSONObject;
import org.junit.Test;

public class LoginScreensTest extends SdkRobolectricBase {

    @Test
    public void guestLoginAnswersUserIdAndSavesTheLogin() throws Exception {
        String username = guestLogin();
        JSONObject answer = new JSONObject(results.get(0).substring(2));
        assertEquals(backend.lastRequest("login/MemberLogin").get("username"), username);
        assertNotNull(answer.getString("userid"));
        assertTrue(LoginInfoHelper.getInstance().isLogin());
        assertEquals(username, LoginInfoHelper.getInstance().getLoginInfo(game).getLoginList().get(0).getUsername());
    }
}
