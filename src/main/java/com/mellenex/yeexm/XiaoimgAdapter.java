/*
 * Adapter that shows a list of PicInfo items as grid cells, each with an image decoded from a file
 * under /sdcard/shui/temp/ and a caption built from the name and its number. changeData swaps the
 * list and redraws, while setList swaps it without notifying the view.
 */
package com.mellenex.yeexm;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public class XiaoimgAdapter extends BaseAdapter {

	private LayoutInflater infa;
	private List<PicInfo> list;

	public XiaoimgAdapter(List<PicInfo> list, LayoutInflater infa) {
		this.list = list;
		this.infa = infa;
	}

	/**
	 * There is no notifyDataSetChanged call, so the grid shows the new list only after something
	 * else refreshes it.
	 */
	public void setList(List<PicInfo> list) {
		this.list = list;
	}

	public void changeData(List<PicInfo> list) {
		this.list = list;
		this.notifyDataSetChanged();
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

		PicInfo pi = list.get(position);

		viewHolder vh;
		// Only new cells are inflated and have their two child views cached in a holder; recycled
		// cells reuse the tag set here.
		if (convertView == null) {
			convertView = infa.inflate(R.layout.grid1_img, null);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_img);
			TextView textView = (TextView) convertView.findViewById(R.id.text1);
			vh = new viewHolder();
			vh.imageView = imageView;
			vh.textView = textView;
			convertView.setTag(vh);
		}
		vh = (viewHolder) convertView.getTag();
		String pathName = "/sdcard/shui/temp/" + pi.getName();
		File file = new File(pathName);
		if (file.isFile()) {
			vh.imageView.setImageBitmap(BitmapFactory.decodeFile(pathName));
			// The caption is the result of getFileNameNoEx on the name followed by the number in
			// parentheses; with num 3 it ends in (3).
			vh.textView.setText(FileUtil.getFileNameNoEx(pi.getName()) + "(" + pi.getNum() + ")");
		} else {
			// Clearing the image is needed because a recycled cell would otherwise keep the
			// previous item's picture.
			vh.imageView.setImageBitmap(null);
			vh.textView.setText(FileUtil.getFileNameNoEx(pi.getName()) + "(" + pi.getNum() + ")");
		}

		return convertView;
	}

	class viewHolder {

		ImageView imageView;
		TextView textView;
	}
}
