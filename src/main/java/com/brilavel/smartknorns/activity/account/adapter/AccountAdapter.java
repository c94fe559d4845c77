/*
 * Fills a single-line text row with each User's username from the list it was given. The list is
 * kept by reference, so changes to it show after the adapter is notified.
 */
package com.brilavel.smartknorns.activity.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilavel.smartknorns.activity.account.model.User;

import java.util.List;

/**
 * 登录页已保存账号的下拉列表
 */
public class AccountAdapter extends BaseAdapter {
    private Context context;
    private List<User> users;

    public AccountAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, since users carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and only its text is set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(users.get(position).getUsername());
        return convertView;
    }
}
