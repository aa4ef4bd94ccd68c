package com.fentedex.battery.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eightytechnology.battery.R;

/**
 * Shown over the system App-info screen: tells the user to stop the named app there.
 */
public class StopToast extends CustomToastBase {
	public StopToast(Context context) {
		super(context);
	}

	public static StopToast makeText(Context context, CharSequence text, int duration) {
		final StopToast result = new StopToast(context);

		View v = LayoutInflater.from(context).inflate(R.layout.layout_custom_uninstall_app_toast, null);
		TextView tipsText = (TextView) v.findViewById(R.id.txt_uninstall_app_tips);
		tipsText.setText(context.getString(R.string.stop_app_tips, text));

		ImageView img_delete = (ImageView) v.findViewById(R.id.img_delete);
		img_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				result.hide();
			}
		});

		result.contentView = v;
		result.duration = duration;
		return result;
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		layoutParams.windowAnimations = R.style.custom_toast_anim_view;
	}
}
