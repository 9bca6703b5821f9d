/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is an ad service and is not rebuilt
 * here: only the members the app calls, answering as a network with blank ads would.
 */
package com.bytedance.sdk.openadsdk;

/**
 * An ad request. The stand-in serves the same blank ad for every slot, so nothing is kept.
 */
public class AdSlot {

    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
