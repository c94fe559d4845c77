/*
 * Holds a row's TextView and LinearLayout so a reused list row skips lookups.
 */
package com.brilavel.smartknorns.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

// 创建一个类，用来将convertView对象中的控件取出使用，避免多次findViewById的效率低的缺点
class ViewHolder {
  TextView tv;
  LinearLayout ll;
}
