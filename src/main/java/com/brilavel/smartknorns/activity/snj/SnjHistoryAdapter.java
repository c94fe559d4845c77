/*
 * Renders each history row from the map list that SnjHistoryActivity fills. The three text views
 * are kept in a holder cached as the row's tag, so recycled rows skip the lookup. The row's
 * hisModel code picks an icon and a mode label, and for code 1 the histh value refines the label.
 */
package com.brilavel.smartknorns.activity.snj;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eques.plug.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SnjHistoryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, Object>>datas;
	/**
	 * The image view is looked up again on every bind rather than cached at inflation.
	 */
	private class SNJHistoryCache {
		private TextView snj_history_day, snj_history_time, snj_history_model;
		private ImageView snj_imageview;
	}

	public SnjHistoryAdapter(Context context,ArrayList<HashMap<String, Object>>datas) {
		this.context=context;
		// Keeps the caller's list object, so rows the activity appends appear after
		// notifyDataSetChanged.
		this.datas=datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SNJHistoryCache snjHistoryCache = null;
		if (convertView == null) {
			snjHistoryCache = new SNJHistoryCache();
			convertView = View.inflate(context, R.layout.snj_history_listview_item, null);
			snjHistoryCache.snj_history_day = (TextView) convertView.findViewById(R.id.snj_history_day);
			snjHistoryCache.snj_history_time = (TextView) convertView.findViewById(R.id.snj_history_time);
			snjHistoryCache.snj_history_model = (TextView) convertView.findViewById(R.id.snj_history_model);
			convertView.setTag(snjHistoryCache);
		}else{
			snjHistoryCache = (SNJHistoryCache)convertView.getTag();
		}
		snjHistoryCache.snj_imageview=(ImageView)convertView.findViewById(R.id.snj_imageview);
		HashMap<String, Object> data=datas.get(position);
		String hisDay=data.get("hisDay")+"";
		String hisTime=data.get("hisTime")+"";
		String hisModel=data.get("hisModel")+"";
		// The activity stored both values as decimal strings, so parseInt reads them directly.
		int img=Integer.parseInt(hisModel);
		int th=Integer.parseInt(data.get("histh")+"");
		if(img==1){
			snjHistoryCache.snj_imageview.setBackgroundResource(R.drawable.snj_his_snj);
			// For code 1, a th of 6 to 8 gives snj_snj_one, 12 to 15 gives snj_snj_three, and
			// anything else, such as 10, gives snj_snj_two.
			if(th<=8&&th>=6){
				snjHistoryCache.snj_history_model.setText(R.string.snj_snj_one);
			}else if(th>=12&&th<=15){
				snjHistoryCache.snj_history_model.setText(R.string.snj_snj_three);
			}else{
				snjHistoryCache.snj_history_model.setText(R.string.snj_snj_two);
			}
		}
		else if(img==2){
			snjHistoryCache.snj_imageview.setBackgroundResource(R.drawable.snj_his_mj);
			snjHistoryCache.snj_history_model.setText(R.string.snj_mj);
		}
		else if(img==3){
			snjHistoryCache.snj_imageview.setBackgroundResource(R.drawable.snj_his_nd);
			snjHistoryCache.snj_history_model.setText(R.string.snj_nd);
		}
		else if(img==4){
			snjHistoryCache.snj_imageview.setBackgroundResource(R.drawable.snj_his_pc);
			snjHistoryCache.snj_history_model.setText(R.string.snj_pc);
		}
		//自定义模式
		else if(img==5){
			snjHistoryCache.snj_imageview.setBackgroundResource(R.drawable.snj_his_zdy);
			snjHistoryCache.snj_history_model.setText(R.string.snj_zdy);
		}
		//取消模式
		else if(img==0){
			// Resource id 0 removes the background, so rows for codes 0 and 6 show no icon.
			snjHistoryCache.snj_imageview.setBackgroundResource(0);
			snjHistoryCache.snj_history_model.setText(R.string.snj_cancle);
		}
		//工作结束
		else if(img==6){
			snjHistoryCache.snj_imageview.setBackgroundResource(0);
			snjHistoryCache.snj_history_model.setText(R.string.snj_work_end);
		}
		// A code outside 0 to 6 sets neither icon nor label, so a recycled view keeps what it last
		// showed; day and time are always set.
		snjHistoryCache.snj_history_day.setText(hisDay);
		snjHistoryCache.snj_history_time.setText(hisTime);
		return convertView;
	}

}
