/*
 * Converts the free bytes at the pack folder into whole megabytes.
 */
package com.welritia.ingles.util;

import java.io.File;

/**
 * Free space on the external storage that lesson packs are downloaded to.
 */
public class AvailableSpaceHandler {

    /**
     * Megabytes this app may still write to the pack folder, Utility.mSavePath.
     */
    public static long getExternalAvailableSpaceInMB() {
        // Integer division rounds down, so 1.9 MB gives 1; mSavePath must be set before this is
        // called.
        return new File(Utility.mSavePath).getUsableSpace() / (1024 * 1024);
    }
}
