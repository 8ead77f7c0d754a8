package com.tencent.ysdk.framework.common;

/** One key and value of the extra information a wake-up carries. */
public class KVPair {
    public String key;
    public String value;

    public KVPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
