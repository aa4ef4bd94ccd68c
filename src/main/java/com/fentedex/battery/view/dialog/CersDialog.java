/*
 * Shows a fixed description dialog: onCreate inflates the layout, renders an HTML-formatted string
 * resource into one text view and makes the OK view close the dialog.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.eightytechnology.battery.R;

public class CersDialog extends Dialog {

	private Context context;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_cers);

		TextView tv01 = (TextView) findViewById(R.id.co2_desc);
		// Html.fromHtml turns markup in the string into styled spans, so its tags display as
		// formatting rather than as literal text.
		tv01.setText(Html.fromHtml(context.getString(R.string.cers_desc2)));
		
		TextView ok_btn = (TextView) findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public CersDialog(Context context) {
		super(context, R.style.ProcessCleanDialog);
		this.context = context;
	}
}
