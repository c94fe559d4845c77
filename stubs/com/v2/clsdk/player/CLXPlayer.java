// Stand-in for the camera SDK's CLXPlayer (the media player under a controller); only the type is used.
package com.v2.clsdk.player;

public class CLXPlayer {
}
