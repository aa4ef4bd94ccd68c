/*
 * Callback a download progress dialog invokes when the user stops the download.
 */
package com.fentedex.battery.view.dialog;

public abstract interface DownloadListener {
	public abstract void stopDownload();
}
