/*
 * A preference category header that is restyled each time its view is bound. It gets the section
 * background colour. When the header view is a TextView, it also gets wrap-content width, a height
 * from a dimension resource, 16 dp side padding, 14 sp text and a category text colour. Only the
 * look changes; grouping behaviour is inherited unchanged.
 */
package com.fentedex.battery.view.preference;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.R;
import com.fentedex.battery.util.CommonUtils;

public class LionShoutPreferenceCategory extends PreferenceCategory {

    public LionShoutPreferenceCategory(Context context) {
        super(context);

    }

    public LionShoutPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public LionShoutPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        // Styling runs after the superclass binds, so it overrides the default header appearance.
        super.onBindView(view);

        view.setBackgroundResource(R.color.section_background);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            ViewGroup.LayoutParams lp = tv.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = (int) getContext().getResources().getDimension(R.dimen.preference_category_height);
            tv.setPadding(CommonUtils.dpToPx(getContext(), 16), 0, CommonUtils.dpToPx(getContext(), 16), 0);
            // Unit 1 is TypedValue.COMPLEX_UNIT_SP, so the text size is 14 sp.
            tv.setTextSize(1, 14);
            tv.setTextColor(getContext().getResources().getColor(R.color.preference_category_text));
            // The changed params are set back on the view so the new width and height take effect.
            tv.setLayoutParams(lp);
        }
    }

}
