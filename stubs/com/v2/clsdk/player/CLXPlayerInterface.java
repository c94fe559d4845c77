// Stand-in for the camera SDK's CLXPlayerInterface (the player that reports a video size); only the type is used.
package com.v2.clsdk.player;

public interface CLXPlayerInterface {
}
