/*
 * Supplies a list of bitmaps to an AdapterView, one ImageView per item, with item ids equal to
 * positions.
 */
package com.pelretro.prncPS;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class ImgAdapter extends BaseAdapter {
	private List<Bitmap> list;
	private LayoutInflater infa;

	public ImgAdapter(List<Bitmap> list, LayoutInflater infa) {
		this.list = list;
		this.infa = infa;
	}

	/**
	 * Swaps the list without notifying the view; changeData does the same and then calls
	 * notifyDataSetChanged so the grid redraws.
	 */
	public void setList(List<Bitmap> list) {
		this.list = list;
	}
	
	public void changeData(List<Bitmap> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bitmap bitmap = list.get(position);
		ImageView imageView;
		// A new row is inflated only when none is recycled; the holder kept in its tag saves the
		// findViewById lookup when a view is reused.
		if (convertView == null) {
			convertView = infa.inflate(R.layout.grid_img, null);
			imageView = (ImageView) convertView.findViewById(R.id.grid_img);
			viewHolder vh = new viewHolder();
			vh.imageView = imageView;
			convertView.setTag(vh);
		}
		viewHolder vh = (viewHolder) convertView.getTag();
		vh.imageView.setImageBitmap(bitmap);
		return convertView;
	}

	class viewHolder {
		ImageView imageView;
	}

}
