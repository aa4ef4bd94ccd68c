package com.fentedex.battery.activity;

import com.fentedex.battery.view.dialog.DownloadListener;

class MainActivity$9 implements DownloadListener {
   final MainActivity activity;

   MainActivity$9(MainActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void stopDownload() {
      // Cancels through the helper, because this listener holds no download state itself.
      this.activity.helper.cancelUpdate();
   }
}
