package com.tencent.ysdk.shell.module.cloud.impl.request;

/** What a config pull sends: the app and scene; the device at scene 0, the account at scene 1. */
public class PullConfigRequestPara {
    public String appid = "";
    public int scene;
    public String soMd5 = "";
    public String channel = "";
    public String productModel = "";
    public String qimei = "";
    public String qimei36 = "";
    public String os = "";
    public String osVersion = "";
    public String sdkVersion = "";
    public String appVersionName = "";
    public int appVersionCode;
    public String apn = "";
    public String openid = "";
    public int platform;
    public String regChannel = "";
}
