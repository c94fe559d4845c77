package com.brilavel.smartknorns.event;

/**
 * Event: the cloud token expired.
 */
public class TokenExpireEvent {
}
