package com.example.fengqilin.videoconversion.tools;

import java.io.File;
import java.text.DecimalFormat;

/**
 * File name and file helpers of the app.
 */
public class MyTools {

    private static final String[] UNITS = {"B","KB","MB","GB"};

    /**
     * The file name without its extension; a name with no dot is kept whole.
     */
    public static String getFileNameNoEx(String filename) {
        int dot = filename.lastIndexOf('.');
        return dot > -1 ? filename.substring(0, dot) : filename;
    }

    /**
     * The extension after the last dot, or "" when the name has none.
     */
    public static String getExtensionName(String filename) {
        int dot = filename.lastIndexOf('.');
        return dot > -1 ? filename.substring(dot + 1) : "";
    }

    public static boolean isFileExit(String path) {
        return new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * The size of a file, or of a folder with all it holds, in the unit that fits, e.g. "1.50KB".
     */
    public static String getAutoFileOrFilesSize(String path) {
        long size = getSize(new File(path));
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + UNITS[0] : new DecimalFormat("0.00").format(value) + UNITS[unit];
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        for (File child : file.listFiles()) {
            size += getSize(child);
        }
        return size;
    }
}
