/*
 * Shows a help screen of 27 question-and-answer pairs in an expandable list. Questions from string
 * resources q1 to q27 are the groups, and answers a1 to a27 are each group's single child.
 * getGroupList and getItem build two parallel lists whose indexes must line up, and onCreate hands
 * both to the adapter. An expand listener collapses every other group when one opens, so the list
 * acts as an accordion, and group 2 starts expanded. A text link opens the forum address held in a
 * string resource through DataUtil.openWeb.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.adapter.FaqListExpandableAdapter;
import com.brilavel.smartknorns.base.SuperBaseActivity;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FAQActivity extends SuperBaseActivity {
	/**
	 * Set up in onCreate; the expand listener also reads it to collapse the other groups.
	 */
	private ExpandableListView faqlist;
	private TextView bbs_text;
	@Override
	public void doReceive(Intent intent) {

	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent connectionevent) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home, the action bar up arrow, closes the screen. True is returned for every item, so
		// every menu selection is reported as handled.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
	@Override
	public void initHongMiHeader() {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq);
		faqlist = (ExpandableListView) findViewById(R.id.faqlist);
		bbs_text = (TextView) findViewById(R.id.bbs_text);
		// The shared header's back button keeps its space but is not drawn (INVISIBLE), while the
		// title is removed from the layout (GONE).
		ImageButton menuButton = (ImageButton) findViewById(R.id.about_back);
		TextView deviceList_title = (TextView) findViewById(R.id.deviceList_title);
		deviceList_title.setVisibility(View.GONE);
		menuButton.setVisibility(View.INVISIBLE);
		List<String> groupList = new ArrayList<String>();
		// getGroupList appends to the list passed in and returns that same list, so the assignment
		// keeps the same object.
		groupList = getGroupList(groupList);
		List<String> childList = new ArrayList<String>();
		// Index i of itemList holds the answer to question i of groupList, so adding or removing a
		// question means changing both builders at the same position.
		List<List<Map<String, Object>>> itemList = getItem();        
		// Declared final so the anonymous expand listener can call getGroupCount on it.
		final FaqListExpandableAdapter flea = new FaqListExpandableAdapter(FAQActivity.this,groupList,itemList);
		faqlist.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
		    public void onGroupExpand(int groupPosition) {
		    	for(int i = 0; i < flea.getGroupCount(); i++){
					if( i != groupPosition){
						// This tests the group that just opened, not group i, so while it is
						// expanded every other index is collapsed in one pass. For example,
						// opening group 5 collapses 0 to 4 and 6 to 26.
						if(faqlist.isGroupExpanded(groupPosition)){
							faqlist.collapseGroup(i);
						}
					}
				}
		    }
		});
	    // An empty View is added as a list header before setAdapter, because older Android
	    // releases reject addHeaderView after an adapter is set. Headers take flat list positions
	    // but not group indexes, so expandGroup(2) below still targets the third question.
	    View v = new View(FAQActivity.this);        
	    faqlist.addHeaderView(v); 		  
		faqlist.setAdapter(flea);
	    // Passing null removes the default expand/collapse arrow drawn beside each group.
	    faqlist.setGroupIndicator(null);
		
	    // Opens the third question (index 2) when the screen first appears.
	    faqlist.expandGroup(2);
	    
	    bbs_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The forum address comes from the url_forum string resource.
				DataUtil.openWeb(FAQActivity.this, getString(R.string.url_forum));
			}
		});
	}
	/**
	 * Builds one single-child list per answer, a1 through a27, in the same order that getGroupList
	 * adds q1 through q27.
	 */
	private List<List<Map<String, Object>>> getItem(){
		List<List<Map<String, Object>>> itemList = new ArrayList<List<Map<String, Object>>>();
		itemList.add(getMap(getResources().getString(R.string.a1)));
		itemList.add(getMap(getResources().getString(R.string.a2)));
		itemList.add(getMap(getResources().getString(R.string.a3)));
		itemList.add(getMap(getResources().getString(R.string.a4)));
		itemList.add(getMap(getResources().getString(R.string.a5)));
		itemList.add(getMap(getResources().getString(R.string.a6)));
		itemList.add(getMap(getResources().getString(R.string.a7)));
		itemList.add(getMap(getResources().getString(R.string.a8)));
		itemList.add(getMap(getResources().getString(R.string.a9)));
		itemList.add(getMap(getResources().getString(R.string.a10)));
		itemList.add(getMap(getResources().getString(R.string.a11)));
		itemList.add(getMap(getResources().getString(R.string.a12)));
		itemList.add(getMap(getResources().getString(R.string.a13)));
		itemList.add(getMap(getResources().getString(R.string.a14)));
		itemList.add(getMap(getResources().getString(R.string.a15)));
		itemList.add(getMap(getResources().getString(R.string.a16)));
		itemList.add(getMap(getResources().getString(R.string.a17)));
		itemList.add(getMap(getResources().getString(R.string.a18)));
		itemList.add(getMap(getResources().getString(R.string.a19)));
		itemList.add(getMap(getResources().getString(R.string.a20)));
		itemList.add(getMap(getResources().getString(R.string.a21)));
		itemList.add(getMap(getResources().getString(R.string.a22)));
		itemList.add(getMap(getResources().getString(R.string.a23)));
		itemList.add(getMap(getResources().getString(R.string.a24)));
		itemList.add(getMap(getResources().getString(R.string.a25)));
		itemList.add(getMap(getResources().getString(R.string.a26)));
		itemList.add(getMap(getResources().getString(R.string.a27)));
		return itemList;
	}
    /**
     * Wraps one answer in a map under the key "faq_item" and puts that map in a one-element list,
     * so every group has exactly one child row.
     */
    private List<Map<String, Object>> getMap(String item){ 
    	List<Map<String, Object>> templist = new ArrayList<Map<String,Object>>();
    	Map<String, Object> map = new HashMap<String, Object>();
    	map.put("faq_item", item);
    	templist.add(map);
    	return templist;
    }
    /**
     * Appends the 27 questions in order to the given list and returns it. An empty list is
     * expected, because any existing entries would shift every question out of line with its
     * answer.
     */
    private List<String> getGroupList(List<String> groupList) {
		groupList.add(getResources().getString(R.string.q1));
		groupList.add(getResources().getString(R.string.q2));
		groupList.add(getResources().getString(R.string.q3));
		groupList.add(getResources().getString(R.string.q4));
		groupList.add(getResources().getString(R.string.q5));
		groupList.add(getResources().getString(R.string.q6));
		groupList.add(getResources().getString(R.string.q7));
		groupList.add(getResources().getString(R.string.q8));
		groupList.add(getResources().getString(R.string.q9));
		groupList.add(getResources().getString(R.string.q10));
		groupList.add(getResources().getString(R.string.q11));
		groupList.add(getResources().getString(R.string.q12));
		groupList.add(getResources().getString(R.string.q13));
		groupList.add(getResources().getString(R.string.q14));
		groupList.add(getResources().getString(R.string.q15));
		groupList.add(getResources().getString(R.string.q16));
		groupList.add(getResources().getString(R.string.q17));
		groupList.add(getResources().getString(R.string.q18));
		groupList.add(getResources().getString(R.string.q19));
		groupList.add(getResources().getString(R.string.q20));
		groupList.add(getResources().getString(R.string.q21));
		groupList.add(getResources().getString(R.string.q22));
		groupList.add(getResources().getString(R.string.q23));
		groupList.add(getResources().getString(R.string.q24));
		groupList.add(getResources().getString(R.string.q25));
		groupList.add(getResources().getString(R.string.q26));
		groupList.add(getResources().getString(R.string.q27));
		return groupList;
	}
}
