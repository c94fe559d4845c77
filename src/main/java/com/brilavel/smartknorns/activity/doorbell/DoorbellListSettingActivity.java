/*
 * Shows one of three pick lists, chosen by the "request" extra. The repeat list is a multi-select
 * of seven strings. The close list is a single-select of four. The button-sound list is a
 * single-select of the device's custom sounds from DoorbellSoundDao, followed by the built-in
 * sounds array. The initial checks come from matching the "select_value" extra against the item
 * labels. Each tap updates mListFlag, select_value and, where relevant, mSoundId, then refreshes
 * the adapter that shares those arrays. For button sounds each tap also sends a play command to
 * the device. Back or the header's left button returns select_value and select_sound_id with
 * RESULT_OK.
 */
package com.brilavel.smartknorns.activity.doorbell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.adapter.DoorbellSettingAdapter;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DoorbellSoundDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DoorbellSoundModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类名称：DoorbellListSettingActivity 
 * 类描述：门铃设置列表界面
 */
public class DoorbellListSettingActivity extends Activity {

	private ListView doorbell_setting_list;
	private int requestCode;
	private String select_value;
	private String[] mListData;
	/**
	 * Parallel to mListData, index for index; true means checked. The adapter holds these same
	 * arrays, so in-place changes show after notifyDataSetChanged.
	 */
	private boolean[] mListFlag;
	/**
	 * For button sounds this is the custom sound's stored id or the 1-based built-in index; for
	 * the close list it is the 1-based position.
	 */
	private String mSoundId;
	private DoorbellSettingAdapter mSettingAdapter;
	private ArrayList<DoorbellSoundModel> mCustomSound;
	/**
	 * Number of custom sounds at the head of the list; positions below it map to mCustomSound, the
	 * rest to built-ins.
	 */
	private int mCustomSoundLength;

	private String mac;
	private String phoneMac;

	private static final int REQ_ALARM_REPEAT_TO_SETTING = 1010;
	private static final int REQ_ALARM_CLOSE_TO_SETTING = 1011;
	private static final int REQ_BUTTON_TO_SETTING = 1020;

	private TextView commonheadertitle;
	private Button commonheaderrightbtn;
	private Button commonheaderleftbtn;
	private RelativeLayout commen_top_bar;
	private DeviceModel model;
	private String pwd;

	private ArrayList<String> soundListName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doorbell_list_setting);

		getData();
		initCommonHeader();
		initTopBar();
		initView();
		setListeners();
	}

	@Override
	public void onBackPressed() {
		save();
		super.onBackPressed();
	}

	private void getData() {
		requestCode = getIntent().getIntExtra("request", 0);
		mac = getIntent().getStringExtra("mac");
		model = DeviceDao.getDeviceByMac(this, mac);
		phoneMac = NetUtil.getMacAddress(this);
		phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
		pwd = model.getPassword();
	}

	private void initCommonHeader() {
		commonheadertitle = (TextView) findViewById(R.id.commonheadertitle);
		commonheaderrightbtn = (Button) findViewById(R.id.commonheaderrightbtn);
		commonheaderleftbtn = (Button) findViewById(R.id.commonheaderleftbtn);
		commen_top_bar = (RelativeLayout) findViewById(R.id.commen_top_bar);

	}

	private void initTopBar() {
		commen_top_bar.setBackgroundResource(R.color.bamboo_green);
		commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns the current selection and closes, the same as the back key.
				save();
			}
		});
		commonheaderrightbtn.setVisibility(View.INVISIBLE);
	}

	private void setListeners() {

		doorbell_setting_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The repeat list toggles items; the other lists replace the single selection.
				if (requestCode == REQ_ALARM_REPEAT_TO_SETTING) {
					setMoreSelectItem(position);
					setAdapter();
				} else {
					setSelectItem(position);
					setAdapter();
					if (requestCode == REQ_BUTTON_TO_SETTING) {
						String soundId;
						if (position < mCustomSoundLength) {
							soundId = mCustomSound.get(position).getId();
						} else {
							// Built-in ids count from 1 after the custom sounds: with 2 custom
							// sounds, position 3 gives "2".
							soundId = position - mCustomSoundLength + 1 + "";
						}
						sendPlayVoiceMsg(soundId);
					}
				}
			}
		});
	}

	/**
	 * mSoundId stays null for the repeat list and wherever no item matched the initial value.
	 */
	private void save() {
		Intent intent = new Intent();
		intent.putExtra("select_value", select_value);
		intent.putExtra("select_sound_id", mSoundId);
		this.setResult(RESULT_OK, intent);
		finish();
	}

	private void setListData(int requestCode) {
		if (requestCode == REQ_ALARM_REPEAT_TO_SETTING) {
			mListData = new String[] {
					getResources().getString(R.string.doorbell_alarm_repeat4),
					getResources().getString(R.string.doorbell_alarm_repeat5),
					getResources().getString(R.string.doorbell_alarm_repeat6),
					getResources().getString(R.string.doorbell_alarm_repeat7),
					getResources().getString(R.string.doorbell_alarm_repeat8),
					getResources().getString(R.string.doorbell_alarm_repeat9),
					getResources().getString(R.string.doorbell_alarm_repeat10) };
			setMoreSelectFlag();
		} else if (requestCode == REQ_ALARM_CLOSE_TO_SETTING) {
			mListData = new String[] {
					getResources().getString(R.string.doorbell_alarm_close0),
					getResources().getString(R.string.doorbell_alarm_close1),
					getResources().getString(R.string.doorbell_alarm_close2),
					getResources().getString(R.string.doorbell_alarm_close3), };
			setSelectFlag();
		} else if (requestCode == REQ_BUTTON_TO_SETTING) {
			List<DoorbellSoundModel> customData = DoorbellSoundDao
					.findDoorbellSoundByMac(this, mac);

			List<String> soundListName = new ArrayList<String>();
			mCustomSound = new ArrayList<DoorbellSoundModel>();
			// Custom sounds go first and built-ins after; the position-to-id arithmetic here and
			// in the click handler relies on this order.
			mCustomSoundLength = customData == null ? 0 : customData.size();
			if (customData != null) {
				for (int i = 0; i < mCustomSoundLength; i++) {
					soundListName.add(customData.get(i).getName());
					mCustomSound.add(customData.get(i));
				}
			}
			String[] listData = getResources().getStringArray(
					R.array.doorbell_sounds_list);
			soundListName.addAll(Arrays.asList(listData));
			mListData = new String[soundListName.size()];
			for (int i = 0; i < soundListName.size(); i++) {
				mListData[i] = soundListName.get(i);
			}
			setSelectFlag();
		}
	}

	/**
	 * 设置复选情况数据
	 */
	private void setMoreSelectFlag() {
		mListFlag = new boolean[mListData.length];
		// The extra is required here, since contains is called on it.
		select_value = getIntent().getStringExtra("select_value");
		for (int i = 0; i < mListData.length; i++) {
			// Matching is by substring, so a comma-joined value such as "a,c" checks items a and
			// c. If the value equals the doorbell_alarm_repeat1 string, every item is checked.
			if (select_value.contains(mListData[i])) {
				mListFlag[i] = true;
			}
			if (getResources().getString(R.string.doorbell_alarm_repeat1)
					.equals(select_value)) {
				mListFlag[i] = true;
			}
		}
	}

	/**
	 * 设置单选情况的数据
	 */
	private void setSelectFlag() {
		mListFlag = new boolean[mListData.length];
		select_value = getIntent().getStringExtra("select_value");
		// Only the first exact label match is checked. With no match, nothing is flagged and
		// mSoundId stays null.
		if (requestCode == REQ_BUTTON_TO_SETTING) {
			for (int i = 0; i < mListData.length; i++) {
				if (select_value.equals(mListData[i])) {
					mListFlag[i] = true;
					if (i > mCustomSoundLength - 1) {
						// With 2 custom sounds, a match at i=4 gives built-in id "3".
						mSoundId = (i + 1 - mCustomSoundLength) + "";
					} else {
						mSoundId = mCustomSound.get(i).getId();
					}
					return;
				}
			}
			return;
		}
		int count = 0;
		for (int i = 0; i < mListData.length; i++) {
			if (select_value.equals(mListData[i])) {
				mListFlag[i] = true;
				mSoundId = (i + 1) + "";
				count++;
				break;
			}
		}

		// If the close list has no match, index 1 is checked and becomes select_value, while
		// mSoundId is left unchanged.
		if (requestCode == REQ_ALARM_CLOSE_TO_SETTING && count == 0) {
			mListFlag[1] = true;
			select_value = mListData[1];
		}
	}

	/**
	 * Sent only when NetUtil reports a connection, and on a Smart2Thread so the main thread does
	 * not block. The command field is "play#music#" plus the id.
	 */
	private void sendPlayVoiceMsg(String id) {
		if (NetUtil.isNetConnect()) {
			final String sendmsg = "wan_phone%" + phoneMac + "%" + pwd + "%"
					+ "play" + "#" + "music" + "#" + id + "%" + "doorbell";
			final String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
			Smart2Thread thread = new Smart2Thread(sendmsg,
					userJID, this, phoneMac, null, model, "", null);
			thread.start();
		}
	}

	private void initView() {
		doorbell_setting_list = (ListView) findViewById(R.id.doorbell_setting_list);
		// selectView sets the title and builds mListData and mListFlag; setAdapter needs both
		// arrays to exist first.
		selectView(requestCode);
		setAdapter();
	}

	private void selectView(int requestCode) {
		if (requestCode == REQ_ALARM_REPEAT_TO_SETTING) {
			commonheadertitle.setText(getResources().getString(
					R.string.doorbell_alarm_repeat_setting));

		} else if (requestCode == REQ_ALARM_CLOSE_TO_SETTING) {
			commonheadertitle.setText(getResources().getString(
					R.string.doorbell_alarm_close_setting2));
		} else if (requestCode == REQ_BUTTON_TO_SETTING) {
			commonheadertitle.setText(getResources().getString(
					R.string.doorbell_button_setting));
		}
		setListData(requestCode);
	}

	private void setAdapter() {
		// The adapter is built once around the arrays; later taps mutate those same arrays, so a
		// notify is enough.
		if (mSettingAdapter == null) {
			mSettingAdapter = new DoorbellSettingAdapter(this, mListData,
					mListFlag);
			doorbell_setting_list.setAdapter(mSettingAdapter);
		} else
			mSettingAdapter.notifyDataSetChanged();
	}

	/**
	 * 单选设置
	 * 
	 * @param item
	 */
	private void setSelectItem(int item) {
		for (int i = 0; i < mListFlag.length; i++) {
			if (i == item) {
				mListFlag[i] = true;
			} else {
				mListFlag[i] = false;
			}
		}
		select_value = mListData[item];

		if (requestCode == REQ_BUTTON_TO_SETTING) {
			if (item > mCustomSoundLength - 1) {
				mSoundId = (item + 1 - mCustomSoundLength) + "";
			} else {
				mSoundId = mCustomSound.get(item).getId();
			}
		}

	}

	/**
	 * 复选设置
	 * 
	 * @param item
	 */
	private void setMoreSelectItem(int item) {
		if (mListFlag[item]) {
			mListFlag[item] = false;
		} else {
			mListFlag[item] = true;
		}

		// Rebuilt in list order from the flags: items 0 and 2 checked gives "first,third", and
		// none checked gives "".
		select_value = "";
		for (int i = 0; i < mListFlag.length; i++) {
			if (mListFlag[i]) {
				if ("".equals(select_value)) {
					select_value = mListData[i];
				} else
					select_value = select_value + "," + mListData[i];
			}
		}
	}

}
