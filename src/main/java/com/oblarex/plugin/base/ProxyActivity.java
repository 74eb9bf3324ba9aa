/*
 * One real Activity that hosts a plain object implementing ActivityLife, chosen by the intent's
 * "type" extra: "login", "pay" or "qq". onCreate picks the theme and target, then wraps the target
 * in a dynamic proxy that forwards every call by reflection. The activity's onCreate, onResume and
 * onBackPressed each pass through that proxy to the target. Back handling can be switched off with
 * setBackPressedEnable. Touch events can be observed through a listener.
 */
package com.oblarex.plugin.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.oblarex.plugin.helper.PluginService;
import com.oblarex.plugin.login.LoginActivity;
import com.oblarex.plugin.login.LoginInfoHelper;
import com.oblarex.plugin.login.WebViewActivity;
import com.oblarex.plugin.pay.PayActivity;
import com.oblarex.utils.Logger;
import com.oblarex.utils.OblarexCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ProxyActivity extends Activity {

    /**
     * The hosted implementation; public so hosted code can reach it, and read by the proxy's
     * handler on every call.
     */
    public ActivityLife mTarget;
    private ActivityLife mLife;
    private String mType;
    private MyOnTouchEvent mMyOnTouchEvent;
    /**
     * When false, back presses neither close the activity nor reach the target, but the
     * login-failure callback below still fires.
     */
    private boolean mBackEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        // A switch on a String compares with equals, so the extra must match one of the three
        // labels exactly.
        switch (mType) {
            case "login":
                // The theme must be set before super.onCreate so that the window is built with it.
                setTheme(android.R.style.Theme_Translucent_NoTitleBar);
                mTarget = new LoginActivity();
                break;
            case "pay":
                setTheme(android.R.style.Theme_Translucent_NoTitleBar);
                mTarget = new PayActivity();
                break;
            case "qq":
                setTheme(android.R.style.Theme_Translucent_NoTitleBar);
                // Window features must be requested before any content is set, which is why this
                // happens ahead of super.onCreate and the target's onCreate.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mTarget = new WebViewActivity();
                break;
            default:
                break;
        }

        super.onCreate(savedInstanceState);
        // getInterfaces returns only the interfaces the target's class declares directly, so the
        // cast succeeds only if that class itself lists ActivityLife.
        mLife = ((ActivityLife) Proxy.newProxyInstance(mTarget.getClass().getClassLoader(), mTarget.getClass()
                .getInterfaces(), new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                return method.invoke(mTarget, args);
            }
        }));
        // setProxy runs before onCreate so the target already holds this activity when it builds
        // its UI.
        mLife.setProxy(this);
        mLife.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLife.onResume();
    }

    @Override
    public void onBackPressed() {
        Logger.d("onBackPressed mType: " + mType);
        // super.onBackPressed finishes the activity by default, and the target is notified only
        // afterwards.
        if (mBackEnable) {
            super.onBackPressed();
            mLife.onBackPressed();
        }
        // Closing the login screen without a recorded login reports CODE_LOGIN_FAILED with an
        // empty message through PluginService's stored callback.
        if ("login".equals(mType)) {
            if (!LoginInfoHelper.getInstance().isLogin()) {
                PluginService.getInstance().mCallback.onResult(OblarexCallback.CODE_LOGIN_FAILED, "");
            }
        }
    }

    public void setOnTouchEvent(MyOnTouchEvent touchEvent) {
        mMyOnTouchEvent = touchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener only observes; the return value still comes from the default handling.
        if (mMyOnTouchEvent != null) {
            mMyOnTouchEvent.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setBackPressedEnable(boolean enable) {
        mBackEnable = enable;
    }

    public interface MyOnTouchEvent {
        void onTouchEvent(MotionEvent event);
    }
}
