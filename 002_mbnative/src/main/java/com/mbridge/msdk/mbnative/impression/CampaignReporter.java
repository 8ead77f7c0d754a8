/*
 * Collects stored report records and sends them for a unit. report reads three groups of records
 * from ReportDao by fixed keys and turns each group into a string through ReportDataBuilder. It
 * then joins the non-empty strings and posts the result through ReportRequest, with parameters
 * from ReportParamsBuilder; the response or failure is only logged.
 */
package com.mbridge.msdk.mbnative.impression;

import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.foundation.db.DatabaseHelper;
import com.mbridge.msdk.foundation.db.ReportDao;
import com.mbridge.msdk.foundation.entity.ReportDataBuilder;
import com.mbridge.msdk.foundation.same.net.params.RequestParams;
import com.mbridge.msdk.foundation.same.net.url.UrlConfig;
import com.mbridge.msdk.foundation.same.report.ReportParamsBuilder;
import com.mbridge.msdk.foundation.same.report.request.ReportRequest;
import com.mbridge.msdk.foundation.same.report.request.ReportResponseHandler;
import com.mbridge.msdk.foundation.tools.LogUtil;

import java.util.List;

public class CampaignReporter {

    final static String TAG = CampaignReporter.class.getName();

    public static void report(Context context,String unitId) {
        try{
            if(context == null){
                return;
            }
            ReportDao reportDao = ReportDao.getInstance(DatabaseHelper.getInstance(context));
            // Nothing is sent for an empty unit id, a missing dao or an empty report table.
            if(TextUtils.isEmpty(unitId) || reportDao  == null || reportDao.count() <= 0 ) return;
            List clickList = reportDao.queryByKey("2000022");
            List impressionList = reportDao.queryByKey("2000021");
            List newImpressionList = reportDao.queryByKey("2000043");
            String trackImpression = ReportDataBuilder.buildImpressionData(impressionList);
            String clickJosn = ReportDataBuilder.buildClickData(clickList);
            String trackImpressionNew= ReportDataBuilder.buildNewImpressionData(newImpressionList);
            // The three strings are appended in the order built above with no separator, and empty
            // ones are skipped, so if only one group has data the body is that string alone.
            StringBuilder sb = new StringBuilder();
            if(!TextUtils.isEmpty(trackImpression)){
                sb.append(trackImpression);
            }
            if(!TextUtils.isEmpty(clickJosn)){
                sb.append(clickJosn);
            }
            if(!TextUtils.isEmpty(trackImpressionNew)){
                sb.append(trackImpressionNew);
            }
            if(!TextUtils.isEmpty(sb.toString())){
                String json = sb.toString();
                if(context == null || TextUtils.isEmpty(json) || TextUtils.isEmpty(unitId)){
                    return ;
                }else{
                    try {
                        ReportRequest reportRequest = new ReportRequest(context);
                        RequestParams params = ReportParamsBuilder.build(json, context, unitId);
                        // The body goes to the URL held by UrlConfig, and both the success and the
                        // failure messages are written only to the debug log.
                        reportRequest.sendRequest(0, UrlConfig.getInstance().reportUrl,
                                params, new ReportResponseHandler() {
                                    @Override
                                    public void onSuccess(String msg) {
                                        LogUtil.debug(TAG, msg);
                                    }

                                    @Override
                                    public void onFailure(String str) {
                                        LogUtil.debug(TAG, str);
                                    }
                                });
                    }catch (Exception e){
                        e.printStackTrace();
                        LogUtil.debug(TAG, e.getMessage());
                    }
                }
            }
        }catch (Exception e){
            // Any exception from reading, building or sending is printed and swallowed, so report
            // never throws an Exception to its caller.
            e.printStackTrace();
        }
    }
}
