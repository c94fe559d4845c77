package com.brilavel.smartknorns.commonutil.kcloseliutil;

/**
 * TODO
 */
public class CameraListManager {
}
