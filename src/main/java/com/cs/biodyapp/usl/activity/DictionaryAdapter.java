/*
 * Backs an expandable list with a list of header titles and a map from each title to its child
 * strings. Group positions index the title list, and child lookups go from position to title to
 * the title's list. Header and child views are recycled when possible and only get their text and
 * style reset on each bind.
 */
package com.cs.biodyapp.usl.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import fr.jocs.biodyapppremium.R;

import java.util.HashMap;
import java.util.List;

public class DictionaryAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groupList; // header titles
    /**
     * Each title in groupList must be a key here, because getChild and getChildrenCount call
     * methods on the looked-up list directly.
     */
    private HashMap<String, List<String>> childMap; // child data in format of header title, child title

    public DictionaryAdapter(Context context, List<String> groupList, HashMap<String, List<String>> listChildData) {
        this.context = context;
        this.groupList = groupList;
        this.childMap = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Resolves the group position to its title, then the title to its child list; with titles
        // [A, B], group 1 reads childMap.get("B").get(childPosition).
        return this.childMap.get(this.groupList.get(groupPosition))
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false; a child id only names
        // a row within its own group and repeats across groups.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String childText = (String) getChild(groupPosition, childPosition);

        // A recycled row already holds the dictionary_item layout, so inflation happens only on
        // first use; the text below is still set on every call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so layout parameters declared on the XML root are not
            // applied.
            convertView = inflater.inflate(R.layout.dictionary_item, null);
        }

        TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);
        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.childMap.get(this.groupList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.dictionary_group, null);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        // Style and text are reapplied on each call because convertView may come back from any
        // earlier group.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so a child click listener on the list receives all rows.
        return true;
    }
}
