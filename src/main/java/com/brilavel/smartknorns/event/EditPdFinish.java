package com.brilavel.smartknorns.event;

/**
 * Event: the password was changed.
 */
public class EditPdFinish {
}
