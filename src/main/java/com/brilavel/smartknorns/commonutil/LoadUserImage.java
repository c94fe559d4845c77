package com.brilavel.smartknorns.commonutil;

/**
 * TODO
 */
public class LoadUserImage extends Thread {
}
