package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.framework.common.BaseRet;

/** The result of a payment: ret 0 when paid. */
public class PayRet extends BaseRet {
}
