/*
 * Adapter that shows each csavelistviewdata string in a row of R.layout.savelist. It inflates the
 * layout only when the list passes no view to reuse, then writes str into savelist_text.
 */
package com.nortenor.jinrou_oto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class savelistview extends ArrayAdapter<csavelistviewdata> {
	private LayoutInflater li;
	agam gm;
	/**
	 * con keeps the context given to the constructor.
	 */
	Context con;

	public savelistview(Context context, int textViewResourceId,
		   ArrayList<csavelistviewdata> items) {
		super(context, textViewResourceId, items);
		this.li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.con = context;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		// 表示すべきデータの取得
		csavelistviewdata item = this.getItem(position);

		// ビューを受け取る
		View view = convertView;
		// A recycled view already has the row layout, so only its text changes.
		if (view == null) {
			// 受け取ったビューがnullなら新しくビューを生成
			view = li.inflate( R.layout.savelist, null);
		}

		// タイトル
		TextView text;
		text = view.findViewById(R.id.savelist_text);
		text.setText(item.str);


		return view;
	}

}
