/*
 * Each recharge or purchase call gets a PayListener for its result. The three buyGoods overloads
 * take a PayItem with an app key, a goods token URL, or one parameter object.
 */
package com.tencent.ysdk.shell.module.pay;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

/**
 * What the pay module offers: recharge, buying goods three ways, and the pay switch.
 */
public interface PayInterface {

    void setEnv(String env);

    void setLogEnable(boolean isOpenLog);

    void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
            String ysdkExtInfo, PayListener listener);

    void buyGoods(String zoneId, PayItem item, String midasAppkey, byte[] resData,
            boolean isCanChange, String midasExt, String ysdkExtInfo, PayListener listener);

    void buyGoods(String zoneId, String goodsTokenUrl, boolean isCanChange, byte[] resData,
            String ysdkExtInfo, PayListener listener);

    void buyGoods(PayBuyGoodsPara payBuyGoodsPara, PayListener listener);

    String getProductId(boolean isCanChange, PayItem item, String midasAppkey, String midasExt);

    void setPayEnable(boolean payEnable, MsgItem payMsg);
}
