// Stand-in for the Umeng SDK (analytics, push, share); a plain stand-in, not the real product.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** Base of the WeChat callback activity; adds nothing to Activity. */
public class WXCallbackActivity extends Activity {
}
