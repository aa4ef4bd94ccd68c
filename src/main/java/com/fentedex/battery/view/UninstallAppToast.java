/*
 * Builds a toast-style view that shows a formatted uninstall tip and a close icon. makeText
 * inflates the layout, fills in the tip, and wires the icon to hide the same toast. It then hands
 * the view and duration to the CustomToastBase fields, and init adds the custom window animation.
 */
package com.fentedex.battery.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eightytechnology.battery.R;

/**
 * 仿系统Toast，可响应关闭按钮自动隐藏
 */
public class UninstallAppToast extends CustomToastBase {
	public UninstallAppToast(Context context) {
		super(context);
	}

	public static UninstallAppToast makeText(Context context, CharSequence text,
			int duration) {
		final UninstallAppToast result = new UninstallAppToast(context);

		LayoutInflater inflate = LayoutInflater.from(context);
		View v = inflate.inflate(R.layout.layout_custom_uninstall_app_toast, null);

		TextView txt_uninstall_app_tips = (TextView) v.findViewById(R.id.txt_uninstall_app_tips);
		// The caller's text is passed as the format argument of uninstall_app_tips, so it appears
		// inside the localized sentence rather than on its own.
		String tips = context.getString(R.string.uninstall_app_tips,text);
		txt_uninstall_app_tips.setText(tips);

		ImageView img_delete = (ImageView) v.findViewById(R.id.img_delete);
		img_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (result != null) {

						// Exceptions from hide() are swallowed, so the tap has no effect beyond
						// hiding.
						result.hide();
					}

				} catch (Exception ex) {

				}
			}
		});

		result.contentView = v;
		result.duration = duration;
		return result;
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		// Set after super.init(), so this style overrides any animation the base assigned.
		layoutParams.windowAnimations = R.style.custom_toast_anim_view;
	}
}
