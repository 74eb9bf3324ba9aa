package com.oblarex.plugin.pay;

import com.oblarex.plugin.base.BasePresenter;
import com.oblarex.plugin.base.BaseView;
import com.oblarex.plugin.data.PayParam;

/**
 * Contract about pay MVP.
 */

public interface PayContract {
    interface View extends BaseView<Presenter> {
        /**
         * pay failed
         */
        void payFailed();
    }

    interface Presenter extends BasePresenter {
        /**
         * do pay
         */
        void doPay();

        /**
         * set pay type  alipay/wechat/wallet
         *
         * @param payType pay type
         */
        void setPayType(String payType);

        /**
         * get pay type  alipay/wechat/wallet
         *
         * @return pay type
         */
        String getPayType();

        /**
         * set pay param
         *
         * @param payParam pay param
         */
        void setPayParam(PayParam payParam);

        /**
         * get pay param
         *
         * @return pay param
         */
        PayParam getPayParam();

        /**
         * set wallet money index
         *
         * @param index wallet money index
         */
        void setWalletMoneyIndex(int index);

        /**
         * set the money of the wallet money index, for the amount the player types
         *
         * @param money wallet money
         */
        void setWalletMoney(float money);

        /**
         * get wallet money
         *
         * @return wallet money
         */
        float getWalletMoney();

        String getPayWay();

        void setPayWay(String way);
    }
}
