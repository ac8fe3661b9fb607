/*
 * Builds and shows an exit confirmation dialog, taking its icon, title and message from resources.
 * Both button handlers cast the context to Activity and finish it, so the constructor must receive
 * an Activity.
 */
package com.pelretro.prncPS;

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
    public ExitDialog(Context context) {  
        this.context = context;  
    }  
  
    public void showDialog() {  
  
        // The negative button is the one that leaves for the market page; the positive button only
        // closes the activity.
        Dialog dialog = new AlertDialog.Builder(context)  
                .setIcon(R.drawable.dialog_icon)  
                .setTitle(context.getString(R.string.taitou))  
                .setMessage(context.getString(R.string.alteout))  
                .setNegativeButton(context.getString(R.string.no1),  
                        new DialogInterface.OnClickListener() {  
  
                            @Override  
                            public void onClick(DialogInterface dialog,  
                                    int which) {  
                                // Opens this app's market page through a VIEW intent, when an
                                // installed app handles market links, and then finishes the activity.
                                Intent intent=new Intent(Intent.ACTION_VIEW);
    							intent.setData(Uri.parse("market://details?id=com.mellenex.yeexm"));
    							// With no app to handle the market link, startActivity throws
    							// ActivityNotFoundException, which is printed, and the activity
    							// still finishes below.
    							try {
    								context.startActivity(intent);
    							} catch (ActivityNotFoundException e) {
    								e.printStackTrace();
    							}
    							((Activity)context).finish();
                            }  
                        })  
                .setPositiveButton(context.getString(R.string.yes1),  
                        new DialogInterface.OnClickListener() {  
  
                            // Finishes the activity without starting anything else.
                            @Override  
                            public void onClick(DialogInterface dialog,  
                                    int which) {  
                                ((Activity) context).finish();  
                            }  
                        }).create();// 创建  
        // 显示对话框  
        dialog.show();  
    }  
}
