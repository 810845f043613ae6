/*
 * Runs an optimizer screen that, on every resume, starts a background task to collect running or
 * recently used apps. For each one the task records its name, icon, size and update time, asks the
 * system to kill its background processes, and fills a circular wave view with the percentage
 * done. The source of the app list depends on the platform version, and on newer versions an empty
 * list sends the user to the usage access settings. Package sizes come from a method found by
 * reflection that answers through a callback, and a one-permit semaphore keeps one callback at a
 * time on the shared size fields. When the pass ends, a toast shows the summed cache size and the
 * activity closes, unless the settings screen was opened.
 */
package com.calvetec.saver.doctorkaminkb;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvetec.saver.doctorkaminkb.data.BS_SharedPreference;
import com.calvetec.saver.doctorkaminkb.data.ConstantData;
import com.calvetec.saver.doctorkaminkb.data.Installed_App_Data;
import com.calvetec.saver.doctorkaminkb.data.WaveHelper;
import com.gelitenight.waveview.library.WaveView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jaredrummler.android.processes.AndroidProcesses;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;

/**
 * The background task is an inner class, so it reads and writes this activity's fields directly
 * (views, managers, the app list and the size counters) from its worker thread.
 */
public class Activity_Optimize_23 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used for the process list on the oldest platform branch and for the kill calls made on each
     * listed package.
     */
    private ActivityManager activityManager;
    private PackageManager pack_manger;

    private ConnectivityManager connMgr_optimize;

    /**
     * Recreated as an empty list at the start of every background pass; onPostExecute uses its
     * size to decide whether anything is reported.
     */
    private ArrayList<Installed_App_Data> insatl_app_list;

    private ProgressDialog pDialog_get_all_running_apps_main;

    /**
     * Replaced on every onResume; onBackPressed and onDestroy cancel whichever instance is stored
     * here at that moment.
     */
    private WebserviceCall_get_all_running_apps_Main task_get_all_running_apps_main;

    private AsyncTask<Boolean, Integer, Boolean> mPourBeerTask;

    /**
     * This app's own package; the scan loop skips any process with this name, so the app never
     * adds or kills itself.
     */
    private String PACKAGE_NAME;

    private ActionBar actionBar;

    private AdView adView;

    private String str_language;

    private int mBorderColor = Color.parseColor("#FFFFFF");

    private WaveView battery_wave;

    private WaveHelper mWaveHelper;

    private int wave_back_color = Color.parseColor("#44123456");
    private int wave_frnt_color = Color.parseColor("#44654321");

    private int mBorderWidth = 5;

    /**
     * beer_progesss_per is one process's share of 100 percent, and beer_progesss_per_total is the
     * running float sum of those shares as the loop advances.
     */
    private float beer_progesss_per = 0, beer_progesss_per_total = 0;

    /**
     * Whole-number percent shown in the text view; divided by 100 it becomes the wave's water
     * level ratio.
     */
    private int beer_progesss = 0;

    private int beerColour;

    private int bubbleColour;

    private BS_SharedPreference bs_sharedPreference;

    private int devicesize_flag = 2;

    private TextView txt_optimize_per;

    private int all_run_app_size = 0;

    /**
     * codeSize is scratch space that each size callback overwrites; cacheSize is only ever added
     * to, so it sums the cache bytes of every package measured; mbData is 1,048,576 bytes, the
     * divisor for megabytes.
     */
    private long codeSize = 0L, cacheSize = 0L, mbData = 1024L * 1024L;

    /**
     * Set when the usage access settings screen is launched; it stops a second launch in the same
     * pass and keeps onPostExecute from closing the activity, so the user returns here and
     * onResume rescans.
     */
    private boolean open_setting = false;

    /**
     * The HH pattern is a 24-hour clock, so afternoon times differ from morning ones.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    private String TAG = "Activity_Optimize";

    /**
     * Sets up services, preferences, the action bar, the ad banner and the wave view; the scan
     * itself starts in onResume, after these views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize_23);

        connMgr_optimize = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        bs_sharedPreference = BS_SharedPreference.getInstance(Activity_Optimize_23.this);

        devicesize_flag = BS_SharedPreference.getInt("devicesize_flag");

        str_language = BS_SharedPreference.getString("language");

        PACKAGE_NAME = getApplicationContext().getPackageName();

        Log.e("app PACKAGE_NAME", PACKAGE_NAME + "");

        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        pack_manger = getPackageManager();

        // An analytics failure is only logged, so it cannot stop the screen from opening.
        try {
            ConstantData.set_firebase_analitics(Activity_Optimize_23.this, "Optimize Screen", "");
        } catch (Exception e) {
            Log.e("AnalyticsView", e.toString());
        }

        beerColour = ContextCompat.getColor(Activity_Optimize_23.this, R.color.optimize_beer_back_color);

        bubbleColour = ContextCompat.getColor(Activity_Optimize_23.this, R.color.optimize_bubble_back_color);

        actionBar = getSupportActionBar();
        actionBar.setDefaultDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.optimize));

        adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("57F88A30AB83A3BA753430B8987139C0").build();
        adView.loadAd(adRequest);

        // The banner is shown only once an ad has loaded; on failure GONE removes it from the
        // layout instead of leaving empty space.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }
        });

        txt_optimize_per = (TextView) findViewById(R.id.txt_optimize_per);

        battery_wave = (WaveView) findViewById(R.id.battery_wave);
        battery_wave.setShapeType(WaveView.ShapeType.CIRCLE);
        battery_wave.setBorder(mBorderWidth, mBorderColor);
        battery_wave.setShowWave(true);

        battery_wave.setWaveColor(beerColour, bubbleColour);

        // WaveHelper wraps the configured wave view; the task later drives the level directly
        // through setWaterLevelRatio.
        mWaveHelper = new WaveHelper(battery_wave);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared before the new pass so that, if the list is still empty after returning from
        // settings, the settings screen can be opened again.
        open_setting = false;

        // An AsyncTask instance can execute only once, so each resume builds a new one; returning
        // from the usage access settings therefore rescans with the new permission.
        task_get_all_running_apps_main = new WebserviceCall_get_all_running_apps_Main();
        task_get_all_running_apps_main.execute("WebserviceCall_get_all_running_apps_Main");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_About_US:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The action bar's up arrow behaves exactly like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; cancel(true) interrupts the worker,
        // and the scan loop stops at its next isCancelled check.
        super.onBackPressed();

        try {
            task_get_all_running_apps_main.cancel(true);
            finish();
        } catch (Exception e) {
        }

        try {
            finish();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stops a scan still running once the screen is destroyed; any error here is ignored.
            task_get_all_running_apps_main.cancel(true);
        } catch (Exception e) {
        }


    }

    private UsageStatsManager getUsageStatsManager(Context context) {
        return (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    }

    /**
     * Logs the label and package of each running service whose package is not a system one; it
     * builds no list. Integer.MAX_VALUE asks for every service, and the label falls back to
     * "(unknown)" when the info lookup fails.
     */
    private void get_RunningServiceInfo() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo rsi : rs) {
            String str_package_name = rsi.service.getPackageName();
            if (str_package_name != null) {
                ApplicationInfo ai = null;
                try {
                    ai = pack_manger.getApplicationInfo(str_package_name, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // ignore
                }
                String applicationName = (String) (ai != null ? pack_manger.getApplicationLabel(ai) : "(unknown)");

                try {
                    PackageInfo pkgInfo = pack_manger.getPackageInfo(str_package_name, 0);
                    boolean pkg_info = isSystemPackage(pkgInfo);
                    if (!pkg_info) {

                        Log.e("applicationName", "" + applicationName);

                        Log.e("str_package_name", "" + str_package_name);

                        Log.e("pkg_info", "" + pkg_info);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }


            }

        }
    }


    /**
     * Lists the packages with usage stats from the last week as process entries.
     */
    private List<ActivityManager.RunningAppProcessInfo> getUsageStatsList(Context context) {

        List<ActivityManager.RunningAppProcessInfo> procInfo_list = new ArrayList<ActivityManager.RunningAppProcessInfo>();

        UsageStatsManager usm = getUsageStatsManager(context);
        // The query window runs from one week before now up to now.
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        calendar.add(Calendar.WEEK_OF_MONTH, -1);
        long startTime = calendar.getTimeInMillis();

        Log.e(TAG, "Range start:" + ConstantData.dateFormat.format(startTime));
        Log.e(TAG, "Range end:" + ConstantData.dateFormat.format(endTime));

        // An empty result here is what makes the task open the usage access settings.
        List<UsageStats> usageStatsList = usm.queryUsageStats(UsageStatsManager.INTERVAL_WEEKLY, startTime, endTime);

        if (usageStatsList != null) {

            SortedMap<Long, UsageStats> runningTask = new TreeMap<Long, UsageStats>();

            for (UsageStats usageStats : usageStatsList) {
                runningTask.put(usageStats.getLastTimeUsed(), usageStats);
                try {
                    // Each stats entry becomes a bare process record whose processName is the
                    // package name, so the scan loop can treat every platform branch's list the
                    // same way.
                    ActivityManager.RunningAppProcessInfo procInfo = new ActivityManager.RunningAppProcessInfo();


                    String str_package = usageStats.getPackageName();

                    if (str_package != null) {
                        procInfo.processName = str_package;
                        procInfo_list.add(procInfo);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }

            }
            if (runningTask.isEmpty()) {
            }

        }

        return procInfo_list;


    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // True when the FLAG_SYSTEM bit is set in the app's flags.
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Does the whole scan-and-kill pass off the UI thread; progress reaches the UI through
     * runOnUiThread, and the final report through onPostExecute.
     */
    private class WebserviceCall_get_all_running_apps_Main extends AsyncTask<String, Void, ArrayList<Installed_App_Data>> {

        private int all_run_app_size = 0;

        @Override
        protected void onPreExecute() {
        }

        @SuppressLint("NewApi")
        @Override
        protected ArrayList<Installed_App_Data> doInBackground(String... params) {

            insatl_app_list = new ArrayList<Installed_App_Data>();

            List<ActivityManager.RunningAppProcessInfo> procInfo = new ArrayList<>();

            // Above LOLLIPOP_MR1 the list comes from usage stats; above KITKAT_WATCH it comes from
            // the AndroidProcesses library; otherwise from ActivityManager. A failure in the last
            // two only logs and leaves the list empty.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                procInfo = getUsageStatsList(Activity_Optimize_23.this);

                // Only an empty usage list triggers the settings screen, and only once per pass
                // while open_setting is false.
                if (!open_setting && procInfo.isEmpty()) {
                    open_setting = true;
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivity(intent);
                }

                Log.e("usageStatsList.size()", procInfo.size() + "");
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                try {
                    procInfo = AndroidProcesses.getRunningAppProcessInfo(Activity_Optimize_23.this);
                } catch (Exception e) {
                    Log.e("getRunningAppProcessInfo", "" + e.toString());
                }

            } else {
                try {
                    procInfo = activityManager.getRunningAppProcesses();
                } catch (Exception e) {
                    Log.e("getRunningAppProcesses", "" + e.toString());
                }
            }

            // The count includes entries the loop will skip (this app, or no name), and those
            // skipped entries get no progress step.
            all_run_app_size = procInfo.size();

            Log.e("all_run_app_size", all_run_app_size + "");

            beer_progesss_per = 0.0f;
            beer_progesss_per_total = 0.0f;
            beer_progesss = 0;

            // The guard avoids dividing by zero; with four processes each step adds 25.0, with
            // three it adds about 33.33.
            if (all_run_app_size > 0) {
                beer_progesss_per = 100.0f / all_run_app_size;
            }
            Log.e("beer_progesss_per", "" + beer_progesss_per);

            // lets one package size query run at a time; released by the stats callback
            final Semaphore  codeSizeSemaphore = new Semaphore(1,true);

            // The loop ends early once the task is cancelled, and the already built entries are
            // still returned.
            for (int i = 0; i < procInfo.size() && !isCancelled(); i++) {

                final Installed_App_Data inst_app_data = new Installed_App_Data();

                ActivityManager.RunningAppProcessInfo process = procInfo.get(i);

                final String name = process.processName;

                // Entries with no name or with this app's package get no list entry, no kill and
                // no progress step.
                if (name != null && !name.equals(PACKAGE_NAME)) {
                    /* for getting process name*/
                    try {
                        if (name != null) {
                            Log.e("name", name + "");
                            inst_app_data.setProcessName(process.processName);
                        } else {
                            inst_app_data.setProcessName("");
                        }
                    } catch (Exception e) {
                        inst_app_data.setProcessName("");
                    }

                    /* for getting process name*/
                    inst_app_data.setProcessName(name);

                    /* for getting package name*/
                    try {
                        // Keeps the text before the first colon, so a process named
                        // "com.example.app:remote" gives the package "com.example.app".
                        String packageName = process.processName.split(":")[0];
                        if (packageName != null) {
                            Log.e("packageName", packageName + "");
                            inst_app_data.setPackageName(packageName);
                        } else {
                            inst_app_data.setPackageName(process.processName);
                        }
                    } catch (Exception e) {
                        inst_app_data.setPackageName(process.processName);
                    }

                    try {
                        // A new size query is not sent until the previous callback has released
                        // the permit, because every callback writes the same codeSize field. An
                        // interrupt is only logged.
                        codeSizeSemaphore.acquire();
                    } catch (InterruptedException e) {
                        Log.e("InterruptedException", "" + e.toString());
                    }
                        /* for getting size*/
                    try {

                        // getPackageSizeInfo is looked up by reflection with a package name and an
                        // IPackageStatsObserver; its results arrive later in onGetStatsCompleted,
                        // not on this thread.
                        Method getPackageSizeInfo = pack_manger.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);

                        getPackageSizeInfo.invoke(pack_manger, inst_app_data.getPackageName(), new IPackageStatsObserver.Stub() {
                            @Override
                            public void onGetStatsCompleted(PackageStats pStats, boolean succeedded) throws RemoteException {

                                // codeSize ends up holding code plus data bytes for this package,
                                // while cache bytes go only into the running cacheSize total.
                                codeSize = pStats.codeSize;

                                cacheSize = cacheSize + pStats.cacheSize;

                                Log.e("cacheSize", "" + cacheSize);

                                Log.e("codeSize", "" + codeSize);

                                codeSize = codeSize + pStats.dataSize;

                                Log.e("dataSize", "" + pStats.dataSize);

                                // Integer division truncates: 3,145,728 bytes gives "3 MB",
                                // 1,500,000 gives "1 MB", and 500,000 (not above mbData) gives
                                // "488 KB".
                                if (codeSize > mbData) {
                                    codeSize = codeSize / mbData;
                                    Log.e("dataSize+codeSize", codeSize + " MB");
                                    inst_app_data.setSize(codeSize + " MB");
                                } else {
                                    codeSize = codeSize / 1024L;
                                    Log.e("dataSize+codeSize", codeSize + " KB");
                                    inst_app_data.setSize(codeSize + " KB");
                                }

                                // The permit is released once the size text is built, so the next
                                // callback can't overwrite codeSize before it is used.
                                codeSizeSemaphore.release();
                            }


                        });


                    } catch (Exception e) {
                        // If the reflective call fails, no callback will run, so the size is set
                        // to "0 KB" and the permit is released here instead.
                        Log.e("codeSize", "" + e.toString());
                        inst_app_data.setSize("0 KB");
                        codeSizeSemaphore.release();

                    }


                    /* for getting app last update time*/
                    try {
                        long updaeTime = pack_manger.getPackageInfo(inst_app_data.getPackageName(), 0).lastUpdateTime;

                        // Values below ConstantData.compare_time_stamp_full are treated as seconds
                        // and scaled by 1000, because SimpleDateFormat formats milliseconds.
                        if (updaeTime < ConstantData.compare_time_stamp_full) {
                            updaeTime = updaeTime * 1000L;
                        }

                        Log.e("updaeTime", updaeTime + "");

                        Log.e("lastUpdateTime", simpleDateFormat.format(updaeTime));

                        inst_app_data.setUpdateTime(simpleDateFormat.format(updaeTime));
                    } catch (PackageManager.NameNotFoundException e) {

                        // If the lookup by package name fails, the same lookup is tried again for
                        // firstInstallTime. If that also fails, the update time is left empty.
                        try {

                            long updaeTime_install = pack_manger.getPackageInfo(inst_app_data.getPackageName(), 0).firstInstallTime;

                            if (updaeTime_install < ConstantData.compare_time_stamp_full) {
                                updaeTime_install = updaeTime_install * 1000;
                            }
                            inst_app_data.setUpdateTime(simpleDateFormat.format(updaeTime_install));

                            Log.e("updaeTime", updaeTime_install + "");

                            Log.e("firstInstallTime", simpleDateFormat.format(updaeTime_install));


                        } catch (PackageManager.NameNotFoundException e1) {
                            inst_app_data.setUpdateTime("");
                        }
                    }

                    try {
                        // GET_META_DATA fetches the info used for the label; on any failure the
                        // app name falls back to the process name.
                        CharSequence c = pack_manger.getApplicationLabel(pack_manger.getApplicationInfo(inst_app_data.getPackageName(),
                                PackageManager.GET_META_DATA));
                        Log.e("LABEL", c.toString());
                        inst_app_data.setAppName(c.toString());
                    } catch (Exception e) {
                        inst_app_data.setAppName(name);
                        Log.e("LABEL", e.toString());
                    }

                    try {
                        // On failure the entry keeps no icon, and only the error is logged.
                        Drawable icon = pack_manger.getApplicationIcon(inst_app_data.getPackageName());
                        inst_app_data.setApp_icon(icon);
                    } catch (Exception e) {
                        Log.e("getApplicationIcon", e.toString());
                    }


                    // Every entry that reaches this point is marked for killing.
                    inst_app_data.setFlag_kill(true);

                    insatl_app_list.add(inst_app_data);

                    try {

                        // The kill calls take the package part cut off above, not the process name.
                        String str_packageName = inst_app_data.getPackageName();

                        // Both calls take the package name; if either throws, the error is logged
                        // and the entry stays in the list.
                        activityManager.killBackgroundProcesses(str_packageName);

                        activityManager.restartPackage(str_packageName);

                    } catch (Exception e) {
                        Log.e("Exception", "" + e.toString());

                    }
                    // The last index forces exactly 100, so float sums cannot stop short. With
                    // three processes the totals go 33.33 and 66.67 (shown as 33 and 66), then 100
                    // rather than 99.
                    if (i == all_run_app_size - 1) {

                        beer_progesss_per_total = 100.0f;

                        beer_progesss = 100;
                    } else {

                        beer_progesss_per_total = beer_progesss_per_total + beer_progesss_per;

                        beer_progesss = (int) beer_progesss_per_total;
                    }

                    Log.e("beer_progesss_per i", "" + i);
                    Log.e("beer_progesss_per_total", "" + beer_progesss_per_total);
                    Log.e("beer_progesss", "" + beer_progesss);

                    try {
                        // Views may only be changed on the UI thread, so the update is posted. The
                        // runnable reads beer_progesss when it runs, so it may show a later step's
                        // value.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    float water_level = beer_progesss / 100.0f;

                                    Log.e("water_level", water_level + "");

                                    battery_wave.setWaterLevelRatio(water_level);

                                    txt_optimize_per.setText(String.valueOf(beer_progesss)+"%");
                                } catch (Exception e) {
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
            try {
                // Waits for the last size callback, so the sizes and the cache total are complete.
                codeSizeSemaphore.acquire();
            } catch (InterruptedException e) {
                Log.e("InterruptedException", "" + e.toString());
            }
            return insatl_app_list;
        }


        /**
         * Called once the background updating process completes
         */
        @Override
        protected void onPostExecute(ArrayList<Installed_App_Data> result) {


            try {

                if(insatl_app_list.size()!=0) {
                    // A skipped last entry (this app, or no name) leaves the wave short of full.
                    battery_wave.setWaterLevelRatio(1.0f);
                    txt_optimize_per.setText("100%");
                    // The toast reports the cache bytes summed over all size callbacks, formatted
                    // by ConstantData.humanReadableByteCount.
                    Toast toast_mesage = Toast.makeText(getApplicationContext(), ConstantData.humanReadableByteCount(cacheSize, true) + " " + getString(R.string.Cache) + " " + getString(R.string.released), Toast.LENGTH_SHORT);
                    toast_mesage.setGravity(Gravity.CENTER, 0, 0);
                    toast_mesage.show();
                }
            } catch (Exception e) {
            }
            task_get_all_running_apps_main.cancel(true);

            // Closes the screen after a pass unless the settings screen was opened, in which case
            // the user comes back and onResume runs a new pass.
            if(!open_setting) {
                onBackPressed();
            }
        }

    }

}
