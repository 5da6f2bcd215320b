/*
 * Looks inside the app's own installed APK for marker entries under META-INF. findEntry opens the
 * APK as a zip, scans the entry names in order and returns whatever follows a given prefix.
 * getDebugEnable returns that suffix for the sgdebug_ prefix, while isTestServer only checks
 * whether the sgtest_s entry is present.
 */
package com.ixderia.sgsdkproject.sgtool;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 读取 APK 中 META-INF 下的标记文件：META-INF/sgdebug_值、META-INF/sgtest_s
 */
public class MetaInfReader {

    private static final String DEBUG_PREFIX = "META-INF/sgdebug_";
    /**
     * Used as a prefix like the other constant, so an exact match yields an empty suffix, which is
     * still non-null and counts as found.
     */
    private static final String TEST_SERVER_ENTRY = "META-INF/sgtest_s";

    /**
     * @return the name part after the prefix of the first matching entry, or null
     */
    private static String findEntry(Context pContext, String pPrefix) {
        ZipFile zipFile = null;
        try {
            // sourceDir is the file path of the installed base APK.
            zipFile = new ZipFile(pContext.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(pPrefix)) {
                    // The first match in zip order wins; for an entry named META-INF/sgdebug_1 the
                    // result is "1".
                    return name.substring(pPrefix.length());
                }
            }
        } catch (Exception e) {
            // Any failure while opening or reading the zip is reported the same way as no match.
            return null;
        } finally {
            // The finally block closes the file on every path, including the early return from
            // inside the loop.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    public static String getDebugEnable(Context pContext) {
        return findEntry(pContext, DEBUG_PREFIX);
    }

    public static boolean isTestServer(Context pContext) {
        return findEntry(pContext, TEST_SERVER_ENTRY) != null;
    }
}
