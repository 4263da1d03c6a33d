/*
 * Backs an expandable list whose groups are BanXing titles and whose children are Items, each
 * shown with its name, discounted price and a checkbox. Checkbox state lives in a static map
 * shared by every adapter instance. Selections made anywhere in the process appear on the next
 * redraw, and building any new adapter wipes them.
 */
package com.lornedex.eduol.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lornedex.eduol.R;
import com.lornedex.eduol.entity.BanXing;
import com.lornedex.eduol.entity.Item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Package groups (BanXing) with their items as children. Each child row has a CheckBox whose state
 * is kept in statusHashMap under the item id; TaoCanActivity toggles it on a child click.
 */
public class MyexpandableListAdapter extends BaseExpandableListAdapter {
    // item id -> checked; a missing id counts as unchecked
    public static Map<String, Boolean> statusHashMap = new HashMap<String, Boolean>();
    /**
     * Created once from the constructor's Context and reused to inflate both group rows and child
     * rows.
     */
    private LayoutInflater inflater;
    private List<BanXing> groups;

    public MyexpandableListAdapter(Context context, List<BanXing> groups) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        // a new list starts with nothing selected
        statusHashMap.clear();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // getItems() must be non-null for every group; an empty list gives a group with no
        // children.
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list never assumes an id
        // still points to the same item after the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.contitle)).setText(groups.get(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous item's text and checkbox, so both are reset
        // below on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_contact, parent, false);
        }
        // The map key is "" + id, so item 12 looks up "12". Whatever writes the map must use the
        // same string form.
        Item item = (Item) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getKcname() + "  ￥" + item.getDisPrice());
        ((CheckBox) convertView.findViewById(R.id.row_name)).setChecked(Boolean.TRUE.equals(statusHashMap.get("" + item.getId())));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
