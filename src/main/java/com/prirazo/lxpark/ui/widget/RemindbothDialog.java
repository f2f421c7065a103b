package com.prirazo.lxpark.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.prirazo.lxpark.R;

/**
 * A confirm dialog: a message, a cancel button (dialog_both_parkapp_return, 取消) and a confirm
 * button (dialog_both_parkapp_sure, 确定 unless the caller gives another label).
 * The content view is set here, so callers can use it right after show(); the window gravity and
 * y offset are left to the caller.
 */
public class RemindbothDialog extends Dialog {

	private TextView content;
	private TextView sure;
	private TextView cancel;

	public RemindbothDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_remindboth);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		content = (TextView) findViewById(R.id.dialog_both_parkapp_content);
		sure = (TextView) findViewById(R.id.dialog_both_parkapp_sure);
		cancel = (TextView) findViewById(R.id.dialog_both_parkapp_return);
	}

	/**
	 * One listener for both buttons: it tells them apart by v.getId(). label is the confirm
	 * button's text (ignored when null or empty).
	 */
	public void setButtonOnClickListener(View.OnClickListener listener, String label) {
		if (label != null && !label.equals("")) {
			sure.setText(label);
		}
		sure.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
	}

	/** The message shown above the buttons. */
	public void setProgressMsg(String msg) {
		content.setText(msg);
	}
}
