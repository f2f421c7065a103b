package com.prirazo.lxpark.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.prirazo.lxpark.R;

/**
 * A message with two buttons whose labels the caller sets: dialog_bothremind_content,
 * dialog_bothremind_forget (确定 until set) and dialog_bothremind_retry (取消 until set).
 * The content view is set here, so callers can look the views up right after show(); the window
 * gravity and y offset are left to the caller.
 */
public class BothRemindDialog extends Dialog {

	public BothRemindDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_bothremind);
		// The rounded white card of the layout is the only background.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
