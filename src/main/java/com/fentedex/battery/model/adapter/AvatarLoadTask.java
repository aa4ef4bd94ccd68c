/*
 * Downloads an image from the URL passed to execute on a background thread and decodes it into a
 * Bitmap. Back on the UI thread, it stores the result in the adapter's bitmapCache under the
 * position value given to the constructor, then asks the adapter to redraw. Any exception during
 * download or decoding yields a null bitmap, which is stored the same way.
 */
package com.fentedex.battery.model.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class AvatarLoadTask extends AsyncTask<String, Void, Bitmap> {
	private RankItemHolder holder;
	private int position;
	final RankAdapter adapter;

	public AvatarLoadTask(RankAdapter adapter, int position, RankItemHolder holder) {
		this.adapter =adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	protected Bitmap doInBackground(String... strings) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(strings[0]);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
		} catch (Exception e) {
		}

		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		adapter.bitmapCache.put(String.valueOf(position), bitmap);
		adapter.notifyDataSetChanged();
	}
}
