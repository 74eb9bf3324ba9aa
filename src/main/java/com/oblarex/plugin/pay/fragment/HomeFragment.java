/*
 * First pay screen. It shows the game name and the order amount from the PayParam in the host
 * intent, lets the player pick WeChat, Alipay or wallet, and starts payment. With wallet chosen,
 * the pay button moves to WalletFragment; with any other type it disables the button and calls
 * doPay. payFailed re-enables the button, and onResume runs it as well, so returning to this
 * screen after a pay attempt sends the plugin callback once.
 */
package com.oblarex.plugin.pay.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblarex.plugin.data.PayParam;
import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.PluginService;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.pay.PayContract;
import com.oblarex.plugin.pay.PayFragment;
import com.oblarex.plugin.pay.PayPresenter;
import com.oblarex.utils.Logger;
import com.oblarex.utils.OblarexCallback;

public class HomeFragment extends PayFragment implements PayContract.View {
    private TextView mTextGameName;
    private TextView mTextMoney;
    private TextView mTextPay;
    private ImageView mImageWechat;
    private ImageView mImageAlipay;
    private ImageView mImageWallet;
    /**
     * True from the start of a pay attempt until its callback has been sent, so the callback does
     * not fire on every resume.
     */
    private boolean mPayResult;

    @Override
    protected String setFragmentLayout() {
        return "fragment_pay_home";
    }

    @Override
    protected void initView() {
        // Needs mPresenter, which initPresenter sets. The PayParam read here feeds every label
        // below and doPay.
        mPresenter.setPayParam((PayParam) mProxyActivity.getIntent().getSerializableExtra("pay_param"));
        mContextView.findViewById(ResUtils.getResById(mContext, "layout_type_0", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "layout_type_1", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "layout_type_2", "id")).setOnClickListener(this);

        mImageWechat = mContextView.findViewById(ResUtils.getResById(mContext, "image_pay_wechat", "id"));
        mImageAlipay = mContextView.findViewById(ResUtils.getResById(mContext, "image_pay_alipay", "id"));
        mImageWallet = mContextView.findViewById(ResUtils.getResById(mContext, "image_pay_wallet", "id"));

        mTextGameName = mContextView.findViewById(ResUtils.getResById(mContext, "text_game_name", "id"));
        mTextGameName.setText(mContext.getText(ResUtils.getResById(mContext, "app_name", "string")));

        mTextPay = mContextView.findViewById(ResUtils.getResById(mContext, "text_pay", "id"));
        // Starts with the WeChat label to match the pay type set by start().
        mTextPay.setText("使用微信支付" + mPresenter.getPayParam().getMoney() + "元");
        mTextPay.setOnClickListener(this);

        mTextMoney = mContextView.findViewById(ResUtils.getResById(mContext, "text_money", "id"));
        mTextMoney.setText(mPresenter.getPayParam().getMoney() + "元");

    }

    @Override
    public void onClick(View view) {
        // Clicked ids are compared with resources looked up by name, and each branch returns, so a
        // click runs one action.
        if (view.getId() == ResUtils.getResById(mContext, "layout_type_0", "id")) {
            setPayType(PayPresenter.PAY_WAY_WECHAT);
            return;
        }
        if (view.getId() == ResUtils.getResById(mContext, "layout_type_1", "id")) {
            setPayType(PayPresenter.PAY_WAY_ALIPAY);
            return;
        }
        if (view.getId() == ResUtils.getResById(mContext, "layout_type_2", "id")) {
            setPayType(PayPresenter.PAY_WAY_WALLET);
            return;
        }
        if (view.getId() == ResUtils.getResById(mContext, "text_pay", "id")) {
            if (mPresenter.getPayType() == PayPresenter.PAY_WAY_WALLET) {//wallet
                FragmentHelper.getInstance().switchFragment(WalletFragment.class);
            } else {
                // The button stays disabled until payFailed runs, so a second tap cannot start
                // another order.
                mTextPay.setClickable(false);
                mPayResult = true;
                mPresenter.doPay();
            }
        }
    }

    /**
     * Hides all three check marks and then shows the chosen one. An unknown type leaves none shown
     * but is still passed to the presenter.
     */
    private void setPayType(String payType) {
        mImageWechat.setVisibility(View.INVISIBLE);
        mImageAlipay.setVisibility(View.INVISIBLE);
        mImageWallet.setVisibility(View.INVISIBLE);
        switch (payType) {
            case PayPresenter.PAY_WAY_WECHAT:
                mImageWechat.setVisibility(View.VISIBLE);
                mTextPay.setText("使用微信支付" + mPresenter.getPayParam().getMoney() + "元");
                break;
            case PayPresenter.PAY_WAY_ALIPAY:
                mImageAlipay.setVisibility(View.VISIBLE);
                mTextPay.setText("使用支付宝支付" + mPresenter.getPayParam().getMoney() + "元");
                break;
            case PayPresenter.PAY_WAY_WALLET:
                mImageWallet.setVisibility(View.VISIBLE);
                // The wallet label still shows the order amount; wallet amounts are chosen on
                // WalletFragment.
                mTextPay.setText("使用钱包支付" + mPresenter.getPayParam().getMoney() + "元");
                break;
        }
        mPresenter.setPayType(payType);
    }

    @Override
    public void payFailed() {
        mTextPay.setClickable(true);
        // Example: tapping pay sets mPayResult. When the player comes back from the pay page or
        // app, onResume lands here, sends the callback and clears the flag, so later resumes only
        // re-enable the button.
        if (mPayResult) {
            PluginService.getInstance().mCallback.onResult(OblarexCallback.CODE_PAY_SUCCESS, "");
            mPayResult = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("pay onResume");
        payFailed();
    }
}
