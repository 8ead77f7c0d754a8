/*
 * Declares a one-method callback interface whose method takes no arguments and returns nothing.
 */
package com.norvira.common;

public interface InitMaxListener {
    void onIsEUTraffic();
}
