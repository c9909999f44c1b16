// Stand-in for the Tencent GDT ad SDK (com.qq.e); a plain stand-in serving blank ads.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {
    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExpose();

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onError(AdError error);

    void onReward();
}
