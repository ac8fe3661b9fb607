/*
 * Feeds a list of bitmaps to a grid, one ImageView per item, and reuses row views through a holder
 * kept in each view's tag.
 */
package com.mellenex.yeexm;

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
  public  ImgAdapter (List<Bitmap> list,LayoutInflater infa){
	  this.list=list;
	  this.infa=infa;
  }
  /**
   * Unlike changeData, this swaps the list without notifying, so the grid shows the new list only
   * after the next notifyDataSetChanged.
   */
  public void setList(List<Bitmap> list) {
	this.list = list;
  }
  public void changeData(List<Bitmap> list){
	  this.list = list;
	  this.notifyDataSetChanged();
  }
  public int getCount() {
	return list.size();
  }

  public Object getItem(int position) {
	return list.get(position);
  }

  public long getItemId(int position) {
	return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
	Bitmap bitmap=list.get(position);
	// A view is inflated and given a holder only when no recycled view is offered; recycled views
	// already carry their holder in the tag.
	if(convertView==null){
		convertView=infa.inflate(R.layout.grid_img, null);
		ImageView imageView=(ImageView)convertView.findViewById(R.id.grid_img);
		viewHolder vh=new viewHolder();
		vh.imageView=imageView;
		convertView.setTag(vh);
	}
	viewHolder vh=(viewHolder)convertView.getTag();
	vh.imageView.setImageBitmap(bitmap);
	return convertView;
  }
  
  class viewHolder{
	  ImageView imageView;
  }

}
