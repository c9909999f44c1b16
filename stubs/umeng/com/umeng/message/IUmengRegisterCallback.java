// Stand-in for the Umeng SDK (analytics, push, share); a plain stand-in, not the real product.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
