package com.brilavel.smartknorns.activity.kcloselicamera.model;

/**
 * 人脸: one face the camera knows (status "1" = push on, "0" = off).
 */
public class FaceModel {
    public String personid;
    public String facename;
    public String picurl;
    public String status;
}
