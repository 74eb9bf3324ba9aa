/*
 * Wallet amount screen. The player picks one of six amounts, the last of them typed into a text
 * field, and a pay type, and the pay button label shows the pay way and the amount. The fragment
 * gets its own PayPresenter from PayFragment, so its choices start from start()'s defaults
 * (WeChat, index 0, amount 10) and are kept apart from HomeFragment's presenter. The close image
 * switches back to HomeFragment.
 */
package com.oblarex.plugin.pay.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.pay.PayFragment;
import com.oblarex.plugin.pay.PayPresenter;

import java.util.ArrayList;
import java.util.List;

public class WalletFragment extends PayFragment {
    /**
     * Holds the amount views in index order 0 to 5, matching the presenter's wallet slots. Index 5
     * must be an EditText, since setPayMoney casts it.
     */
    private List<View> mTextMoneys;
    private TextView mTextPay;
    private ImageView mImageWallet;
    private ImageView mImageAlipay;
    private ImageView mImageWechat;

    @Override
    protected String setFragmentLayout() {
        return "fragment_pay_wallet";
    }

    @Override
    protected void initView() {
        mTextMoneys = new ArrayList<>();
        mTextMoneys.add(mContextView.findViewById(ResUtils.getResById(mContext, "text_money_0", "id")));
        mTextMoneys.add(mContextView.findViewById(ResUtils.getResById(mContext, "text_money_1", "id")));
        mTextMoneys.add(mContextView.findViewById(ResUtils.getResById(mContext, "text_money_2", "id")));
        mTextMoneys.add(mContextView.findViewById(ResUtils.getResById(mContext, "text_money_3", "id")));
        mTextMoneys.add(mContextView.findViewById(ResUtils.getResById(mContext, "text_money_4", "id")));
        mTextMoneys.add(mContextView.findViewById(ResUtils.getResById(mContext, "text_money_5", "id")));
        for (View view : mTextMoneys) {
            view.setOnClickListener(this);
        }
        mContextView.findViewById(ResUtils.getResById(mContext, "layout_type_0", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "layout_type_1", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "layout_type_2", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "image_close", "id")).setOnClickListener(this);

        mImageWechat = mContextView.findViewById(ResUtils.getResById(mContext, "image_pay_wechat", "id"));
        mImageAlipay = mContextView.findViewById(ResUtils.getResById(mContext, "image_pay_alipay", "id"));
        mImageWallet = mContextView.findViewById(ResUtils.getResById(mContext, "image_pay_wallet", "id"));

        mTextPay = mContextView.findViewById(ResUtils.getResById(mContext, "text_pay", "id"));
        // Before any choice this reads the defaults, the WeChat display name and 10. The float
        // prints as 10.0, so the label ends in 10.0 followed by the currency unit.
        mTextPay.setText("使用" + mPresenter.getPayWay() + "支付" + mPresenter.getWalletMoney() + "元");
        mTextPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The six amount ids map to indexes 0 to 5, and the three type rows map to the pay type
        // codes. Ids are looked up by resource name on every click.
        if (view.getId() == ResUtils.getResById(mContext, "text_money_0", "id")) {
            setPayMoney(0);
            return;
        }
        if (view.getId() == ResUtils.getResById(mContext, "text_money_1", "id")) {
            setPayMoney(1);
            return;
        }
        if (view.getId() == ResUtils.getResById(mContext, "text_money_2", "id")) {
            setPayMoney(2);
            return;
        }
        if (view.getId() == ResUtils.getResById(mContext, "text_money_3", "id")) {
            setPayMoney(3);
            return;
        }
        if (view.getId() == ResUtils.getResById(mContext, "text_money_4", "id")) {
            setPayMoney(4);
            return;
        }
        if (view.getId() == ResUtils.getResById(mContext, "text_money_5", "id")) {
            setPayMoney(5);
            return;
        }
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
        if (view.getId() == ResUtils.getResById(mContext, "image_close", "id")) {
            FragmentHelper.getInstance().switchFragment(HomeFragment.class);
            return;
        }
    }

    /**
     * Unlike HomeFragment's version, this also stores the pay way's display name, which the label
     * reads back at the end.
     */
    private void setPayType(String payType) {
        mImageWechat.setVisibility(View.INVISIBLE);
        mImageAlipay.setVisibility(View.INVISIBLE);
        mImageWallet.setVisibility(View.INVISIBLE);
        switch (payType) {
            case PayPresenter.PAY_WAY_WECHAT:
                mImageWechat.setVisibility(View.VISIBLE);
                mPresenter.setPayWay("微信");
                break;
            case PayPresenter.PAY_WAY_ALIPAY:
                mImageAlipay.setVisibility(View.VISIBLE);
                mPresenter.setPayWay("支付宝");
                break;
            case PayPresenter.PAY_WAY_WALLET:
                mImageWallet.setVisibility(View.VISIBLE);
                mPresenter.setPayWay("钱包");
                break;
        }
        mPresenter.setPayType(payType);
        // Relabels with the current amount, so the text follows both the type and the chosen
        // amount.
        mTextPay.setText("使用" + mPresenter.getPayWay() + "支付" + mPresenter.getWalletMoney() + "元");
    }

    /**
     * Resets every amount view to gray text and the edit-text background, then gives the chosen
     * one the green background, so only that one looks selected.
     */
    private void setPayMoney(int index) {
        // The index must be 0 to 5, because setWalletMoney and getWalletMoney use it on the
        // six-slot array.
        mPresenter.setWalletMoneyIndex(index);
        for (int i = 0; i < mTextMoneys.size(); i++) {
            View view = mTextMoneys.get(i);
            if (i == 5) {
                ((EditText) view).setTextColor(mContext.getResources().getColor(ResUtils.getResById(mContext, "color_gary_0", "color")));
            } else {
                ((TextView) view).setTextColor(mContext.getResources().getColor(ResUtils.getResById(mContext, "color_gary_0", "color")));
            }
            view.setBackgroundResource(ResUtils.getResById(mContext, "shape_bg_edit_text", "drawable"));
        }
        // The typed amount is read only when the field is tapped, so text typed afterwards counts
        // only after another tap. Example: with 50 typed, a tap stores 50.0 in slot 5 and the
        // label shows 50.0. An empty field stores 0, and text that is not a number makes
        // parseFloat throw NumberFormatException.
        if (index == 5) {
            String money = ((EditText) mTextMoneys.get(index)).getText().toString();
            mPresenter.setWalletMoney(money.isEmpty() ? 0 : Float.parseFloat(money));
            ((EditText) mTextMoneys.get(index)).setTextColor(mContext.getResources().getColor(ResUtils.getResById(mContext, "color_gary_0", "color")));
        } else {
            ((TextView) mTextMoneys.get(index)).setTextColor(mContext.getResources().getColor(ResUtils.getResById(mContext, "color_gary_0", "color")));
        }
        mTextMoneys.get(index).setBackgroundResource(ResUtils.getResById(mContext, "shape_bg_text_green", "drawable"));
        // Reads the amount back from the presenter, so for the preset indexes the label shows the
        // preset values 10, 30, 100, 300 or 1000.
        mTextPay.setText("使用" + mPresenter.getPayWay() + "支付" + mPresenter.getWalletMoney() + "元");
    }

    @Override
    public void payFailed() {

    }
}
