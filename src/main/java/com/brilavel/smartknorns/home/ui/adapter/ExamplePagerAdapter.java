/*
 * Supplies a ViewPager with one centered black 24sp TextView per string in the list. The TextView
 * is both the page view and its key, and getItemPosition maps a page back to an index by looking
 * its text up in the list. A null list gives no pages.
 */
package com.brilavel.smartknorns.home.ui.adapter;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ExamplePagerAdapter extends PagerAdapter {
	
	private List<String> mDataList; // 数据源
	public ExamplePagerAdapter(List<String> dataList) {
		mDataList = dataList;
	}
	
	// 获取当前数量，该函数必须重写
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	// 判断是否由对象生成界面，该函数必须重写
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the page view itself, so identity comparison is
		// enough.
		return view == object;
	}

	// 初始化每个页卡，类似于BaseAdapter的getView函数，每当页卡初次加载时，调用该函数生成页卡
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TextView text = new TextView(container.getContext());
		text.setText(mDataList.get(position));
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.BLACK);
		text.setTextSize(24);
		
		container.addView(text); // 添加view
		
		return text;//返回该view对象，作为key
	}


	// 移除页卡对应的view
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		
	}

	// 按页卡文字在数据源中查找位置，找不到时返回POSITION_NONE
	@Override
	public int getItemPosition(Object object) {
		String currentItem = ((TextView) object).getText().toString();
		// indexOf returns the first equal string, so with ["A","B","A"] the third page reports 0.
		// A missing text gives POSITION_NONE, which makes the pager drop that page after
		// notifyDataSetChanged.
		int p = mDataList.indexOf(currentItem);
		if (p >= 0) {
			return p;
		}
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mDataList.get(position);
	}

	

}
