// Stand-in for the camera SDK's CLXPlayerDataSource (a player's data source); only the type is used.
package com.v2.clsdk.player;

public interface CLXPlayerDataSource {
}
