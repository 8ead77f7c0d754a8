/*
 * Checks that after a QQ login, queryUserInfo answers with flag 0 and one person. That person's
 * open id is the logged-in one, and the nick name is QQ_ followed by the open id's first six
 * characters.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PersonInfoTest extends ShellHost {
    @Test
    public void loggedInQQUserGetsTheirPersonInfo() {
        YSDKApi.login(ePlatform.QQ);
        settle();
        List<UserRelationRet> answers = new ArrayList<>();
        YSDKApi.queryUserInfo(ePlatform.QQ, answers::add);
        settle();
        UserRelationRet ret = answers.get(0);
        assertEquals(0, ret.flag);
        assertEquals(lastLogin().open_id, ret.persons.get(0).openId);
        // For an open id starting ABCDEF, the expected nick name is QQ_ABCDEF.
        assertEquals("QQ_" + lastLogin().open_id.substring(0, 6), ret.persons.get(0).nickName);
    }
}
