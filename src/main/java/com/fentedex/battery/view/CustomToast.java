/*
 * Builds a toast-style view whose layout carries a close icon. makeText inflates the layout, wires
 * the icon to hide this same toast, then puts the view and duration in the CustomToastBase fields.
 * init adds a custom window animation on top of the base setup.
 */
package com.fentedex.battery.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.eightytechnology.battery.R;

public class CustomToast extends CustomToastBase {
    public CustomToast(Context context) {
        super(context);
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        final CustomToast result = new CustomToast(context);

        LayoutInflater inflate = LayoutInflater.from(context);
        View v = inflate.inflate(R.layout.layout_custom_toast, null);

        ImageView img_delete = (ImageView) v.findViewById(R.id.img_delete);
        img_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (result != null) {

                        // Any exception thrown by hide() is caught and dropped, so it never
                        // reaches the click dispatch.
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
        // Assigned after super.init(), so it replaces any window animation that call set.
        layoutParams.windowAnimations = R.style.custom_toast_anim_view;
    }
}
