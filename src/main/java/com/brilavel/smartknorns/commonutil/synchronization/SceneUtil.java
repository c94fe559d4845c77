package com.brilavel.smartknorns.commonutil.synchronization;

/**
 * TODO
 */
public class SceneUtil {
}
