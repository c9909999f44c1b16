// Stand-in for the Umeng SDK (analytics, push, share); a plain stand-in, not the real product.
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
