/*
 * Holds the names ActionScript calls functions by; NorviraAntiContext.getFunctions keys its table
 * with these strings.
 */
package com.norvira.antiane;

public class NorviraFuctions {
    public static final String INIT = "init";
    public static final String INIT_WITH_AUTIOLOGIN = "initWithAutologin";
    public static final String IS_VISITOR_STATE = "isVisitorState";
    public static final String LOGIN = "login";
    public static final String LOGOUT = "logout";
}
