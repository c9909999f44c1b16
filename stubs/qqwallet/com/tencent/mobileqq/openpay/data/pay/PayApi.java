// Stand-in for the QQ wallet open SDK (mobileqq openpay), under readable names; a plain stand-in.
package com.tencent.mobileqq.openpay.data.pay;

/** A pay request for the QQ wallet. */
public class PayApi {
    public String appId;
    public String serialNumber;
    public String tokenId;
    public String nonce;
    public String timeStamp;
    public String sig;
    /** The scheme QQ answers with: a VIEW intent to {@code <callbackScheme>://...} carrying the result. */
    public String callbackScheme;
}
