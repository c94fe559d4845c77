package com.brilavel.smartknorns.activity.kcloselicamera.model;

import java.util.List;

/**
 * One day group of the media list: the day ("MM/dd/yyyy") and its files or events.
 */
public class DirectoryModel {
    private String fileTime;
    private List fileList;

    public String getFileTime() {
        return fileTime;
    }

    public void setFileTime(String fileTime) {
        this.fileTime = fileTime;
    }

    public List getFileList() {
        return fileList;
    }

    public void setFileList(List fileList) {
        this.fileList = fileList;
    }
}
