// Stand-in for the QQ wallet open SDK (mobileqq openpay), under readable names; a plain stand-in.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
