/*
 * Builds and shows a confirmation dialog in which both buttons end the calling activity, and the
 * negative button first tries to open a market page. Nothing is kept once the dialog is shown.
 */
package com.mellenex.yeexm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class ExitDialog {
	private Context context;
	
	/**
	 * Both button handlers cast this context to Activity, so only an Activity may be passed here.
	 */
	public ExitDialog(Context context) {
		this.context = context;
	}
	
	public void showDialog() {
		Dialog dialog=new AlertDialog.Builder(context)
		.setIcon(R.drawable.dialog_icon)//设置对话框标题中显示的图
		.setTitle(context.getString(R.string.taitou)) //设置对话框标题中显示的文字
		.setMessage(context.getString(R.string.alteout)) //设置对话框内容中显示的文字
		.setNegativeButton(context.getString(R.string.no1), new DialogInterface.OnClickListener() {
        	@Override
        	public void onClick(DialogInterface dialog, int which) {
        		Intent itn = new Intent(Intent.ACTION_VIEW);
        		// Opens this app's own market page before finishing, when something handles the
        		// market scheme.
        		itn.setData(Uri.parse("market://details?id=com.mellenex.yeexm"));
        		// If no app handles the market link, ActivityNotFoundException is only logged and
        		// finish still runs afterwards.
        		try {
        			context.startActivity(itn);
        		} catch (ActivityNotFoundException e) {
        			e.printStackTrace();
        		}
        		
        		((Activity) context).finish();
        	}
		}).setPositiveButton(context.getString(R.string.yes1),new DialogInterface.OnClickListener() { //响应Ok按钮的事件
        	public void onClick(DialogInterface dialog, int which) { 
        		((Activity) context).finish(); //结束当前的activity的生命周期
			}
		}).create();
		dialog.show();
	}
}
