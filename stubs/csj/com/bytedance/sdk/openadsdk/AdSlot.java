// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk); a plain stand-in serving blank ads.
package com.bytedance.sdk.openadsdk;

/** An ad request: which code id, and how the ad is wanted. */
public class AdSlot {

    private final String codeId;
    private final int orientation;
    private final int adCount;

    AdSlot(Builder b) {
        codeId = b.codeId;
        orientation = b.orientation;
        adCount = b.adCount;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private String codeId;
        private int orientation = TTAdConstant.VERTICAL;
        private int adCount = 1;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * This builder drops deep-link support, image and express sizes, reward name and amount,
         * user id and media extra, which the SDK's AdSlot keeps. Only the code id, orientation and
         * ad count reach build().
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
