// Stand-in for the native helper class com.brilavel.smartplugcronus.jni.SuperJNI: the tree only
// creates it (OldConnectUtil.getJnic), so it has no members.
package com.brilavel.smartplugcronus.jni;

public class SuperJNI {
}
