/*
 * Handles the login screens' actions and the backend calls behind them. Most actions first check
 * their fields, showing a toast and stopping at the first empty one. They then post a form through
 * HttpHelper, parse the reply with Gson into LoginBean, and treat code 200 as success. A
 * successful login reports a userid/token JSON to the host through PluginService's callback,
 * stores the session in LoginInfoHelper and closes the view; other flows switch fragments or
 * update the view instead. The verification-code countdown shares mHandler, mRunnable, mCodeTime
 * and mTextVerify between doSendVerifyCode, createDelayed and doResetVerify.
 */
package com.oblarex.plugin.login;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblarex.google.gson.Gson;
import com.oblarex.plugin.helper.AppHelper;
import com.oblarex.plugin.helper.ConstantPool;
import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.HttpHelper;
import com.oblarex.plugin.helper.PluginService;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.helper.ToastUtils;
import com.oblarex.plugin.login.fragment.AccountFragment;
import com.oblarex.plugin.login.fragment.BindingFragment;
import com.oblarex.utils.Logger;
import com.oblarex.utils.OblarexCallback;
import com.oblarex.utils.SPHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter implements LoginContract.Presenter{

    private Activity mActivity;
    private Handler mHandler;
    /**
     * The pending countdown tick, kept so doResetVerify can cancel it by reference.
     */
    private Runnable mRunnable;
    /**
     * Seconds still to show on the next countdown tick; createDelayed resets it to 60 and
     * decrements it as it displays it.
     */
    private int mCodeTime;
    private LoginContract.View mLoginView;

    /**
     * Label that shows the countdown. It is null until doSendVerifyCode first gets past its
     * empty-phone check.
     */
    private TextView mTextVerify;

    /**
     * Registers itself with the view at once, so the view holds this presenter as soon as
     * construction returns.
     */
    public LoginPresenter(Activity activity,LoginContract.View loginView){
        mActivity = activity;
        mLoginView = loginView;
        mLoginView.setPresenter(this);
    }
    @Override
    public void start() {

    }

    @Override
    public void doLogin(final String username, final String password) {

        // Whitespace-only input counts as empty here, but the request below sends the untrimmed
        // values.
        if (username.trim().isEmpty()){
            ToastUtils.show(mActivity,"请输入用户名");
        }else if (password.trim().isEmpty()){
            ToastUtils.show(mActivity,"请输入密码");
        }else{
            // The dialog is not cancelable, so it closes only when one of the HTTP callbacks below
            // dismisses it.
            final Dialog dialog = new Dialog(mActivity,
                    ResUtils.getResById(mActivity,"style_my_dialog","style"));
            dialog.setCancelable(false);

            View dialogView = LayoutInflater.from(mActivity).inflate(
                    ResUtils.getResById(mActivity,"dialog_login","layout"),
                    null);
            ImageView imageProgress = dialogView.findViewById(
                    ResUtils.getResById(mActivity,"image_progress","id")
            );
            TextView textAccount = dialogView.findViewById(
                    ResUtils.getResById(mActivity,"text_account","id")
            );
            textAccount.setText(username);
            // Keyframes 0, 180 and 360 degrees over 1000 ms, repeated without end, spin the image
            // one full turn per second while the dialog is up.
            ObjectAnimator animator = ObjectAnimator.ofFloat(imageProgress,"rotation",
                    0f,180f,360f);
            animator.setDuration(1000);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.start();
            dialog.setContentView(dialogView
                    ,new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT)
            );
            dialog.show();

            // The request is sent 1500 ms after the dialog appears. A Handler built without a
            // Looper binds to the calling thread's Looper, so doLogin must run on a thread that
            // has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Map<String,String> param = new HashMap<>();
                    param.put("username",username);
                    param.put("password",password);

                    HttpHelper.getInstance().post(mActivity, "https://api.gameplugin.example/login/MemberLogin", param,
                            new HttpHelper.HttpCallbacks() {
                        @Override
                        public void onSuccess(String result) {
                            LoginBean login = new Gson().fromJson(result,LoginBean.class);
                            // The server's message is toasted whether or not the code is 200.
                            ToastUtils.show(mActivity,login.getResult().getMsg());
                            // On success the host is notified first, then the floating-window
                            // settings are requested, the session is stored, and the view is
                            // finished before the welcome popup shows.
                            if (login.getResult().getCode() == 200){
                                notifyLoginSuccess(login);

                                createFloatWindow();

                                LoginInfoHelper.getInstance().login(mActivity,login);

                                mLoginView.finishActivity();
                                PluginService.getInstance().showWelcomePopup();
                            }
                            // Runs for every parsed reply, so a non-200 code also removes the
                            // dialog and leaves the login screen open.
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure() {
                            // A transport failure reaches the host as CODE_LOGIN_FAILED with an
                            // empty payload.
                            PluginService.getInstance().mCallback.onResult(OblarexCallback.CODE_LOGIN_FAILED,"");
                            dialog.dismiss();
                        }
                    });
                }
            },1500);
        }
    }

    private void createFloatWindow(){
        // Sends no form fields and depends only on the reply code and status.
        HttpHelper.getInstance().post(mActivity, "https://api.gameplugin.example/Member/GetFrame", null,
                new HttpHelper.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        FloatBean floatBean = new Gson().fromJson(result,FloatBean.class);
                        // A non-200 code toasts the message; a 200 code with any status other than
                        // 1 does nothing.
                        if (floatBean.getResult().getCode() == 200){
                            if (floatBean.getResult().getStatus() == 1){
                                // Keeps the whole raw reply text, not just the status, under
                                // SP_FLOAT_CONTROL.
                                SPHelper.putString(mActivity,ConstantPool.SP_FLOAT_CONTROL,
                                        result);
                                // Shows the window on the activity held by PluginService rather
                                // than on the login activity in mActivity.
                                FloatWindow.getInstance().showFloatWindow(
                                        PluginService.getInstance().mActivity);
                            }
                        }else{
                            ToastUtils.show(mActivity,floatBean.getResult().getMsg());
                        }
                    }
                });
    }

    private void notifyLoginSuccess(LoginBean login){
        try {
            // Builds a payload of the form {"userid":…, "token":…}. If a JSONException occurs, it
            // is only printed and the host callback is not called.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", login.getResult().getUserid());
            jsonObject.put("token",login.getResult().getToken());

            PluginService.getInstance().mCallback.onResult(
                    OblarexCallback.CODE_LOGIN_SUCCESS,
                    jsonObject.toString()
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doSendVerifyCode(String type,String phone, TextView textVerify) {
        // Unlike doLogin, this check does not trim, so a phone made only of spaces is sent.
        if (phone.isEmpty()){
            ToastUtils.show(mActivity,"手机号不能为空");
        }else{
            // Stored before the request so that createDelayed can update the label when the reply
            // arrives.
            mTextVerify = textVerify;

            Map<String,String> param = new HashMap<>();
            param.put("mobile",phone);
            // send_code is AppHelper's MD5 of the phone string.
            param.put("send_code", AppHelper.MD5(phone));
            param.put("send_type",type);

            HttpHelper.getInstance().post(mActivity, "https://api.gameplugin.example/sms/SendMsg", param,
                    new HttpHelper.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            LoginBean login = new Gson().fromJson(result,LoginBean.class);
                            // The countdown starts only on a 200 reply; otherwise the label stays
                            // tappable and the message is toasted.
                            if (login.getResult().getCode() == 200){
                                createDelayed();
                            }else{
                                ToastUtils.show(mActivity,login.getResult().getMsg());
                            }
                        }
                    });
        }
    }


    private void createDelayed(){
        mTextVerify.setClickable(false);
        // Example: "60秒" shows at once and mCodeTime becomes 59. Ticks at 1 s to 59 s show 59 down
        // to 1, leaving 0, so the tick at 60 s restores the resend text.
        mCodeTime = 60;
        // A new Handler is created on every send, and mHandler is replaced so that doResetVerify
        // cancels the latest countdown.
        mHandler = new Handler();
        mTextVerify.setText(mCodeTime-- + "秒");
        mRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.d("Runnable:" + mCodeTime);
                if (mCodeTime != 0){
                    mTextVerify.setText(mCodeTime-- + "秒");
                    mHandler.postDelayed(this,1000);
                }else{
                    mTextVerify.setText("重发");
                    mTextVerify.setClickable(true);
                    mHandler.removeCallbacks(this);
                }
            }
        };
        mHandler.postDelayed(mRunnable,1000);
    }

    @Override
    public void doResetVerify() {
        // A null mHandler means no countdown has ever started, and mTextVerify may still be null
        // then. mCodeTime is left as it is, because createDelayed resets it to 60.
        if (mHandler != null){
            mTextVerify.setText("获取验证码");
            mTextVerify.setClickable(true);
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public void doRegister(final String username, String verify, final String password) {

        // None of these checks trims, so whitespace-only values are accepted.
        if (username.isEmpty()){
            ToastUtils.show(mActivity,"手机号不能为空");
        }else if(verify.isEmpty()){
            ToastUtils.show(mActivity,"验证码不能为空");
        }else if (password.isEmpty()){
            ToastUtils.show(mActivity,"密码不能为空");
        }else{
            Map<String,String> param = new HashMap<>();
            param.put("username",username);
            param.put("password",password);
            param.put("mobile_code",verify);

            HttpHelper.getInstance().post(mActivity, "https://api.gameplugin.example/register/MemberRegister", param, new HttpHelper.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    LoginBean login = new Gson().fromJson(result,LoginBean.class);

                    ToastUtils.show(mActivity,login.getResult().getMsg());

                    // Success returns to AccountFragment; this does not log the user in.
                    if (login.getResult().getCode() == 200){
                        FragmentHelper.getInstance().switchFragment(
                                AccountFragment.class
                        );
                    }
                }
            });
        }
    }

    @Override
    public void doFindPass(final String mobile, String verify, String password) {
        if (mobile.isEmpty()){
            ToastUtils.show(mActivity,"手机号不能为空");
        }else if (verify.isEmpty()){
            ToastUtils.show(mActivity,"验证码不能为空");
        }else if (password.isEmpty()){
            ToastUtils.show(mActivity,"密码不能为空");
        }else{
            // Shares its endpoint with doAlertPass, but here the phone and code come from the
            // form.
            Map<String,String> param = new HashMap<>();
            param.put("mobile",mobile);
            param.put("password",password);
            param.put("mobile_code",verify);

            HttpHelper.getInstance().post(mActivity, "https://api.gameplugin.example/login/FindPassByPhone", param,
                    new HttpHelper.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    LoginBean login = new Gson().fromJson(result,LoginBean.class);
                    ToastUtils.show(mActivity,login.getResult().getMsg());
                    if (login.getResult().getCode() == 200){
                        FragmentHelper.getInstance().switchFragment(
                                AccountFragment.class
                        );
                    }
                }
            });
        }
    }

    @Override
    public void doWechatLogin() {
        // Only shows a toast and sends no request.
        ToastUtils.show(mActivity,"暂未开放");
    }

    @Override
    public void doQQLogin() {
        // The QQ flow is handed to PluginService together with AccountFragment's class name.
        PluginService.getInstance().qq(mActivity,AccountFragment.class.getName());
    }

    @Override
    public void doTouristLogin() {

        // The server creates an account and returns its username and password. These go through
        // doLogin, which checks them again, shows the dialog and logs in after 1500 ms.
        HttpHelper.getInstance().post(mActivity, "https://api.gameplugin.example/register/quickregister",
                null, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LoginBean login = new Gson().fromJson(result,LoginBean.class);
                if (login.getResult().getCode() == 200){
                    doLogin(login.getResult().getUsername(),login.getResult().getPassword());
                }else{
                    ToastUtils.show(mActivity,login.getResult().getMsg());
                }
            }
        });
    }

    @Override
    public void doBindingPhone(final String mobile, String verify) {
        if (mobile.isEmpty()){
            ToastUtils.show(mActivity,"手机号不能为空");
        }else if (verify.isEmpty()){
            ToastUtils.show(mActivity,"验证码不能为空");
        }else{
            HashMap<String, String> param = new HashMap<>();
            param.put("mobile",mobile);
            // The userid comes from the stored session, so binding needs an earlier login.
            param.put("userid",LoginInfoHelper.getInstance().getUserId());
            param.put("mobile_code",verify);

            HttpHelper.getInstance().post(mActivity,
                    "https://api.gameplugin.example/login/BindPhone", param,
                    new HttpHelper.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    LoginBean login = new Gson().fromJson(result,LoginBean.class);
                    ToastUtils.show(mActivity,login.getResult().getMsg());
                    if (login.getResult().getCode() == 200){
                        // Marks the phone as bound and makes the mobile number the username, both
                        // in memory and in SP_USER_NAME.
                        LoginInfoHelper.getInstance().setBindPhone(true);
                        LoginInfoHelper.getInstance().setBindPhone(mobile);
                        LoginInfoHelper.getInstance().setUserName(mobile);

                        SPHelper.putString(mActivity,ConstantPool.SP_USER_NAME,mobile);

                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("userid",login.getResult().getUserid());
                            jsonObject.put("token",login.getResult().getToken());

                            // Reports a login success to the host again, with the userid and token
                            // from this reply.
                            PluginService.getInstance().mCallback.onResult(OblarexCallback.CODE_LOGIN_SUCCESS,
                                    jsonObject.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        mLoginView.finishActivity();
                    }
                }
            });
        }
    }

    @Override
    public void doAlertPass(final String password) {
        if (password.isEmpty()){
            ToastUtils.show(mActivity,"密码不能为空");
        }else{
            HashMap<String, String> param = new HashMap<>();
            // The phone comes from the session and the code comes from SP_VERIFY, so both must
            // have been stored before this call.
            param.put("mobile",LoginInfoHelper.getInstance().getBindPhone());
            param.put("password",password);
            param.put("mobile_code",SPHelper.getString(mActivity,ConstantPool.SP_VERIFY));

            HttpHelper.getInstance().post(mActivity, "https://api.gameplugin.example/login/FindPassByPhone", param,
                    new HttpHelper.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            LoginBean login = new Gson().fromJson(result, LoginBean.class);
                            ToastUtils.show(mActivity, login.getResult().getMsg());
                            if (login.getResult().getCode() == 200) {
                                // The new password replaces the old one both in LoginInfoHelper
                                // and in SP_USER_PASSWORD.
                                LoginInfoHelper.getInstance().setUserPassword(password);
                                SPHelper.putString(mActivity,ConstantPool.SP_USER_PASSWORD,password);

                                mLoginView.finishActivity();
                            }
                        }
                    });
        }
    }

    @Override
    public void doCheckVerify(String verify) {
        if (verify.trim().isEmpty()){
            ToastUtils.show(mActivity,"验证码不能为空");
        }else{

            HashMap<String, String> param = new HashMap<>();
            // Checks the code against the bound phone and userid; a 200 reply moves to
            // BindingFragment.
            param.put("mobile",LoginInfoHelper.getInstance().getBindPhone());
            param.put("userid",LoginInfoHelper.getInstance().getUserId());
            param.put("mobile_code",verify);

            HttpHelper.getInstance().post(mActivity, "https://api.gameplugin.example/login/CheckMemberPhone",
                    param, new HttpHelper.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    LoginBean login = new Gson().fromJson(result,LoginBean.class);
                    if (login.getResult().getCode() == 200){
                        FragmentHelper.getInstance().switchFragment(
                                BindingFragment.class
                        );
                    }else{
                        ToastUtils.show(mActivity,login.getResult().getMsg());
                    }
                }
            });

        }
    }

    @Override
    public void doGetServerInfo() {
        HttpHelper.getInstance().post(mActivity, "https://api.gameplugin.example/Member/GetCustom",
                null, new HttpHelper.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // No code check is made; whatever custominfo holds goes to the view,
                        // whatever the reply code.
                        LoginBean login = new Gson().fromJson(result,LoginBean.class);
                        mLoginView.setServerInfo(login.getResult().getCustominfo());
                    }
                });
    }
}
