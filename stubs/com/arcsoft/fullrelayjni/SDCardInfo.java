// Stand-in for the camera SDK's SDCardInfo (SD card of a camera); only the type is used here.
package com.arcsoft.fullrelayjni;

public class SDCardInfo {
}
