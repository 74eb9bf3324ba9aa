/*
 * Holds the state of one pay session and creates the order on the server. Fragments set the pay
 * type code, the pay way display name, the wallet amount and the PayParam, and start() fills the
 * defaults. doPay() sends an order built from the pay type and PayParam. On code 200 it opens the
 * returned pay URL in a PayWebView; any other code calls the view's payFailed and shows the server
 * message as a toast.
 */
package com.oblarex.plugin.pay;

import android.app.Activity;

import com.oblarex.google.gson.Gson;
import com.oblarex.plugin.data.PayParam;
import com.oblarex.plugin.helper.AppHelper;
import com.oblarex.plugin.helper.ConstantPool;
import com.oblarex.plugin.helper.HttpHelper;
import com.oblarex.plugin.helper.ToastUtils;
import com.oblarex.plugin.login.LoginInfoHelper;
import com.oblarex.utils.Logger;
import com.oblarex.utils.SPHelper;

import java.util.HashMap;
import java.util.Map;

public class PayPresenter implements PayContract.Presenter {
    /**
     * These pay type codes are sent to the server as the way field, and the fragments compare
     * against them to pick their UI.
     */
    public static final String PAY_WAY_WECHAT = "WXPAY";
    public static final String PAY_WAY_ALIPAY = "WAPALIPAY";
    public static final String PAY_WAY_WALLET = "WALLET";
    private PayContract.View mPayView;
    private Activity mActivity;
    /**
     * This is the display name used in WalletFragment's button label, kept apart from mPayType,
     * which is the code sent to the server.
     */
    private String mPayWay;
    private PayParam mPayParam;
    private String mPayType;
    /**
     * Indexes mWalletMoneys and stays 0 until set, so right after start getWalletMoney returns 10.
     */
    private int mWalletMoneyIndex;
    /**
     * Holds the preset wallet amounts; slot 5 is for the typed amount and starts at 0. It is null
     * until start runs, so the wallet getters and setters need start first.
     */
    private float[] mWalletMoneys;


    public PayPresenter(Activity activity, PayContract.View payView) {
        mActivity = activity;
        mPayView = payView;
        // Registers with the view, so the view holds this presenter as soon as it is built.
        mPayView.setPresenter(this);
    }

    @Override
    public void start() {
        mPayWay = "微信";
        mPayType = PAY_WAY_WECHAT;
        mWalletMoneys = new float[]{10, 30, 100, 300, 1000, 0};
    }

    @Override
    public void doPay() {
        // mPayParam must be set before this, because every order field except userid and way is
        // read from it.
        Map<String, String> param = new HashMap<>();
        param.put("userid", LoginInfoHelper.getInstance().getUserId());
        param.put("roleid", mPayParam.getRoleId());
        param.put("serverid", mPayParam.getServerId());
        param.put("servername", mPayParam.getServerName());
        param.put("productid", mPayParam.getProductId());
        param.put("productname", mPayParam.getProductName());
        param.put("custominfo", mPayParam.getCustomInfo());
        param.put("money", mPayParam.getMoney());
        param.put("way", mPayType);
        // The sign is the MD5 of three joined strings: the stored value keyed by the user id, the
        // stored app id and the server id.
        param.put("sign", AppHelper.MD5(
                SPHelper.getString(mActivity, LoginInfoHelper.getInstance().getUserId())
                        + SPHelper.getString(mActivity, ConstantPool.SP_APP_ID)
                        + mPayParam.getServerId())
        );
        HttpHelper.getInstance().post(mActivity, "https://api.gamepay.example/Order/CreatOrder", param, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Code 200 means the order was created, and its pay URL is opened in a new
                // PayWebView, which needs setActivity before it navigates.
                final OrderBean order = new Gson().fromJson(result, OrderBean.class);
                if (order.getResult().getCode() == 200) {
                    Logger.d("pay_url: " + order.getResult().getPayurl());
                    // WeChat pay URLs load with an extra Referer header, and the other types load
                    // with no headers.
                    if (mPayType.equals(PAY_WAY_WECHAT)) {
                        PayWebView webView = new PayWebView(mActivity);
                        webView.setActivity(mActivity);
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Referer", "http://sdk.gamepay.example");
                        webView.loadUrl(order.getResult().getPayurl(), headers);
                    } else {
                        PayWebView webView = new PayWebView(mActivity);
                        webView.setActivity(mActivity);
                        webView.loadUrl(order.getResult().getPayurl());
                    }
                } else {
                    // Re-enables the view's pay button before the server's message is shown.
                    mPayView.payFailed();
                    ToastUtils.show(mActivity, order.getResult().getMsg());
                }
            }
        });
    }

    @Override
    public void setPayType(String payType) {
        mPayType = payType;
    }

    @Override
    public String getPayType() {
        return mPayType;
    }

    @Override
    public void setPayParam(PayParam payParam) {
        mPayParam = payParam;
    }

    @Override
    public PayParam getPayParam() {
        return mPayParam;
    }

    @Override
    public void setWalletMoneyIndex(int index) {
        mWalletMoneyIndex = index;
    }

    @Override
    public void setWalletMoney(float money) {
        mWalletMoneys[mWalletMoneyIndex] = money;
    }

    @Override
    public String getPayWay() {
        return mPayWay;
    }

    @Override
    public void setPayWay(String way) {
        mPayWay = way;
    }

    @Override
    public float getWalletMoney() {
        return mWalletMoneys[mWalletMoneyIndex];
    }


}
