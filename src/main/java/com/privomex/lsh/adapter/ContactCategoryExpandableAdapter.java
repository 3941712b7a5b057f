/*
 * Shows a two-level contact list. Groups are CategoryOneEntity2 items that show their title.
 * Children are the CategoryTwoEntity2 entries in each group's child list, shown with a title,
 * phone and address lines, and a collapsible content section. Both kinds of row are inflated anew
 * on every call, so each holder only gathers views for that one bind. Each child row wires three
 * taps: the first phone line dials, the address opens ShopInfoActivity with a map of the shop's
 * fields, and the title bar toggles the entity's expand flag and the content visibility together.
 */
package com.privomex.lsh.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.activity.ShopInfoActivity;
import com.privomex.lsh.model.CategoryOneEntity2;
import com.privomex.lsh.model.CategoryTwoEntity2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactCategoryExpandableAdapter extends BaseExpandableListAdapter{

	private Context context;
	/**
	 * Held by reference as passed in. A null list makes the adapter report zero groups and zero
	 * children, yet getGroup and getChild index into it without any guard.
	 */
	private List<CategoryOneEntity2> list;
	
	public ContactCategoryExpandableAdapter(Context context, List<CategoryOneEntity2> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null list gives 0; otherwise a group whose child list is null also gives 0; otherwise
		// the result is the child list's size. groupPosition must be in range, since list.get is
		// called unchecked.
		return list == null ? 0 : list.get(groupPosition).getChildlist() == null ?
				0 : list.get(groupPosition).getChildlist().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getChildlist().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves, so group 3 has id 3.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupHolder groupholder = new GroupHolder();
		// convertView is ignored and a new view is inflated each time, so no recycled group view
		// can carry an earlier group's title.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_categoryone2, null);
		groupholder.title = (TextView) convertView.findViewById(R.id.tv_titel);
		CategoryOneEntity2 categoryOneEntity = list.get(groupPosition);
		groupholder.title.setText(categoryOneEntity.getTitel());
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		final ChildHolder childholder = new ChildHolder(); 
		// Because the row is always freshly inflated, the content visibility must be restored from
		// the entity below, not from the old view.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_us, null);
		childholder.title = (TextView)convertView.findViewById(R.id.title);
		childholder.tel2=(TextView)convertView.findViewById(R.id.tel2);
		childholder.tel1=(TextView)convertView.findViewById(R.id.tel1);
		childholder.address=(TextView)convertView.findViewById(R.id.address);
		childholder.title_layout = (RelativeLayout) convertView.findViewById(R.id.title_layout);
		childholder.content = (LinearLayout) convertView.findViewById(R.id.content);
		childholder.img = (ImageView) convertView.findViewById(R.id.img);
		
		CategoryOneEntity2 categoryOneEntity = list.get(groupPosition);
		final CategoryTwoEntity2 categoryTwoEntity2 = categoryOneEntity.getChildlist().get(childPosition);

		childholder.title.setText(categoryTwoEntity2.getTitel());
		// Each line is a prefix resource string followed directly by the value, with no separator
		// added here.
		childholder.tel1.setText(context.getResources().getString(R.string.navigation_pop_1) + categoryTwoEntity2.getTel());
		childholder.tel2.setText(context.getResources().getString(R.string.navigation_pop_2) + categoryTwoEntity2.getTel());
		childholder.address.setText(context.getResources().getString(R.string.navigation_pop_3) + categoryTwoEntity2.getAddress());
		// A collapsed entry uses GONE rather than INVISIBLE, so the hidden section takes no space
		// and the row shrinks to its title.
		childholder.content.setVisibility(categoryTwoEntity2.isExpand() ? View.VISIBLE : View.GONE);

		childholder.tel1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				// The number is appended after the tel: scheme as it stands, with no trimming or
				// encoding.
				intent.setData(Uri.parse("tel:" + categoryTwoEntity2.getTel()));
				context.startActivity(intent);
			}
		});
		childholder.address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keys match the ones SearchShopAdapter reads from its rows (s_name, s_tel,
				// s_addr, s_lat, s_lng).
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("s_province_city_district", "");
				map.put("s_name", categoryTwoEntity2.getTitel());
				map.put("s_lng", categoryTwoEntity2.getLng());
				map.put("s_addr", categoryTwoEntity2.getAddress());
				map.put("s_lat", categoryTwoEntity2.getLat());
				map.put("s_tel", categoryTwoEntity2.getTel());

				Intent intent = new Intent(context, ShopInfoActivity.class);
				// HashMap implements Serializable, so the cast succeeds and selects the
				// Serializable overload of putExtra.
				intent.putExtra("shopInfo", (Serializable) map);
				context.startActivity(intent);
			}
		});

		// The tap updates both the entity flag and the live view, so the change shows at once
		// without calling notifyDataSetChanged.
		childholder.title_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The expanded flag lives on the entity, so it survives rebuilding the row, which
				// applies it above.
				if (categoryTwoEntity2.isExpand()) {
					categoryTwoEntity2.setExpand(false);
					childholder.content.setVisibility(View.GONE);
				} else {
					categoryTwoEntity2.setExpand(true);
					childholder.content.setVisibility(View.VISIBLE);
				}
			}
		});
	
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class ChildHolder{
		TextView title;
		TextView tel1;
		TextView tel2;
		TextView address;
		RelativeLayout title_layout;
		LinearLayout content;
		ImageView img;
	}

	class GroupHolder{
		TextView title;
		ImageView iv_right;
	}
}
