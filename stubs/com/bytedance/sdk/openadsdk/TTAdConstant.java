/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is an ad service and is not rebuilt
 * here: only the members the app calls, answering as a network with blank ads would.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    /** An ad whose click downloads an app; the stand-in's blank ads never are. */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
