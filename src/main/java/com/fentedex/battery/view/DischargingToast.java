package com.fentedex.battery.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.util.CommonUtils;

/**
 * Discharging reminder from the service: the named foreground app drains the battery fast.
 */
public class DischargingToast extends CustomToastBase {
	public DischargingToast(Context context) {
		super(context);
	}

	public static DischargingToast makeText(Context context, String packageName, int duration) {
		final DischargingToast result = new DischargingToast(context);

		String appName = CommonUtils.getNameByPackage(context, packageName);
		View v = LayoutInflater.from(context).inflate(R.layout.layout_custom_uninstall_app_toast, null);
		TextView tipsText = (TextView) v.findViewById(R.id.txt_uninstall_app_tips);
		tipsText.setText(context.getString(R.string.discharging_app_tips, appName != null ? appName : packageName));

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
