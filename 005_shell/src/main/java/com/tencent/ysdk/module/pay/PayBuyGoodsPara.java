package com.tencent.ysdk.module.pay;

/** The parameters of one purchase of goods (tokenType 1: an order from the game's server, 3: a signed product id). */
public class PayBuyGoodsPara {
    public String zoneId = "";
    public String goodsTokenUrl = "";
    public byte[] resData;
    public String ysdkExt = "";
    public int tokenType;
    public boolean isCanChange;
    public String prodcutId = "";
    public String unit = "";
    public boolean isShowNum;
    public String payChannel = "";
}
