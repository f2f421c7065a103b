package com.prirazo.lxpark.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.prirazo.lxpark.R;

/**
 * The loading spinner shown while a request runs. Made through createDialog; the caller shows and
 * dismisses it. A tap outside does not close it; the back key does.
 */
public class ProgressDialogBar extends Dialog {

	private ProgressDialogBar(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progress_bar);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// No dimming: the page under the spinner stays readable.
		getWindow().setDimAmount(0f);
		setCanceledOnTouchOutside(false);
	}

	/** A new, not yet shown spinner dialog for the given activity. */
	public static ProgressDialogBar createDialog(Context context) {
		return new ProgressDialogBar(context);
	}
}
