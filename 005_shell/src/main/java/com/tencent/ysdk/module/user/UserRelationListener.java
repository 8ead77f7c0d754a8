package com.tencent.ysdk.module.user;

/** Receives the answer to a profile query. */
public interface UserRelationListener {
    void OnRelationNotify(UserRelationRet ret);
}
