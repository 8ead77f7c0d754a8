package com.tencent.ysdk.module.pay;

/** A game item to buy: id, unit price, name, description, count and unit. */
public class PayItem {
    public String id = "";
    public String name = "";
    public String desc = "";
    public int price;
    public int num;
    public String unit = "";
}
