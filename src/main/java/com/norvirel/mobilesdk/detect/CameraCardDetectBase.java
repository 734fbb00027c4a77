package com.norvirel.mobilesdk.detect;

/**
 * 
 * <h2>Description</h2> Marker interface for the card detection Activities.
 * 
 */
public interface CameraCardDetectBase {

}
