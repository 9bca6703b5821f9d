/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is an ad service and is not rebuilt
 * here: only the members the app calls, answering as a network with blank ads would.
 */
package com.bytedance.sdk.openadsdk;

public interface PersonalizationPrompt {
    String getName();
}
