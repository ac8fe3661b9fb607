/*
 * Feeds the picture grid. Each cell shows the cached file from Netxiaotu.Local for its PicInfo, or
 * a blank image until that file exists, with a label built from the name and the count.
 */
package com.pelretro.prncPS;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellenex.yeexm.FileUtil;
import com.mellenex.yeexm.PicInfo;

import java.io.File;
import java.util.List;

public class XiaoimgAdapter extends BaseAdapter {

	/**
	 * Holds the list object it was given. setList swaps it without notifying the view, while
	 * changeData also triggers a redraw.
	 */
	private List<PicInfo> list;
	private LayoutInflater inflater;

	public XiaoimgAdapter(List<PicInfo> list, LayoutInflater inflater) {
		this.list = list;
		this.inflater = inflater;
	}

	public void setList(List<PicInfo> list) {
		this.list = list;
	}

	// 改变数据源
	public void changeData(List<PicInfo> list) {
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
		// Positions double as ids, so ids do not stay stable when the list is replaced.
		return position;
	}

	/**
	 * Keeps the two child views on the cell through setTag, so recycled cells skip findViewById.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView textView;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PicInfo info = list.get(position);
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.grid1_img, null);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.grid_img);
			TextView textView = (TextView) convertView.findViewById(R.id.text1);
			ViewHolder holder = new ViewHolder();
			holder.imageView = imageView;
			holder.textView = textView;
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		String image_small = Netxiaotu.Local + "/" + info.getName();
		File file = new File(image_small);
		if (file.isFile()) {
			holder.imageView.setImageBitmap(BitmapFactory
					.decodeFile(image_small));
			holder.textView.setText(FileUtil.getFileNameNoEx(info.getName())
					+ "(" + info.getNum() + ")");
		} else {
			// Clearing the image is needed because convertView may be a recycled cell still
			// showing another picture.
			holder.imageView.setImageBitmap(null);
			holder.textView.setText(FileUtil.getFileNameNoEx(info.getName())
					+ "(" + info.getNum() + ")");
		}
		return convertView;
	}

}
