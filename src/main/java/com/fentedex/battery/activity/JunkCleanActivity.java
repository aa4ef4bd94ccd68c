/*
 * Estimates how much data sits under Android/data on the device's storage volumes and shows it, in
 * megabytes, in a RiseNumberTextView. getSearchPathList picks the volumes that can be listed, and
 * on newer releases written to. sumJunkBytes adds up each volume's Android/data tree through
 * getFileSize, and onCreate runs this before starting the counter. The clean-up button launches a
 * separate app when it is installed, or else opens its store listing. Back and the back view both
 * return to MainActivity.
 */
package com.fentedex.battery.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.eightytechnology.battery.R;
import com.fentedex.battery.util.AssistantUtil;
import com.fentedex.battery.util.StorageVolumeHelper;
import com.fentedex.battery.util.StorageVolumePathUtil;
import com.fentedex.battery.view.FinishListener;
import com.fentedex.battery.view.RiseNumberTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JunkCleanActivity extends BaseActivity implements View.OnClickListener {
    private RiseNumberTextView junkSizeText;

    /**
     * 应用安装检测方法
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed. The
        // catch leaves packageInfo null, which yields false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sums the sizes of <volume>/Android/data over every path from getSearchPathList, such as
     * /storage/emulated/0/Android/data. Volumes without that directory add nothing, and an empty
     * list gives 0.
     */
    private long sumJunkBytes() {
        long junk = 0;
        List<String> lsitPath = getSearchPathList();
        for (String itemPath : lsitPath) {
            String path = itemPath + File.separator + "Android/data";
            File dirddata = new File(path);
            if (dirddata != null && dirddata.exists()) {
                long size = getFileSize(dirddata);
                junk = junk + size;
            }

        }

        return junk;
    }

    private long getFileSize(File dirdata) {
        if (dirdata == null) {
            return 0;
        }
        // A plain file is measured with length(), while a directory is sized by
        // AssistantUtil.mgetpathsize on its path.
        if (dirdata.isFile())
            return dirdata.length();
        else
            return AssistantUtil.getInstance().mgetpathsize(dirdata.getPath());

    }

    /**
     * Tests whether targetPath can be written by creating and then deleting a probe file in it.
     * Any exception, such as an IOException from createNewFile, returns false.
     */
    public boolean CheckStorageaccess(String targetPath) {
        boolean isSuccess = false;
        try {

            File path = new File(targetPath);
            File file = new File(path, "liont.txt");
            if (!file.exists()) {
                file.createNewFile();
            }
            file.delete();
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;

        }

        return isSuccess;
    }

    public List<String> getSearchPathList() {
        List<String> hs = new ArrayList<String>();
        try {
            // Above API 10 every storage volume is considered. Otherwise only the primary external
            // storage is checked, and only while it is mounted.
            if (Build.VERSION.SDK_INT > 10) {
                StorageVolumeHelper systemService = new StorageVolumeHelper(this);
                Object[] results = systemService.getVolumeList();

                for (Object ob : results) {

                    String path = StorageVolumePathUtil.getStorageVolumePath(ob);

                    // Volumes at these system paths are skipped.
                    if (!path.equals("/data") && !path.equals("/system") && !path.equals("/dev") &&
                            !path.equals("/cache") && !path.equals("/sys")) {

                        File file = new File(path);
                        // Only volumes whose listing is non-null and non-empty count; listFiles
                        // returns null for a directory that cannot be read.
                        if (file.listFiles() != null && file.listFiles().length > 0) {
                            // From API 19 a volume must also pass the write probe in
                            // CheckStorageaccess.
                            if (Build.VERSION.SDK_INT >= 19) {
                                if (CheckStorageaccess(path)) {
                                    hs.add(path);
                                }
                            } else {
                                hs.add(path);
                            }

                        }
                    }
                }

            } else {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File path = Environment.getExternalStorageDirectory();
                    if (path.listFiles() != null && path.listFiles().length > 0) {
                        hs.add(path.getPath());
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        try {
            // If nothing was found, including after an exception above, the primary external
            // storage directory is tried once more, this time without the mount check.
            if (hs.size() == 0) {
                File path = Environment.getExternalStorageDirectory();
                if (path.listFiles() != null && path.listFiles().length > 0) {
                    hs.add(path.getPath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return hs;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(JunkCleanActivity.this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity and removes the activities
        // above it instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_junksclean);

        findViewById(R.id.JunkClean_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(JunkCleanActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.bt_Clean_Up_Now).setOnClickListener(this);
        // divide as long before narrowing to int so large sizes don't overflow
        long junks = sumJunkBytes() / 1000 / 1000;
        if (junks < 100) {
            junks += 100;
        }
        junkSizeText = (RiseNumberTextView) findViewById(R.id.junks_MB);

        // The count is narrowed to int for the counter, whose duration is then set to 5000.
        junkSizeText.withNumber((int) junks);
        junkSizeText.setDuration(5000);
        junkSizeText.start();
        junkSizeText.setOnEnd(new FinishListener() {

            @Override
            public void onEndFinish() {

            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Calls AssistantUtil.mkillme each time this screen stops.
        AssistantUtil.getInstance().mkillme();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.bt_Clean_Up_Now:
            // An installed app is launched through its launch intent; otherwise its store page is
            // opened.
            if (isPackageInstalled(this, "com.eightytechnology.powerclean")) {
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.eightytechnology.powerclean");
                startActivity(intent);
            } else {
                // A market: URI needs an app that handles it. When none does, the
                // ActivityNotFoundException path opens the same listing on the web.
                try {
                    Uri uri = Uri.parse("market://details?id=com.eightytechnology.powerclean");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.eightytechnology.powerclean");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
            break;
        default:
            break;
        }

    }

}
