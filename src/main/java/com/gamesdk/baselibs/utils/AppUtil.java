/*
 * Two ways to name a process: by matching this process's pid in the ActivityManager's running
 * list, or by reading the kernel's cmdline file for any pid.
 */
package com.gamesdk.baselibs.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.io.FileInputStream;
import java.util.List;

public class AppUtil {

    /**
     * This process's name as the ActivityManager lists it, "" when it is not listed.
     */
    public static String getCurrentProcessName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception e) {
            Logger.w("getCurrentProcessName: " + e);
        }
        return "";
    }

    /**
     * The name of process pid from /proc/pid/cmdline; null when it cannot be read.
     */
    public static String getProcessName(int pid) {
        try {
            FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline");
            byte[] buffer = new byte[256];
            // Only the first 256 bytes are read, so longer names are cut. read returns -1 on an
            // empty file, which leaves end at 0 and gives "".
            int n = in.read(buffer);
            in.close();
            int end = 0;
            // cmdline separates arguments with NUL bytes, so stopping at the first NUL keeps just
            // the process name.
            while (end < n && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end).trim();
        } catch (Exception e) {
            return null;
        }
    }
}
