/*
 * Draws a flattened tree of PartsTreeListView nodes from the list given to the constructor. Each
 * node's getType picks the row: type 0 shows price, stock and SOS under a package icon, and type 1
 * shows part number and description beside an expand or collapse icon. A node's level sets its
 * indent. Tapping the stock value calls loadPARTSTNO on the hosting SearchPartsActivity, so the
 * context must be that activity. The adapter reads expansion state from the nodes and never
 * changes it.
 */
package com.zalletix.em.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.zalletix.em.bean.PartsTreeListView;
import com.zalletix.em.ui.parts.SearchPartsActivity;

import java.util.ArrayList;

public class PartsTreeViewAdapter extends ArrayAdapter {

	private ArrayList<PartsTreeListView> mNodeList;
	private Context context;
	private int textViewResourceId;
	private LayoutInflater inflater;
	/**
	 * Decoded once here and shared by every row, so getView does no bitmap decoding.
	 */
	private Bitmap mIconCollapse;
	private Bitmap mIconExpand;
	private Bitmap mIconPackage;
	/**
	 * These match the values that a node's getType returns.
	 */
	final int Type_0 = 0;
	final int Type_1 = 1;

	public PartsTreeViewAdapter(Context c, int resource, ArrayList objects) {
		super(c, resource, objects);
		context = c;
		inflater = LayoutInflater.from(c);
		// getCount and getView read this list directly, so it must hold PartsTreeListView objects
		// or getView fails on the cast.
		mNodeList = objects;
		mIconCollapse = BitmapFactory.decodeResource(c.getResources(), R.drawable.outline_list_collapse);
		mIconExpand = BitmapFactory.decodeResource(c.getResources(), R.drawable.outline_list_expand);
		mIconPackage = BitmapFactory.decodeResource(c.getResources(), R.drawable.orderpackage);
	}

	@Override
	public int getCount() {
		return mNodeList.size();
	}

	/**
	 * Returns the position itself rather than the node, so callers take nodes from the list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The convertView argument is never reused: each call inflates a fresh row, so no old icon
	 * state or visibility carries over.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		TextViewHolder textHolder = null;
		int level = mNodeList.get(position).getLevel();
		int type = getType(position);
		// For a type other than 0 or 1 neither branch runs, and convertView is returned as it was
		// passed in.
		switch (type) {
		case Type_0:
			convertView = inflater.inflate(R.layout.parts_table_listview_info, null);
			textHolder = new TextViewHolder();
			textHolder.parts_item_icon = (ImageView) convertView.findViewById(R.id.parts_item_icon);
			textHolder.text1 = (TextView) convertView.findViewById(R.id.parts_param1);
			textHolder.text2 = (TextView) convertView.findViewById(R.id.parts_value1);
			textHolder.text3 = (TextView) convertView.findViewById(R.id.parts_param2);
			textHolder.text4 = (TextView) convertView.findViewById(R.id.parts_value2);
			textHolder.text5 = (TextView) convertView.findViewById(R.id.parts_param3);
			textHolder.text6 = (TextView) convertView.findViewById(R.id.parts_value3);
			convertView.setTag(textHolder);
			break;
		case Type_1:
			convertView = inflater.inflate(R.layout.parts_table_listview_child, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.parts_tb_text);
			holder.desc = (TextView) convertView.findViewById(R.id.parts_desc);
			holder.icon = (ImageView) convertView.findViewById(R.id.parts_tb_icon);
			convertView.setTag(holder);
			break;
		default:
			break;
		}

		switch (type) {
		case Type_0:
			getColumn(position);
			// Left padding grows 25 px per level: level 0 gives 25 and level 2 gives 75; right
			// padding is set to 0.
			textHolder.parts_item_icon.setPadding((level + 1) * 25, textHolder.parts_item_icon.getPaddingTop(), 0, 
					textHolder.parts_item_icon.getPaddingBottom());
			textHolder.parts_item_icon.setImageBitmap(mIconPackage);
			textHolder.text1.setText("价格:");
			textHolder.text2.setText(mNodeList.get(position).getPrice());
			textHolder.text3.setText("库存:");
			textHolder.text4.setText(mNodeList.get(position).getKucun());
			textHolder.text4.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			// The listener keeps the position and reads the node at click time, then casts the
			// context to SearchPartsActivity and passes the node's SOS and parent.
			textHolder.text4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((SearchPartsActivity)context).loadPARTSTNO(mNodeList.get(position).getSos(),mNodeList.get(position).getParent());
				}
			});
			textHolder.text5.setText("SOS:");
			textHolder.text6.setText(mNodeList.get(position).getSos());
			break;
		case Type_1:
			holder.icon.setPadding((level + 1) * 25, holder.icon.getPaddingTop(), 0, holder.icon.getPaddingBottom());
			holder.text.setText(mNodeList.get(position).getPartsNo());
			holder.desc.setText(mNodeList.get(position).getDesc());
			// A collapsed parent gets the collapse icon and an expanded parent the expand icon. A
			// leaf gets the collapse icon but is made INVISIBLE, so it still takes space and its
			// text lines up with its siblings.
			if (mNodeList.get(position).isMhasChild() && !mNodeList.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconCollapse);
			} else if (mNodeList.get(position).isMhasChild() && mNodeList.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconExpand);
			} else if (!mNodeList.get(position).isMhasChild()) {
				holder.icon.setImageBitmap(mIconCollapse);
				holder.icon.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
		return convertView;
	}

	private int getType(int position) {
		return mNodeList.get(position).getType();
	}

	private int getColumn(int position) {
		return mNodeList.get(position).getColumn();
	}

	class ViewHolder {
		ImageView icon;
		TextView text;
		TextView desc;
	}

	class TextViewHolder {
		ImageView parts_item_icon;
		TextView text1, text2, text3, text4, text5, text6;
	}
}
