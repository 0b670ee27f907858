package com.install4j.api;

import java.io.File;

public class SystemInfo {

    /** Usable bytes of the nearest existing folder at or above dir, -1 when unknown. */
    public static long getFreeDiskSpace(File dir) {
        for (File f = dir.getAbsoluteFile(); f != null; f = f.getParentFile()) {
            if (f.isDirectory()) {
                return f.getUsableSpace();
            }
        }
        return -1;
    }
}
