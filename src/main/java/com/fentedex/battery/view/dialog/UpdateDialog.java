/*
 * Shows an update's title and details with two buttons: later just closes the dialog, while update
 * calls UpdateListener.goDown and then closes it. The views are looked up in onCreate, so
 * setDescription and both handlers depend on the dialog having been created first.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eightytechnology.battery.R;

public class UpdateDialog extends Dialog {

	private Button laterButton;
	private Button updateButton;

	private TextView infoText;
	private TextView titleText;

	private ProgressBar progressBar;

	private Context context = null;

	UpdateListener listener;

	public UpdateDialog(Context context) {
		super(context);
		this.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_mainactivity_update);

		laterButton = (Button) findViewById(R.id.later_button);
		updateButton = (Button) findViewById(R.id.update_button);

		infoText = (TextView) findViewById(R.id.update_dialog_text_info);
		titleText = (TextView) findViewById(R.id.update_dialog_text_title);
		progressBar = (ProgressBar) findViewById(R.id.update_dialog_layout_progressbar);

		// Lets long details text scroll inside its TextView.
		infoText.setMovementMethod(ScrollingMovementMethod.getInstance());

		laterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UpdateDialog.this.dismiss();
			}
		});

		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.goDown();
				UpdateDialog.this.dismiss();
			}
		});
	}

	/**
	 * Concatenating with an empty string turns a null argument into the text "null" instead of
	 * passing null to setText. Call only after onCreate, because both text views are assigned
	 * there.
	 */
	public void setDescription(String title, String info) {
		titleText.setText("" + title);
		infoText.setText("" + info);
	}

	public void setListener(UpdateListener listener) {
		this.listener = listener;
	}

}
