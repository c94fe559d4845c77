/*
 * Hosts the scenes screen, which switches between two header modes recorded in the static flag.
 * Mode 1 shows the v1 title bar with an add button that opens SceneDetailNewActivity in "add"
 * mode. Mode 2 shows the v2 title bar with a return icon. onCreateView builds the view only once,
 * and places a HomeSceneFragment into the R.id.temp container. The two tab buttons and
 * changeFragment switch modes, and changeLeftButtonStatus adjusts the left button only while in
 * mode 2.
 */
package com.brilavel.smartknorns.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eques.plug.R;
import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.activity.SceneDetailNewActivity;
import com.brilavel.smartknorns.base.SuperBaseFragment;

public class HomeMySceneFragment extends SuperBaseFragment {

	private HomeSceneFragment homeSceneFragment;
	private FragmentManager manager;
	private MainActivity sfa;
	LinearLayout v1;
	LinearLayout v2;
	Button day_tab;
	Button year_tab;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		sfa = (MainActivity) getActivity();
		// The view and its listeners are built only on the first call; later calls return the
		// cached rootView unchanged.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.myscene_list, container,
					false);
			initView();
			// Runs before any commonheader field is used below.
			initCommonHeader();
			homeSceneFragment = new HomeSceneFragment();
			// Gives the child fragment a reference back to this fragment.
			homeSceneFragment.setFragment(this);
			v1 = (LinearLayout) rootView.findViewById(R.id.title1);
			v2 = (LinearLayout) rootView.findViewById(R.id.title2);
			day_tab = (Button) rootView.findViewById(R.id.day_tab);
			year_tab = (Button) rootView.findViewById(R.id.year_tab2);
			day_tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Enters mode 2 and hides the left button, so its new return icon is set but
					// not shown here.
					flag = 2;
					commonheaderleftbtn
							.setBackgroundResource(R.drawable.header_return_icon);
					commonheaderleftbtn.setVisibility(View.GONE);
					v1.setVisibility(View.GONE);
					v2.setVisibility(View.VISIBLE);
				}
			});
			year_tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					flag = 1;
					commonheaderleftbtn
							.setBackgroundResource(R.drawable.header_add_icon);
					commonheaderleftbtn.setVisibility(View.VISIBLE);
					v2.setVisibility(View.GONE);
					v1.setVisibility(View.VISIBLE);

					// Returning to mode 1 replaces whatever is in R.id.temp with the same
					// HomeSceneFragment instance.
					getActivity()
							.getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.temp, homeSceneFragment).commit();
				}
			});
			commonheadertitle.setText(getResources().getString(
					R.string.scene_title));
			commonheaderrightbtn.setVisibility(View.INVISIBLE);
			commonheaderleftbtn
					.setBackgroundResource(R.drawable.header_add_icon);
			// Published through the static title_left so code outside this instance can reach the
			// header button; onDestroy clears it.
			title_left = commonheaderleftbtn;
			flag = 1;
			manager = sfa.getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			// Adds the scene list as the first content of R.id.temp. This happens only once, since
			// this block runs only while rootView is null.
			transaction.add(R.id.temp, homeSceneFragment);
			transaction.commit();
			commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The button opens the add-scene screen only in mode 1; in mode 2 a tap does
					// nothing here.
					if (flag == 1) {
						Bundle bd = new Bundle();
						bd.putString("type", "add");
						Intent it = new Intent(sfa,SceneDetailNewActivity.class);
						it.putExtras(bd);
						sfa.startActivity(it);
					}
				}
			});
		}
		return rootView;
	}
	/**
	 * Static, so the mode is shared by all instances and outlives any one of them.
	 */
	public static int flag = 1; // 1:我的场景 2：情景表
	public static Button title_left;

	public void changeLeftButtonStatus(int type) {
		// Only in mode 2: type 1 shows the left button and any other value hides it. In mode 1 the
		// call has no effect.
		if (flag == 2) {
			if (type == 1) {
				commonheaderleftbtn.setVisibility(View.VISIBLE);
			} else {
				commonheaderleftbtn.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Enters mode 2 like the first tab, but leaves the left button's visibility as it was. Needs
	 * onCreateView to have run first, because v1 and v2 are assigned there.
	 */
	public void changeFragment() {
		flag = 2;
		commonheaderleftbtn
				.setBackgroundResource(R.drawable.header_return_icon);
		v1.setVisibility(View.GONE);
		v2.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Clears the static reference only if it still points to this instance's button, so a
		// newer instance's button is left in place.
		if (title_left == commonheaderleftbtn) {
			title_left = null;
		}
		super.onDestroy();
	}

	private void initView() {
	}

}
