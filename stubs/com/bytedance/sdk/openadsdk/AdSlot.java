// Stand-in for the TT/Pangle ad SDK's AdSlot: the parameters of one ad request.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public int adCount = 1;
    public float expressWidth;
    public float expressHeight;
    public String rewardName;
    public int rewardAmount;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        /**
         * The code id is dropped here, unlike the Pangle SDK, whose AdSlot keeps it to choose the
         * ad unit.
         */
        public Builder setCodeId(String codeId) { return this; }

        public Builder setSupportDeepLink(boolean support) { return this; }

        public Builder setAdCount(int count) { slot.adCount = count; return this; }

        public Builder setExpressViewAcceptedSize(float width, float height) { slot.expressWidth = width; slot.expressHeight = height; return this; }

        public Builder setImageAcceptedSize(int width, int height) { return this; }

        public Builder setRewardName(String name) { slot.rewardName = name; return this; }

        public Builder setRewardAmount(int amount) { slot.rewardAmount = amount; return this; }

        public Builder setUserID(String userId) { return this; }

        public Builder setOrientation(int orientation) { return this; }

        public Builder setMediaExtra(String extra) { return this; }

        public AdSlot build() { return slot; }
    }
}
