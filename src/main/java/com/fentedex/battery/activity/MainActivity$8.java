package com.fentedex.battery.activity;

import com.fentedex.battery.view.dialog.UpdateListener;

class MainActivity$8 implements UpdateListener {
   final MainActivity activity;

   MainActivity$8(MainActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void goDown() {
      this.activity.helper.update();
      // Non-Play builds download the update in the background
      if(!this.activity.helper.getUpdateInfo().isGooglePlay()) {
         // Set before start(), so the new thread is guaranteed to see both settings.
         this.activity.adPager.setCancelable(false);
         this.activity.adPager.setListener(this.activity.dataListener);
         (new Thread(this.activity.adRunnable)).start();
      }

      // Cleared on both paths, whether a download starts or not.
      this.activity.adPagerView = null;
   }
}
