/*
 * Supplies image views to a Gallery that cycles endlessly through an array of drawable ids,
 * wrapping each position by modulo. The one whose wrapped index equals the selected index is sized
 * to the full healthpot_ss drawable, and every other one to half of it.
 */
package com.brilavel.smartknorns.activity.healthpot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.eques.plug.R;

public class HealthPotImageAdapter extends BaseAdapter {

	// 记录当前选中位置
	private int selectItem;

	// 设置选中位置，更新视图
	public void setSelectItem(int selectItem) {
		// Redraws only on a real change; the value is compared with a wrapped index, so it must
		// lie between 0 and length minus 1.
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}
	}

	Context context;

	private int[] mImageIds;

	public HealthPotImageAdapter(Context c, int[] ImageIds) {

		context = c;

		mImageIds = ImageIds;

	}

	@Override
	public int getCount() {
		// An empty id array makes the modulo in getView throw ArithmeticException.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings({ "deprecation" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView imageview;
		Bitmap bitmap = null;
		if (convertView == null) {

			bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.healthpot_ss);

			imageview = new ImageView(context);

			imageview.setImageResource(mImageIds[position % mImageIds.length]);

			imageview.setScaleType(ImageView.ScaleType.FIT_XY);

		} else {

			bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.healthpot_ss);

			imageview = (ImageView) convertView;

			imageview.setImageResource(mImageIds[position % mImageIds.length]);

		}

		// With four ids, position 9 wraps to 1 and is drawn full size only when selectItem is 1.
		if(position%mImageIds.length==selectItem){

			imageview.setLayoutParams(new Gallery.LayoutParams(bitmap.getWidth(),bitmap.getHeight()));
		}else{

			imageview.setLayoutParams(new Gallery.LayoutParams((int)(bitmap.getWidth()*0.5f),(int)(bitmap.getHeight()*0.5f)));
		}
		return imageview;
	}



}
