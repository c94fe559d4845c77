/*
 * Shows a help screen: a fixed list of 27 questions, each expanding to show its answer text, with
 * at most one answer open at a time. onCreateView inflates the layout and builds the question list
 * with getGroupList. It builds the answer lists with getItem and getMap, both filled from string
 * resources, and pairs the two by index in a FaqListExpandableAdapter. A tappable shade overlay
 * can be shown or hidden from outside through the two public methods. A text link opens the
 * configured help page.
 */
package com.brilavel.smartknorns.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eques.plug.R;
import android.app.Activity;
import com.brilavel.smartknorns.adapter.FaqListExpandableAdapter;
import com.brilavel.smartknorns.base.BaseFragment;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.database.model.DeviceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FAQFragment extends BaseFragment {

	/**
	 * shadowlayer is the shade overlay toggled by showShadePopWindow and hideShadePopWindow;
	 * faq_title_layout is only forced visible once in onCreateView.
	 */
	private RelativeLayout shadowlayer, faq_title_layout;
	private ExpandableListView faqlist;
	private Activity ma;
	private TextView bbs_text;

	/**
	 * Must be called after onCreateView has run, because shadowlayer is only assigned there.
	 */
	public void showShadePopWindow() {
		shadowlayer.setVisibility(View.VISIBLE);
	}

	public void hideShadePopWindow() {
		shadowlayer.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View parent = inflater.inflate(R.layout.faq, container, false);
		shadowlayer = (RelativeLayout) parent.findViewById(R.id.shadowlayer);
		faq_title_layout = (RelativeLayout) parent
				.findViewById(R.id.faq_title_layout);
		faq_title_layout.setVisibility(View.VISIBLE);
		// Tapping the overlay hides it, with the same result as hideShadePopWindow.
		shadowlayer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
		faqlist = (ExpandableListView) parent.findViewById(R.id.faqlist);
		bbs_text = (TextView) parent.findViewById(R.id.bbs_text);
		// Group i (question i) pairs with child list i (answer i), so both builders must add
		// entries in the same order and keep the same count, currently 27.
		List<String> groupList = new ArrayList<String>();
		groupList = getGroupList(groupList);
		List<List<Map<String, Object>>> itemList = new ArrayList<List<Map<String, Object>>>();
		itemList = getItem();
		final FaqListExpandableAdapter flea = new FaqListExpandableAdapter(
				getActivity(), groupList, itemList);
		// Keep only one group expanded at a time
		faqlist.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// groupPosition has just been expanded, so the check on it is always true here and
				// every other group is collapsed. For example, opening group 3 while group 0 is
				// open collapses group 0.
				for (int i = 0; i < flea.getGroupCount(); i++) {
					if (i != groupPosition && faqlist.isGroupExpanded(groupPosition)) {
						faqlist.collapseGroup(i);
					}
				}
			}
		});
		
		// An empty header view is added before setAdapter. It takes a list row but not a group
		// index, so expandGroup(0) still opens the first question.
		View v = new View(getActivity());
		faqlist.addHeaderView(v);
		faqlist.setAdapter(flea);
		// Passing null removes the default expand arrow from every group row.
		faqlist.setGroupIndicator(null);
		// The expand listener is already registered, so this initial expansion goes through the
		// same one-open-group rule.
		faqlist.expandGroup(0);

		bbs_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the help-page string resource to DataUtil.openWeb with the hosting
				// activity as context.
				DataUtil.openWeb(getActivity(), getString(R.string.config_help));
			}
		});

		return parent;
	}

	/**
	 * Builds one child list per question, in order a1 to a27, so index i matches question q(i+1)
	 * from getGroupList.
	 */
	private List<List<Map<String, Object>>> getItem() {
		List<List<Map<String, Object>>> list = new ArrayList<List<Map<String, Object>>>();

		list.add(getMap(getResources().getString(R.string.a1)));
		list.add(getMap(getResources().getString(R.string.a2)));
		list.add(getMap(getResources().getString(R.string.a3)));
		list.add(getMap(getResources().getString(R.string.a4)));
		list.add(getMap(getResources().getString(R.string.a5)));
		list.add(getMap(getResources().getString(R.string.a6)));
		list.add(getMap(getResources().getString(R.string.a7)));
		list.add(getMap(getResources().getString(R.string.a8)));
		list.add(getMap(getResources().getString(R.string.a9)));
		list.add(getMap(getResources().getString(R.string.a10)));
		list.add(getMap(getResources().getString(R.string.a11)));
		list.add(getMap(getResources().getString(R.string.a12)));
		list.add(getMap(getResources().getString(R.string.a13)));
		list.add(getMap(getResources().getString(R.string.a14)));
		list.add(getMap(getResources().getString(R.string.a15)));
		list.add(getMap(getResources().getString(R.string.a16)));
		list.add(getMap(getResources().getString(R.string.a17)));
		list.add(getMap(getResources().getString(R.string.a18)));
		list.add(getMap(getResources().getString(R.string.a19)));
		list.add(getMap(getResources().getString(R.string.a20)));
		list.add(getMap(getResources().getString(R.string.a21)));
		list.add(getMap(getResources().getString(R.string.a22)));
		list.add(getMap(getResources().getString(R.string.a23)));
		list.add(getMap(getResources().getString(R.string.a24)));
		list.add(getMap(getResources().getString(R.string.a25)));
		list.add(getMap(getResources().getString(R.string.a26)));
		list.add(getMap(getResources().getString(R.string.a27)));

		return list;
	}

	/**
	 * Wraps one answer string into a single-row child list. The text is stored under the key
	 * "faq_item", so every group has exactly one child.
	 */
	private List<Map<String, Object>> getMap(String item) {
		List<Map<String, Object>> templist = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("faq_item", item);
		templist.add(map);
		return templist;
	}

	/**
	 * Appends q1 to q27 in order to the list passed in and returns that same list object; any
	 * entries already in it would shift the pairing with getItem.
	 */
	private List<String> getGroupList(List<String> list) {
		list.add(getResources().getString(R.string.q1));
		list.add(getResources().getString(R.string.q2));
		list.add(getResources().getString(R.string.q3));
		list.add(getResources().getString(R.string.q4));
		list.add(getResources().getString(R.string.q5));
		list.add(getResources().getString(R.string.q6));
		list.add(getResources().getString(R.string.q7));
		list.add(getResources().getString(R.string.q8));
		list.add(getResources().getString(R.string.q9));
		list.add(getResources().getString(R.string.q10));
		list.add(getResources().getString(R.string.q11));
		list.add(getResources().getString(R.string.q12));
		list.add(getResources().getString(R.string.q13));
		list.add(getResources().getString(R.string.q14));
		list.add(getResources().getString(R.string.q15));
		list.add(getResources().getString(R.string.q16));
		list.add(getResources().getString(R.string.q17));
		list.add(getResources().getString(R.string.q18));
		list.add(getResources().getString(R.string.q19));
		list.add(getResources().getString(R.string.q20));
		list.add(getResources().getString(R.string.q21));
		list.add(getResources().getString(R.string.q22));
		list.add(getResources().getString(R.string.q23));
		list.add(getResources().getString(R.string.q24));
		list.add(getResources().getString(R.string.q25));
		list.add(getResources().getString(R.string.q26));
		list.add(getResources().getString(R.string.q27));

		return list;
	}

	/**
	 * Both callbacks are left empty; this screen reacts to neither.
	 */
	@Override
	public void doReceive(Intent intent) {
	}

	@Override
	public void showSwitch(DeviceModel dm) {
	}

}
