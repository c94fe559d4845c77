// Stand-in for the camera player SDK's CMMFMediaPlayer: the tree only names the type (in a
// player data-collection callback).
package com.pelderex.MediaPlayer;

public class CMMFMediaPlayer {
}
