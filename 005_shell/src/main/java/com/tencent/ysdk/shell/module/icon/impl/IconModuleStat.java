/*
 * Wraps StatHelper for the icon module and stamps each event with the current time and true.
 * reportIconPageEvent copies the caller's parameters into a new map and adds the page fields. It
 * then goes through reportIconEvent, which replaces a null map with an empty one.
 */
package com.tencent.ysdk.shell.module.icon.impl;

import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.HashMap;

/**
 * The icon module's stat events.
 */
public class IconModuleStat {

    public static void reportIconEvent(String eventName, int flag, String retDetail,
            HashMap<String, String> params, StatConstants.EventType eventType, String eventTarget) {
        // A null params becomes an empty map, so StatHelper always gets a map.
        StatHelper.reportEventData(eventName, flag, retDetail,
                params != null ? params : new HashMap<String, String>(),
                System.currentTimeMillis(), true, eventType, eventTarget);
    }

    public static void reportIconBasicEvent(String eventName, int flag, String retDetail,
            HashMap<String, String> params) {
        // Basic events go through the device-info reporter and carry no event type or target.
        StatHelper.reportApiEventWithDeviceInfo(eventName, flag, retDetail, params,
                System.currentTimeMillis(), true);
    }

    /** A page event: the page type, id and view id travel with the event's parameters. */
    public static void reportIconPageEvent(IconEventParams p) {
        // A new map leaves the caller's eventParams unchanged.
        HashMap<String, String> params = new HashMap<>();
        if (p.eventParams != null) {
            params.putAll(p.eventParams);
        }
        // The page keys are put after putAll, so they overwrite same-named caller keys. Unset
        // fields become the text "null" through String.valueOf instead of throwing.
        params.put("pageType", String.valueOf(p.pageType));
        params.put("pageId", String.valueOf(p.pageId));
        params.put("pvId", String.valueOf(p.pvId));
        reportIconEvent(p.eventName, p.flag, p.retDetail, params, p.eventType, p.eventTarget);
    }

    /**
     * Filled only through setters. Its private fields are read only by reportIconPageEvent, so any
     * field left unset goes out as null or 0.
     */
    public static class IconEventParams {
        private String eventName;
        private int flag;
        private String retDetail;
        private HashMap<String, String> eventParams;
        private StatConstants.PageType pageType;
        private String pageId;
        private String pvId;
        private StatConstants.EventType eventType;
        private String eventTarget;

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setRetDetail(String retDetail) {
            this.retDetail = retDetail;
        }

        public void setEventParams(HashMap<String, String> eventParams) {
            this.eventParams = eventParams;
        }

        public void setPageType(StatConstants.PageType pageType) {
            this.pageType = pageType;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        public void setPvId(String pvId) {
            this.pvId = pvId;
        }

        public void setEventType(StatConstants.EventType eventType) {
            this.eventType = eventType;
        }

        public void setEventTarget(String eventTarget) {
            this.eventTarget = eventTarget;
        }
    }
}
