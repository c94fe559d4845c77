package com.brilavel.smartknorns.event;

/**
 * Event: a gateway started adding a node.
 */
public class StartAddingNodeEvent {
}
