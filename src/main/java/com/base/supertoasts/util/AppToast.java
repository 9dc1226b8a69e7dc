package com.base.supertoasts.util;

import android.content.Context;
import android.view.Gravity;

import com.base.supertoasts.SuperToast;

public class AppToast {

	/**
	 * Only builds and configures the toast. Nothing here displays it.
	 */
	public static  SuperToast toastMsg(Context context,String msg,int duration){
		SuperToast superToast=new SuperToast(context);
		superToast.setText(msg);
		// Horizontally centred at the bottom, with a y offset of 100 to lift it off the edge.
		superToast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM,0,100); //Sets the position of the toast
		superToast.setAnimations(SuperToast.Animations.FADE); //Sets the toast animation style
	    superToast.setDuration(duration); //Sets the duration of the toast
	    superToast.setBackground(SuperToast.Background.BLACK); //Sets the toast background

		return superToast;
	}
	/**
	 * Same as toastMsg except for gravity: centred on both axes with no offset.
	 */
	public static  SuperToast toastMsgCenter(Context context,String msg,int duration){
		SuperToast superToast=new SuperToast(context);
		superToast.setText(msg);
		superToast.setGravity(Gravity.CENTER,0,0); //Sets the position of the toast
		superToast.setAnimations(SuperToast.Animations.FADE); //Sets the toast animation style
	    superToast.setDuration(duration); //Sets the duration of the toast
	    superToast.setBackground(SuperToast.Background.BLACK); //Sets the toast background

		return superToast;
	}
	/**
	 * Same as toastMsg except for gravity: top-centred with no offset.
	 */
	public static  SuperToast toastMsgTopCenter(Context context,String msg,int duration){
		SuperToast superToast=new SuperToast(context);
		superToast.setText(msg);
		superToast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP,0,0); //Sets the position of the toast
		superToast.setAnimations(SuperToast.Animations.FADE); //Sets the toast animation style
	    superToast.setDuration(duration); //Sets the duration of the toast
	    superToast.setBackground(SuperToast.Background.BLACK); //Sets the toast background

		return superToast;
	}
}
