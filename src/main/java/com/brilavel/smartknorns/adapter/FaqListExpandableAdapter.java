/*
 * Builds a two-level list in which groups.get(i) is a question and items.get(i) holds its answer
 * maps, each shown by its faq_item value. Group and child rows use the same one-line layout
 * through a shared helper. Answers cannot be selected, and ids are plain positions that are not
 * stable.
 */
package com.brilavel.smartknorns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;


import java.util.List;
import java.util.Map;

/**
 * FAQ: one group per question, its children are the answers under the key "faq_item".
 */
public class FaqListExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> groups;
    /**
     * Parallel to groups: it needs an entry, possibly empty, for every group, or getChildrenCount
     * fails for that group.
     */
    private List<List<Map<String, Object>>> items;

    public FaqListExpandableAdapter(Context context, List<String> groups, List<List<Map<String, Object>>> items) {
        this.context = context;
        this.groups = groups;
        this.items = items;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty inner list gives a question with no answers, which expands to nothing.
        return items.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the position within its group, so two groups can share the same child id;
        // hasStableIds returning false tells the list not to rely on ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return textView(convertView, parent, groups.get(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The faq_item value is turned into text by concatenation, so a value of any type can be
        // shown.
        return textView(convertView, parent, items.get(groupPosition).get(childPosition).get("faq_item") + "");
    }

    /**
     * Reuses convertView when given one, otherwise inflates the one-line layout, then sets its
     * single text.
     */
    private View textView(View convertView, ViewGroup parent, String text) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false makes answer rows ignore taps, so only questions respond by expanding or
        // collapsing.
        return false;
    }
}
