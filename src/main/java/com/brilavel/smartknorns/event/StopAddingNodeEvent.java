package com.brilavel.smartknorns.event;

/**
 * Event: a gateway stopped adding a node.
 */
public class StopAddingNodeEvent {
}
