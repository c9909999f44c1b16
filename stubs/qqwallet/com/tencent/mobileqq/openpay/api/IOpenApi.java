// Stand-in for the QQ wallet open SDK (mobileqq openpay), under readable names; a plain stand-in.
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {
    /** Reads a pay result from the intent and hands it to the listener; false when there is none. */
    boolean handleIntent(Intent intent, IOpenApiListener listener);

    /** Hands the pay request to QQ; false when QQ cannot take it. */
    boolean execApi(PayApi api);
}
