// Stand-in for the QQ wallet open SDK (mobileqq openpay), under readable names; a plain stand-in.
package com.tencent.mobileqq.openpay.data.base;

/** A pay result: retCode 0 is success, other values are failures or cancel. */
public class BaseResponse {
    public int retCode;
    public String retMsg;
}
