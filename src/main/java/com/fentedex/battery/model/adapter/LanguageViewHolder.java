/*
 * Holds the label and marker views of one inflated language row, so LanguageAdapter looks them up
 * only once for each row.
 */
package com.fentedex.battery.model.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class LanguageViewHolder {
	TextView label;
    ImageView selectedIcon;
    final LanguageAdapter adapter;

    LanguageViewHolder(LanguageAdapter languageAdapter) {
        adapter = languageAdapter;
    }
}
