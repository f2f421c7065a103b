package com.prirazo.lxpark.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.prirazo.lxpark.R;

/**
 * Switching a car's automatic payment on or off: dialog_both_title, dialog_both_content,
 * dialog_both_sure and dialog_both_cancel, all texts set by the caller (提示 / 确定 / 取消 until then).
 * The content view is set here, so callers can look the views up right after show(); the window
 * gravity and y offset are left to the caller.
 */
public class AutoPayDialog extends Dialog {

	public AutoPayDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_autopay);
		// The rounded white card of the layout is the only background.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
