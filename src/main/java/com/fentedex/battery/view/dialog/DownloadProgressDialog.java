/*
 * Shows download progress with a stop button; the caller feeds values through setProgress and
 * learns of a stop through the DownloadListener it registers with setListener.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.eightytechnology.battery.R;

public class DownloadProgressDialog extends Dialog {

	private ProgressBar progressBar;
	private Button stopButton;

	private Context context = null;

	DownloadListener listener;

	public DownloadProgressDialog(Context context) {
		super(context);
		this.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_mainactivity_updatedownload);

		progressBar = (ProgressBar) findViewById(R.id.update_dialog_layout_progressbar);
		stopButton = (Button) findViewById(R.id.stop_download_button);

		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The registered listener is notified first, then the dialog closes itself.
				listener.stopDownload();
				DownloadProgressDialog.this.dismiss();
			}
		});
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * progressBar is assigned in onCreate, so call this only after the dialog has been shown; the
	 * value is in the units of the bar's maximum.
	 */
	public void setProgress(int progress) {
		progressBar.setProgress(progress);
	}

}
