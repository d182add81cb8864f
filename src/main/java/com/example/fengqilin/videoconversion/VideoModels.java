/*
 * Holds one video entry for the list, filled through its setters. Only the file name can be read
 * back, and MainAdapter shows it on each row. The other fields are stored as given and are never
 * read here.
 */
package com.example.fengqilin.videoconversion;

/**
 * One video entry of the list: a received video, or the result of a conversion.
 */
public class VideoModels {

    /**
     * All five text fields keep whatever strings the caller passes. Nothing checks or formats
     * them.
     */
    private String fileName,format,fileSize,timeString,fileImagePath;
    private boolean isConversion;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public void setFileImagePath(String fileImagePath) {
        this.fileImagePath = fileImagePath;
    }

    public void setIsConversion(boolean isConversion) {
        this.isConversion = isConversion;
    }
}
