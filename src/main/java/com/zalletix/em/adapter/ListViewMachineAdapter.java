/*
 * Shows Machine objects as rows of a caller-supplied layout; each row's single text view shows the
 * machine number followed by its category in parentheses.
 */
package com.zalletix.em.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.zalletix.em.bean.Machine;

import java.util.List;

public class ListViewMachineAdapter extends BaseAdapter
{
	private List<Machine> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 项目视图资源

	private Context context;

	static class ListItemView
	{ // 自定义控件集合
		public TextView machineNO;// 机器号
	}

	/**
	 * The raw List is stored as List<Machine>, so every element must be a Machine or the read in
	 * getView throws a ClassCastException. The layout passed in must contain
	 * machine_listitem_machineNO.
	 */
	public ListViewMachineAdapter(Context context, List data,
			int resource)
	{
		this.context = context;
		// 在实现构造函数中，将传进来的因子赋给对应的因子
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		listItems = data;
	}

	@Override
	public int getCount()
	{
		// 返回数据集合的大小
		return listItems.size();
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
	public View getView(int position, View convertView, ViewGroup parent)
	{

		ListItemView listItemView = null;
		// Views are looked up only when a row is first inflated; recycled rows get the holder back
		// from their tag.
		if (convertView == null)
		{
			convertView = listContainer.inflate(itemViewResource, null);

			listItemView = new ListItemView();
			listItemView.machineNO = (TextView) convertView
					.findViewById(R.id.machine_listitem_machineNO);

			convertView.setTag(listItemView);
		} else
		{
			listItemView = (ListItemView) convertView.getTag();
		}
		Machine machine = listItems.get(position);
		// For number M1 and category A, the row reads M1(A).
		listItemView.machineNO.setText(machine.getMachineNO()+"("+machine.getMachineCategory()+")");
		return convertView;
	}
	
	
}
