/*
 * Shows a level-up message built from the given name and level, with an OK button that closes the
 * dialog.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.eightytechnology.battery.R;

public class LevelUpDialog extends Dialog{

    private String level;
    private Context context;
    private String name;

    public LevelUpDialog(Context context,String level,String name) {
	super(context,R.style.ProcessCleanDialog);
	this.level = level;
	this.context = context;
	this.name = name;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.dialog_level_up);
	TextView levelUpText = (TextView) findViewById(R.id.level_up_text);
	// name and level fill the string's two format arguments in that order, and the result is
	// parsed as HTML so its markup renders.
	levelUpText.setText(Html.fromHtml(context.getString(R.string.level_up_desc,name,level)));
	((TextView) findViewById(R.id.ok_btn)).setOnClickListener(new LevelUpOkClickListener(this));
    }
}
