/*
 * Builds and shows Android alert and progress dialogs from caller-supplied texts, icons and a
 * DialogUtil.DialogCallback. Each builder sets only the parts whose arguments are given, such as a
 * non-zero icon or non-empty text. Button presses and cancellation are forwarded to the callback.
 * Alert dialogs are shown at once, while progress dialogs are returned unshown for the caller to
 * show and dismiss.
 */
package com.fenredor.wubendistribution.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

public class DialogHelper {


    /**
     * Tapping an item calls clickItems with the item's index as which; the negative button has no
     * listener, so it only dismisses the dialog.
     */
    public static void showItemsDialog(Context context, String[] items, DialogInterface.OnClickListener clickItems){
        new AlertDialog.Builder(context)
    	.setItems(items, clickItems)
    	.setNegativeButton("取消", null).setTitle("请选择操作")
    	.show();
    }
    
    public static void showItemsDialog(Context context, String title, String[] items, DialogInterface.OnClickListener clickItems){
        new AlertDialog.Builder(context)
	    	.setItems(items, clickItems)
	    	.setNegativeButton("取消", null).setTitle(title)
	    	.show();
    }

    /**
     * An icon id of 0 means no icon. The positive button is always added, even for empty okStr.
     * The negative button is skipped only when cancelStr equals "", so a null cancelStr passes the
     * check.
     */
    public static void showTransport(Context context, int drawble, String msg, String title, String okStr, String cancelStr, View v, final DialogUtil.DialogCallback dialogCallback) 
    {

    	AlertDialog.Builder builder = new AlertDialog.Builder (context);
    	if (drawble!=0)
    		builder.setIcon (drawble);
    	
    	builder.setMessage (msg);		
    	builder.setTitle (title);	
    	
    	builder.setView(v);
    	builder.setPositiveButton (okStr, new DialogInterface.OnClickListener()
				{
		
					@Override
					public void onClick (DialogInterface dialog, int which)
					{
						try {
							if (dialogCallback!=null)
								dialogCallback.callbackOk () ;
						} catch (Exception e) {
							e.printStackTrace();
						}
					
					}
		
				});
		
		if(!"".equals(cancelStr))
		{
			builder.setNegativeButton (cancelStr, new DialogInterface.OnClickListener()
				{
		
					@Override
					public void onClick (DialogInterface dialog, int which)
					{
						try {
							if (dialogCallback!=null)
								dialogCallback.callbackCancel () ;
						} catch (Exception e) {
		
						}
					
					}
		
				});
		}

    	
		AlertDialog dialog = builder.create();
		// Cancelling with back or an outside touch is routed to callbackCancel, just like the
		// negative button.
		dialog.setOnCancelListener (new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel (DialogInterface dialog)
			{
				try {
					dialogCallback.callbackCancel () ;
				} catch (Exception e) {

				}			
			}		
		});
		dialog.show ();
    }
    
    /**
     * No button texts are passed on, so the callback is attached to nothing and only back-press
     * cancellation can close the dialog for the user.
     */
    public static ProgressDialog createProgress (Context context, final DialogUtil.DialogCallback dialogCallback)
    {
    	return createProgressDialog(context, 0, null, "Loading...", null, null, dialogCallback, true);
    } 

    public static ProgressDialog createProgress (Context context)
    {
    	return createProgressDialog(context, 0, null, null, null, null, null, false);
    } 
    
    /**
     * The ok button is added for any non-null okStr, even an empty one, but the cancel button
     * needs a non-empty cancelStr. setButton and setButton2 fill the positive and negative slots.
     */
    public static ProgressDialog createProgressDialog (Context context, int drawble, String title, String msg, String okStr, String cancelStr, final DialogUtil.DialogCallback dialogCallback, boolean isCancel)
    {
    	ProgressDialog pDialog =  new ProgressDialog(context);
    	if(drawble!=0)
    		pDialog.setIcon(drawble);
    	if(title!=null)
    		pDialog.setTitle(title);
    	if(msg!=null)
    		pDialog.setMessage(msg);
    	pDialog.setCancelable(isCancel);
    	if (okStr!=null)
    	pDialog.setButton(okStr, new DialogInterface.OnClickListener() {
		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialogCallback!=null)
					dialogCallback.callbackOk () ;
	
				}
	
			});
		if (cancelStr!=null && !"".equals(cancelStr)) {
			pDialog.setButton2(cancelStr, new DialogInterface.OnClickListener() {
		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialogCallback!=null)
					dialogCallback.callbackCancel () ;
	
				}
	
			});
		}
		return pDialog;
    }
    
    /**
     * Both buttons are skipped for null or empty text. The cancel listener is attached only when
     * cancel is true; for example, okStr "OK", cancelStr "" and cancel false give a single-button
     * dialog that back cannot close.
     */
    public static void showDialog (Context context, int drawable, String title, String message, String okStr, String cancelStr, final DialogUtil.DialogCallback dialogCallback, boolean cancel) 
	{
    	AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		if (message!=null)
			dialog.setMessage(message);
		
		if (title!=null)
			dialog.setTitle(title);
	
		if (drawable!=0)
			dialog.setIcon (drawable);
		
		if (!TextUtils.isEmpty(okStr))
			dialog.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialogCallback!=null)
						dialogCallback.callbackOk () ;
				}
			});
			
		if (!TextUtils.isEmpty(cancelStr)) {
			dialog.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialogCallback!=null)
					dialogCallback.callbackCancel () ;
		
				}
		
			});
		}
		AlertDialog alertDialog = dialog.create();
		alertDialog.setCancelable(cancel);
		if(cancel)
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if(dialogCallback!=null)
						dialogCallback.callbackCancel();
					
				}
				
			});

		// The context must be an Activity, or this cast throws ClassCastException. The dialog is
		// not shown while the activity is finishing.
		Activity activity = (Activity)context;
		if (!activity.isFinishing())
			alertDialog.show ();
	}

}
