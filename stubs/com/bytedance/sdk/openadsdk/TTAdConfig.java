/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is an ad service and is not rebuilt
 * here: only the members the app calls, answering as a network with blank ads would.
 */
package com.bytedance.sdk.openadsdk;

/**
 * SDK settings. The stand-in needs none of them, so the builder only accepts them.
 */
public class TTAdConfig {

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder needClearTaskReset(String... activities) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
