package com.tencent.ysdk.shell.module.sandbox;

/**
 * What the sandbox host told the game over the pipe: whether it runs in the sandbox, the package
 * it runs as, the free-login session, and the pay offer id and key the backend gave for it.
 */
public class SandboxConfig {

    private static volatile boolean sIsSandboxEnv = false;
    private static volatile String sPackageName = "";
    private static volatile String sSessionType = "";
    private static volatile String sSessionId = "";
    private static volatile String sOfferId = "";
    private static volatile String sMidasKey = "";

    public static boolean isSandboxEnv() {
        return sIsSandboxEnv;
    }

    static void setSandboxEnv(boolean isSandboxEnv) {
        sIsSandboxEnv = isSandboxEnv;
    }

    public static String getPackageName() {
        return sPackageName;
    }

    static void setPackageName(String packageName) {
        sPackageName = nonNull(packageName);
    }

    public static String getSessionType() {
        return sSessionType;
    }

    public static void setSessionType(String sessionType) {
        sSessionType = nonNull(sessionType);
    }

    public static String getSessionId() {
        return sSessionId;
    }

    public static void setSessionId(String sessionId) {
        sSessionId = nonNull(sessionId);
    }

    public static String getOfferId() {
        return sOfferId;
    }

    public static void setOfferId(String offerId) {
        sOfferId = nonNull(offerId);
    }

    public static String getMidasKey() {
        return sMidasKey;
    }

    public static void setMidasKey(String midasKey) {
        sMidasKey = nonNull(midasKey);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
