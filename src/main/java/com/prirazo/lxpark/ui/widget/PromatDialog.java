package com.prirazo.lxpark.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.prirazo.lxpark.R;

/**
 * A prompt: dialog_promat_content, dialog_promat_sure (确定) and dialog_promat_del (关闭).
 * The content view is set here, so callers can look the views up right after show(); the window
 * gravity and y offset are left to the caller.
 */
public class PromatDialog extends Dialog {

	public PromatDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_promat);
		// The rounded white card of the layout is the only background.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
