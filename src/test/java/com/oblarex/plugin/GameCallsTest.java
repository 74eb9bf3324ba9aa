package com.oblarex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.oblarex.plugin.base.ProxyActivity;
import com.oblarex.plugin.helper.ConstantPool;
import com.oblarex.plugin.helper.OblarexSdk;
import com.oblarex.plugin.login.fragment.HomeFragment;
import com.oblarex.utils.SPHelper;

import org.junit.Test;

public class GameCallsTest extends SdkRobolectricBase {

    @Test
    public void initStoresAppIdAndTokenAndAsksForPhoneState() {
        init();
        assertEquals("app1", SPHelper.getString(game, ConstantPool.SP_APP_ID));
        assertEquals("token1", SPHelper.getString(game, ConstantPool.SP_APP_TOKEN));
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void loginOpensHomeOnFirstRun() {
        ProxyActivity login = openLogin();
        assertTrue(shown(login) instanceof HomeFragment);
    }
}
