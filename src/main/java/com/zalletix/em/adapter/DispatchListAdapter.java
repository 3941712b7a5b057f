/*
 * Binds a list of string-keyed maps, one per dispatch record, to rows of the dispatch_list_item
 * layout. getView reuses a recycled row through the holder kept in its tag, shades rows by
 * position parity and turns the one-letter status code into a label.
 */
package com.zalletix.em.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privomex.lsh.R;

import java.util.List;
import java.util.Map;

public class DispatchListAdapter extends BaseAdapter
{
	private Context context;
	
	private LayoutInflater listContainer;// 视图容器
	private List<Map<String, Object>> list; // 数据集合
	
	/**
	 * Holds one row's text views so that recycled rows skip findViewById; stored as the row's tag.
	 */
	static class DispatchListItemView
	{
		public TextView dispatchItemId;//派工单ID
		public TextView dispatchItemName;//客户姓名
		public TextView dispatchItemState;//单据状态
		public TextView dispatchItemDesc;//故障描述
		public TextView dispatchItemMachId;//机器号
		public TextView dispatchItemDate;//发送时间
	}
	
	/**
	 * The list is stored as given; getCount reads its size on each call.
	 */
	public DispatchListAdapter(Context context, List<Map<String, Object>> list)
	{
		this.context = context;
		this.list = list;
		this.listContainer = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return null;
	}
	
	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		DispatchListItemView listItemView = null;
		Map<String, Object> map = list.get(position);
		
		// A null convertView means there is no row to recycle: the layout is inflated and its
		// views are looked up once. Otherwise the holder saved in the tag is reused.
		if (convertView == null)
		{
			convertView = listContainer.inflate(R.layout.dispatch_list_item, null);
			listItemView = new DispatchListItemView();
			listItemView.dispatchItemId = (TextView) convertView.findViewById(R.id.dispatch_item_id);
			listItemView.dispatchItemName = (TextView) convertView.findViewById(R.id.dispatch_item_name);
			listItemView.dispatchItemState = (TextView) convertView.findViewById(R.id.dispatch_item_state);
			listItemView.dispatchItemDesc = (TextView) convertView.findViewById(R.id.dispatch_item_desc);
			listItemView.dispatchItemMachId = (TextView) convertView.findViewById(R.id.dispatch_item_machId);
			listItemView.dispatchItemDate = (TextView) convertView.findViewById(R.id.dispatch_item_date);
			convertView.setTag(listItemView);
		}else
		{
			listItemView = (DispatchListItemView) convertView.getTag();
		}
		// Even positions (0, 2, ...) use the eee9e9 drawable and odd ones use wheat; setting it in
		// both branches keeps a recycled row from holding the other shade.
		if (position % 2 == 0)
		{
			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eee9e9));//odd--eee9e9 even--wheat
		}else
		{
			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wheat));//odd--eee9e9 even--wheat
		}
		
		
		// Each key must map to a non-null value, because toString is called on every lookup; a
		// missing key throws a NullPointerException.
		listItemView.dispatchItemId.setText(map.get("SMSIndex").toString());
		listItemView.dispatchItemName.setText(map.get("CustomerName").toString());
		
		// Codes are matched exactly and case-sensitively: A, S, T, X, C and D each get their own
		// label, and anything else gets the unknown label.
		String strState = map.get("status").toString();
		if (strState.equals("A")){
			strState="已派工";
		} else if(strState.equals("S")){
			strState="延迟派工";
		}else if(strState.equals("T")){
			strState="转移";
		}else if(strState.equals("X")){
			strState="删除";
		}else if(strState.equals("C")){
			strState="确认";
		}else if(strState.equals("D")){
			strState="未派工";
		}else {
			strState="未知";
		}

		listItemView.dispatchItemState.setText(strState);
		listItemView.dispatchItemDesc.setText(map.get("ProblemDesc").toString());
		listItemView.dispatchItemMachId.setText(map.get("SerialNo").toString());
		listItemView.dispatchItemDate.setText(map.get("SMSTime").toString());
		
		return convertView;
	}

}
