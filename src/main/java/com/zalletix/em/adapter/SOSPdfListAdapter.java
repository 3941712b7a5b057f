/*
 * Lists comma-separated strings, showing the first field as a title and the second as a date. Rows
 * are reused through a SOSpdfView holder kept as the tag. getItem returns null and getItemId 0 for
 * every row, so callers must go by position.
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

public class SOSPdfListAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private LayoutInflater listContainer;
	
	public SOSPdfListAdapter(Context context, List list) {
		super();
		this.context = context;
		this.list = list;
		this.listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SOSpdfView sospdfView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.sos_pdf_info, null);
			sospdfView = new SOSpdfView();
			sospdfView.sospdftitle = (TextView) convertView.findViewById(R.id.sospdf_title);
			sospdfView.sospdfdate = (TextView) convertView.findViewById(R.id.sospdf_date);
			convertView.setTag(sospdfView);
		} else {
			sospdfView = (SOSpdfView) convertView.getTag();
		}
		// each entry is "title,date"
		String[] arrStr = list.get(position).split(",");
		// "Manual,2020" fills both fields; a string with no comma yields one element, so arrStr[1]
		// throws ArrayIndexOutOfBoundsException, and fields after the second are not shown.
		sospdfView.sospdftitle.setText(arrStr[0]);
		sospdfView.sospdfdate.setText(arrStr[1]);
		return convertView;
	}

	static class SOSpdfView {
		public TextView sospdftitle,sospdfdate;
	}
}
