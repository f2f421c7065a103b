package com.prirazo.lxpark.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.prirazo.lxpark.R;

/**
 * Shows one car photo: dialog_carphoto_photo (the caller loads the image into it),
 * dialog_carphoto_del (关闭) and dialog_carphoto_view (the whole card).
 * The content view is set here, so callers can look the views up right after show(); the window
 * gravity and y offset are left to the caller.
 */
public class CarPhotoDialog extends Dialog {

	public CarPhotoDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_carphoto);
		// The rounded white card of the layout is the only background.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
