/*
 * Checks that a guest login pulls the cloud config again, with scene 1, the platform and the new
 * account's openid, and applies the newer value over the one from the INIT pull.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;

import com.norvira.antiane.NorviraFuctions;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.backend.CloudRoutes;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.config.Config;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class E5CloudConfigTest extends AntiHost {
    @Test
    public void aGuestLoginPullsTheAccountsConfigAndAppliesIt() {
        CloudRoutes.setConfig("1000000001", "YSDK_ICON_MAX_NUM=4");
        call(NorviraFuctions.INIT);
        assertEquals(4, Config.readConfig("YSDK_ICON_MAX_NUM", 10));
        // The value changes between the two pulls, so 6 can only come from the login's pull: 4
        // came from INIT, and 10 is readConfig's default.
        CloudRoutes.setConfig("1000000001", "YSDK_ICON_MAX_NUM=6");
        call(NorviraFuctions.LOGIN);

        List<Map<String, String>> pulls = server.received(CloudRoutes.PULL_CONFIG);
        assertEquals(2, pulls.size());
        assertEquals("1", pulls.get(1).get("scene"));
        assertEquals("7", pulls.get(1).get("platform"));
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertEquals(record.open_id, pulls.get(1).get("openid"));
        assertEquals(6, Config.readConfig("YSDK_ICON_MAX_NUM", 10));
        assertEquals("1", reports("YSDK_CLOUD").get(1).get("scene"));
    }
}
