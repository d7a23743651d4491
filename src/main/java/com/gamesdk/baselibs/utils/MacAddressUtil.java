/*
 * Reads the hardware address of the interface named wlan0 from Java's network interface list and
 * formats it as colon-separated hex.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacAddressUtil {

    /**
     * The Wi-Fi interface's hardware address, "" when it cannot be read.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %02X on a byte gives two uppercase digits, negative bytes included. Bytes
                    // 0x02 and 0xAB give "02:AB:" before the last colon is cut.
                    sb.append(String.format("%02X:", b));
                }
                return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
            }
        } catch (Exception e) {
            Logger.w("getMacAddress: " + e);
        }
        return "";
    }
}
