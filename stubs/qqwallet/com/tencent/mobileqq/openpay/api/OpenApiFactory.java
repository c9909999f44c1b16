// Stand-in for the QQ wallet open SDK (mobileqq openpay), under readable names; a plain stand-in.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

/**
 * Makes the API object. Its handleIntent reads the result extras {@link #EXTRA_RET_CODE} (int,
 * default -1) and {@link #EXTRA_RET_MSG} and calls the listener synchronously. execApi opens QQ
 * (its launch intent) with the request's serial number and callback scheme; QQ answers later with
 * a VIEW intent to that scheme, which the app hands to handleIntent.
 */
public final class OpenApiFactory {

    public static final String EXTRA_RET_CODE = "retCode";
    public static final String EXTRA_RET_MSG = "retMsg";

    private OpenApiFactory() {
    }

    public static IOpenApi getInstance(final Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                if (intent == null) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.retCode = intent.getIntExtra(EXTRA_RET_CODE, -1);
                response.retMsg = intent.getStringExtra(EXTRA_RET_MSG);
                if (listener != null) {
                    listener.onOpenResponse(response);
                }
                return true;
            }

            @Override
            public boolean execApi(PayApi api) {
                Intent qq = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                if (qq == null) {
                    return false;
                }
                context.startActivity(qq.putExtra("serialNumber", api.serialNumber).putExtra("callbackScheme", api.callbackScheme).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }
        };
    }
}
