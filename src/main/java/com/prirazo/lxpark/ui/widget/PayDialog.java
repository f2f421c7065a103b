package com.prirazo.lxpark.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.prirazo.lxpark.R;

/**
 * A question with confirm and cancel: dialog_pay_content, dialog_pay_sure holding dialog_pay_sure_txt,
 * dialog_pay_order (the cancel area) holding dialog_pay_cancel_txt, and dialog_pay_del (关闭).
 * The content view is set here, so callers can look the views up right after show(); the window
 * gravity and y offset are left to the caller.
 */
public class PayDialog extends Dialog {

	public PayDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_pay);
		// The rounded white card of the layout is the only background.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
