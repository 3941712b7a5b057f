/*
 * Backs an ExpandableListView with two levels: CategoryOneEntity groups and the CategoryTwoEntity
 * items in each group's child list, showing titles only. A group's open or closed marker comes
 * from the entity's own expand flag, not from the isExpanded argument. Code that expands or
 * collapses a group must therefore update that flag and refresh the list for the marker to change.
 * Group and child rows are recycled through separate holder classes kept in the view tags.
 */
package com.privomex.lsh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.model.CategoryOneEntity;
import com.privomex.lsh.model.CategoryTwoEntity;

import java.util.List;

/**
 * The category menu: each CategoryOneEntity is a group row and its getChildlist() entries are the
 * child rows. The group marker follows the entity's expand flag.
 */
public class categoryExpandableAdapter extends BaseExpandableListAdapter{

	private Context context;
	private List<CategoryOneEntity> list;

	public categoryExpandableAdapter(Context context, List<CategoryOneEntity> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		// A null list gives zero groups.
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose child list is null counts as having no children. getGroupView then hides
		// its marker.
		return list.get(groupPosition).getChildlist() == null ?
				0 : list.get(groupPosition).getChildlist().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The widget asks only for child positions below getChildrenCount, so the child list is
		// non-null when this runs.
		return list.get(groupPosition).getChildlist().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The group id is its position in the list.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within a group: the first child of every group has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Tells the widget that ids stay bound to items across data changes. With position-based
		// ids, that holds only while the order and contents of the list stay the same.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupHolder holder;
		if(convertView == null){
			// Inflated with the parent so the row keeps its eplv_item_height height.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_category_group, parent, false);
			// The holder is attached below so a reused group row skips both lookups.
			holder = new GroupHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.marker = (ImageView) convertView.findViewById(R.id.iv_marker);
			convertView.setTag(holder);
		}else{
			holder = (GroupHolder) convertView.getTag();
		}
		CategoryOneEntity categoryOneEntity = list.get(groupPosition);
		// Title and marker are both set on every call, because a recycled view may come from a
		// different group.
		holder.title.setText(categoryOneEntity.getTitel());
		// Groups without children only open a screen, so they show no marker.
		if(getChildrenCount(groupPosition) > 0){
			// VISIBLE is set explicitly because a recycled view may come from a childless group
			// where the marker was made INVISIBLE.
			holder.marker.setVisibility(View.VISIBLE);
			// For example, a group whose flag is true shows adapter_menu_open even if the widget
			// passes isExpanded false.
			holder.marker.setImageResource(categoryOneEntity.isExpand() ?
					R.drawable.adapter_menu_open : R.drawable.adapter_menu_closed);
		}else{
			// INVISIBLE, not GONE, so the marker still takes up its place in the layout.
			holder.marker.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildHolder holder;
		if(convertView == null){
			// Inflated against the parent without attaching, so the root's layout parameters from
			// XML are kept.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_category_child, parent, false);
			holder = new ChildHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		}else{
			holder = (ChildHolder) convertView.getTag();
		}
		// The child comes from the same lists used for getChildrenCount, so childPosition is
		// within range.
		CategoryTwoEntity categoryTwoEntity = list.get(groupPosition).getChildlist().get(childPosition);
		holder.title.setText(categoryTwoEntity.getTitel());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true for every child allows the list to deliver child click events.
		return true;
	}

	class GroupHolder{
		TextView title;
		ImageView marker;
	}

	class ChildHolder{
		TextView title;
	}
}
