package com.brilavel.smartknorns.commonutil;

/**
 * TODO
 */
public class LinkageUtil {
}
