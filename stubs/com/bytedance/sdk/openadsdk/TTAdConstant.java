/*
 * Stand-in for the Pangle ad SDK's constants: the show scene.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
