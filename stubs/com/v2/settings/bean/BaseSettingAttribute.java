// Stand-in for the camera SDK's BaseSettingAttribute: one setting of a camera profile.
package com.v2.settings.bean;

public abstract class BaseSettingAttribute {
}
