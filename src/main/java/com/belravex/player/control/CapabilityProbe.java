/*
 * Reports two facts about the device from the build: whether the API level is at least 16, and
 * whether the primary CPU ABI is in the supported list.
 */
package com.belravex.player.control;

import android.os.Build;

/**
 * What the device offers the ffplay engine.
 */
public final class CapabilityProbe {
    public static class CapabilityInfo {
        /** The platform has the MediaCodec decoders (API 16+). */
        public boolean codecSupported;
        /** The CPU runs one of the ABIs the engine is built for. */
        public boolean cpuSupported;
    }

    private CapabilityProbe() {
    }

    public static CapabilityInfo getCapabilities() {
        CapabilityInfo info = new CapabilityInfo();
        info.codecSupported = Build.VERSION.SDK_INT >= 16;
        String abi = Build.CPU_ABI == null ? "" : Build.CPU_ABI;
        // This is a prefix match: arm64-v8a and x86_64 pass, plain armeabi does not, and a null
        // ABI counts as unsupported.
        info.cpuSupported = abi.startsWith("armeabi-v7a") || abi.startsWith("arm64") || abi.startsWith("x86");
        return info;
    }
}
