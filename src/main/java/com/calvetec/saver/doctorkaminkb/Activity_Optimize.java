/*
 * Scans the apps the device reports as running or recently used, kills their background processes
 * and shows the scan's progress as a percentage in a beer progress view. onResume starts
 * WebserviceCall_get_all_running_apps_Main; its doInBackground picks the process source by API
 * level, then for each entry fills an Installed_App_Data with name, package, size, update time,
 * label and icon before calling the kill APIs. Progress and the total cache size live in activity
 * fields written from the worker thread, and the progress fields are pushed to the view through
 * runOnUiThread. onPostExecute shows 100% and a cache toast, then closes the screen unless
 * usage-access settings were opened.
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
import com.calvetec.saver.doctorkaminkb.data.PourBeerTask;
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

import uk.co.barbuzz.beerprogressview.BeerProgressView;

@SuppressWarnings("ALL")
public class Activity_Optimize extends AppCompatActivity implements View.OnClickListener {

    private ActionBar actionBar;


    /*=========== For Setting Language ======== */
    private BS_SharedPreference bs_sharedPreference;
    private String str_language;

    /*=========== For Ad View ======== */
    private AdView adView;

    /*=========== For Progress View ======== */
    private BeerProgressView beerProgressView;
    /**
     * Holds the running PourBeerTask so pourBeer can cancel it before starting another.
     */
    private AsyncTask<Boolean, Integer, Boolean> mPourBeerTask;

    /*=========== For Progress View Back Color and Beer Color ======== */
    private int beerColour;
    private int bubbleColour;

    /*============ For All APP Data Gathering and Calculation ========= */
    private ActivityManager activityManager;
    /**
     * Rebuilt from scratch at the start of each background scan; onPostExecute reads this field
     * rather than its result argument.
     */
    private ArrayList<Installed_App_Data> insatl_app_list;
    /**
     * Percent each scanned entry adds: 100 divided by the entry count, e.g. 3 entries give 33.33.
     */
    private float beer_progesss_per = 0;
    /**
     * Running float total, kept apart from beer_progesss so fractions are not lost each step:
     * 33.33, 66.66, then 100 for the last entry.
     */
    private float beer_progesss_per_total = 0;
    /**
     * Whole percent shown on the progress view and text; read by the UI runnable when it runs, so
     * it may show a later value than the one set when it was posted.
     */
    private int beer_progesss = 0;
    private TextView txt_optimize_per;

    private WebserviceCall_get_all_running_apps_Main task_get_all_running_apps_main;
    private ProgressDialog pDialog_get_all_running_apps_main;

    /*============ For Check Scanning on Any Device ========= */
    private int devicesize_flag = 2;

    /**
     * Shadowed inside the AsyncTask by its own field of the same name, which is the one the scan
     * uses.
     */
    private int all_run_app_size = 0;


    /*================= For get All Running Apps ======== */
    private PackageManager pack_manger;

    /**
     * Entries whose process name equals this package are skipped so the app never kills itself.
     */
    private String PACKAGE_NAME;

    /*===================== For Getting size Of optimize Or CLear Cache Memory */
    private long codeSize = 0;
    /**
     * Sum of cacheSize over every package whose size callback ran; shown in the toast at the end.
     */
    private long cacheSize = 0;
    /**
     * One MiB (1,048,576 bytes), the cutoff between the MB and KB size labels.
     */
    private long mbData = 1024 * 1024;

    private ConnectivityManager connMgr_optimize;

    /*==================== Set once the usage access settings were opened (API 23+) =============== */
    private boolean open_setting = false;

    /*==================== For Calculate Action Date=============== */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    private String TAG = "Activity_Optimize";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_optimize);


        /*========== For Network Connections ======== */
        connMgr_optimize = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        /*========= For Get Any Scanning Device========= */
        bs_sharedPreference = BS_SharedPreference.getInstance(Activity_Optimize.this);
        // Both values come from shared preferences stored elsewhere in the app.
        devicesize_flag = bs_sharedPreference.getInt("devicesize_flag");
        str_language = bs_sharedPreference.getString("language");
        PACKAGE_NAME = getApplicationContext().getPackageName();
        Log.e("app PACKAGE_NAME", PACKAGE_NAME + "");
        // Used later by the scan for getRunningAppProcesses on old API levels and for the kill
        // calls.
        activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

        pack_manger = getPackageManager();

        try {
            ConstantData.set_firebase_analitics(Activity_Optimize.this, "Optimize Screen", "");

        } catch (Exception e) {
            Log.e("AnalyticsView", e.toString());
        }

        beerColour = ContextCompat.getColor(this, R.color.optimize_beer_back_color);
        bubbleColour = ContextCompat.getColor(this, R.color.optimize_bubble_back_color);

        actionBar = getSupportActionBar();
        // The Up arrow is enabled here and handled in onOptionsItemSelected as a back press.
        actionBar.setDefaultDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.optimize));




        /*================== For Load AD Mob ========================== */
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("YOUR_TEST_DEVICE_ID").build();
        adView.loadAd(adRequest);

        // The banner is made visible only after an ad arrives and hidden if loading fails, so no
        // empty space is left.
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

        beerProgressView = (BeerProgressView) findViewById(R.id.beerProgressView);
        // A max of 100 lets the integer percent from the scan be passed to setBeerProgress
        // directly.
        beerProgressView.setMax(100);


    }

    @Override
    protected void onResume() {

        super.onResume();

        // Reset on every resume, so returning from the usage-access settings lets the scan check
        // permission again and reopen them if still empty.
        open_setting = false;

        // A new task each time, since an AsyncTask can be executed only once; every resume runs a
        // full scan and kill pass.
        task_get_all_running_apps_main = new WebserviceCall_get_all_running_apps_Main();
        task_get_all_running_apps_main.execute("WebserviceCall_get_all_running_apps_Main");
    }







    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case (R.id.ll_About_US):



                break;


        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routes the Up arrow through onBackPressed so the task is cancelled on the same
                // path as the back key.
                onBackPressed();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();

        try {

            // Cancelling with interrupt makes the scan loop stop at its next isCancelled check;
            // exceptions, such as a null task, are ignored so finish still runs.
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


            // Stops the background loop when the activity goes away, so it does not keep touching
            // views of a destroyed screen.
            task_get_all_running_apps_main.cancel(true);
        } catch (Exception e) {
        }


    }


    /**
     * Restarts the pour animation: any previous task is cancelled and the view reset to 0 before
     * the colours are applied and a new PourBeerTask fills to percent.
     */
    private void pourBeer(int beerColour, int bubbleColour, int percent) {
        if (mPourBeerTask != null) {
            mPourBeerTask.cancel(true);
            mPourBeerTask = null;
            beerProgressView.setBeerProgress(0);
        }
        beerProgressView.setBeerColor(beerColour);
        beerProgressView.setBubbleColor(bubbleColour);
        mPourBeerTask = new PourBeerTask(Activity_Optimize.this, beerProgressView, percent).execute(true);
    }


    private UsageStatsManager getUsageStatsManager(Context context) {
        return (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    }


    /*================= Logs all running services of non-system apps ======== */
    private void get_RunningServiceInfo() {

        // Asks for all running services with Integer.MAX_VALUE as the limit, then logs the label
        // and package of each one that does not belong to a system app.
        for (ActivityManager.RunningServiceInfo rsi : ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {

            String str_package_name = rsi.service.getPackageName();

            if (str_package_name != null) {

                ApplicationInfo ai = null;
                try {
                    ai = pack_manger.getApplicationInfo(str_package_name, 0);
                } catch (PackageManager.NameNotFoundException e) {
                }

                // When the package cannot be resolved, the label falls back to "(unknown)" instead
                // of failing.
                String applicationName = (String) (ai != null ? pack_manger.getApplicationLabel(ai) : "(unknown)");

                try {
                    PackageInfo pkgInfo = pack_manger.getPackageInfo(str_package_name, 0);
                    // If getPackageInfo throws, the catch below only prints the trace and the
                    // service is not logged.
                    boolean pkg_info = isSystemPackage(pkgInfo);

                    if (!pkg_info) {
                        Log.e("applicationName", applicationName + "");
                        Log.e("str_package_name", str_package_name + "");
                        Log.e("pkg_info", pkg_info + "");
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /*================= Packages used during the last week, as process entries (API 23+) ======== */
    private List<ActivityManager.RunningAppProcessInfo> getUsageStatsList(Context context) {

        // Returns fake process entries whose processName is a package name, so the scan loop can
        // treat them like real running processes.
        List<ActivityManager.RunningAppProcessInfo> procInfo_list = new ArrayList<>();

        UsageStatsManager usm = getUsageStatsManager(context);
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        // Going back one WEEK_OF_MONTH moves the start seven days before now, giving a one-week
        // query window.
        calendar.add(Calendar.WEEK_OF_MONTH, -1);
        long startTime = calendar.getTimeInMillis();

        Log.e(TAG, "Range start:" + ConstantData.dateFormat.format(startTime));
        Log.e(TAG, "Range end:" + ConstantData.dateFormat.format(endTime));

        // An empty list here is what the scan uses as the sign that usage access has not been
        // granted.
        List<UsageStats> usageStatsList = usm.queryUsageStats(UsageStatsManager.INTERVAL_WEEKLY, startTime, endTime);

        if (usageStatsList != null) {

            // Keyed by last-used time, so stats sharing a timestamp overwrite each other in the
            // map; the returned list still keeps one entry per stats record.
            SortedMap<Long, UsageStats> runningTask = new TreeMap<>();

            for (UsageStats usageStats : usageStatsList) {

                runningTask.put(usageStats.getLastTimeUsed(), usageStats);

                try {
                    // Only processName is set; the other fields keep their defaults, and records
                    // without a package name are dropped.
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


    /**
     * True when the FLAG_SYSTEM bit is set in the app's flags.
     */
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }



    /**
     * Runs the scan and kill pass off the main thread and returns the filled list to
     * onPostExecute; the String parameter is not read.
     */
    private class WebserviceCall_get_all_running_apps_Main extends AsyncTask<String, Void, ArrayList<Installed_App_Data>> {

        /**
         * Entry count for this run; the last index, count minus one, is the step that forces
         * progress to 100.
         */
        private int all_run_app_size = 0;



        @Override
        protected void onPreExecute() {

        }

        @SuppressLint("NewApi")
        @Override
        protected ArrayList<Installed_App_Data> doInBackground(String... param) {


            insatl_app_list = new ArrayList<>();

            List<ActivityManager.RunningAppProcessInfo> procInfo = new ArrayList<>();

            List<ActivityManager.RunningAppProcessInfo> usageStatsList = new ArrayList<>();

            // Above API 22, usage stats stand in for the process list; API 21 and 22 use the
            // AndroidProcesses library, and older versions ask the ActivityManager directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                usageStatsList = getUsageStatsList(Activity_Optimize.this);


                // Opens usage-access settings at most once per resume and only when no stats came
                // back; open_setting also stops onPostExecute from closing the screen, so the user
                // returns to it.
                if (!open_setting) {

                    if (usageStatsList.isEmpty()) {

                        open_setting = true;

                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        startActivity(intent);

                    }
                }

                Log.e("usageStatsList.size()", usageStatsList.size() + "");
                procInfo = usageStatsList;

            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {

                try {
                    // Failures are only logged and leave procInfo as the empty list, so the scan
                    // then does nothing.
                    procInfo = AndroidProcesses.getRunningAppProcessInfo(Activity_Optimize.this);
                } catch (Exception e) {

                    Log.e("getRunningAppProcessInfo", e.toString() + "");
                }


            } else {


                try {
                    // A failure is logged and leaves the empty list, as above.
                    procInfo = activityManager.getRunningAppProcesses();
                } catch (Exception e) {

                    Log.e("getRunningAppProcesses", e.toString() + "");
                }

            }

            // Zero entries keeps beer_progesss_per at 0, which avoids dividing by zero below.
            all_run_app_size = procInfo.size();

            Log.e("all_run_app_size", all_run_app_size + "");

            beer_progesss_per = 0;
            beer_progesss_per_total = 0;
            beer_progesss = 0;

            if (all_run_app_size > 0) {

                beer_progesss_per = 100.0F / all_run_app_size;
            }


            Log.e("beer_progesss_per", beer_progesss_per + "");

            // Lets only one package size request run at a time; released by the stats callback
            Semaphore codeSizeSemaphore = new Semaphore(1, true);

            // Stops early once the task is cancelled from onBackPressed or onDestroy.
            for (int i = 0; i < procInfo.size() && !isCancelled(); i++) {

                Installed_App_Data inst_app_data = new Installed_App_Data();

                ActivityManager.RunningAppProcessInfo process = procInfo.get(i);

                String name = process.processName;

                // Entries without a name and this app's own process are skipped, and they add no
                // progress step.
                if (name != null && !name.equals(PACKAGE_NAME)) {


                    /*===================For Setting Process Name ======================*/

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

                    inst_app_data.setProcessName(name);
                    /*===================For Setting Packgage Name ======================*/

                    try {
                        // Removes any ":suffix" from the process name, so "pkg:remote" becomes
                        // "pkg"; a name without a colon stays as it is.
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
                    /*===================getting app size============================*/

                    try {
                        // Waits until the previous package's size callback has released, because
                        // every callback writes the shared codeSize field.
                        codeSizeSemaphore.acquire();
                    } catch (InterruptedException e) {
                        Log.e("InterruptedException", "" + e.toString());
                    }
                    try {
                        // getPackageSizeInfo is looked up and called through reflection; results
                        // arrive in the observer callback, not as a return value.
                        Method getPackageSizeInfo = pack_manger.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                        getPackageSizeInfo.invoke(pack_manger, inst_app_data.getPackageName(), new IPackageStatsObserver.Stub() {

                            @Override
                            public void onGetStatsCompleted(PackageStats pStats, boolean succeed) throws RemoteException {
                                // codeSize is overwritten with this package's code size, then data
                                // size is added to it; cache size goes into the overall total
                                // instead.
                                codeSize = pStats.codeSize;
                                cacheSize += pStats.cacheSize;
                                Log.e("cacheSize", cacheSize + "");

                                Log.e("codeSize", codeSize + "");
                                codeSize += pStats.dataSize;
                                Log.e("dataSize", pStats.dataSize + "");

                                // The label uses whole units with integer division: 5,242,880
                                // bytes shows "5 MB", 1,572,864 bytes shows "1 MB", and 512,000
                                // bytes shows "500 KB".
                                if (codeSize > mbData) {
                                    codeSize = codeSize / mbData;
                                    Log.e("dataSize+codeSize", codeSize + " MB");
                                    inst_app_data.setSize(codeSize + " MB");

                                } else {
                                    codeSize = codeSize / 1024L;
                                    Log.e("dataSize+codeSize", codeSize + " KB");
                                    inst_app_data.setSize(codeSize + " KB");
                                }
                                // Released once codeSize is used, as the next callback overwrites it.
                                codeSizeSemaphore.release();

                            }
                        });
                    } catch (Exception e) {

                        Log.e("codeSize", "" + e.toString());
                        // When reflection or invocation throws, no callback will come, so the
                        // permit is returned here to keep the next acquire from blocking.
                        inst_app_data.setSize("0 KB");
                        codeSizeSemaphore.release();
                    }
                    /*===================getting last upadted time============================*/

                    try {
                        // lastUpdateTime is used first, and firstInstallTime only if the package
                        // lookup throws.
                        long updaeTime = pack_manger.getPackageInfo(inst_app_data.getPackageName(), 0).lastUpdateTime;

                        // Values below ConstantData.compare_time_stamp_full are treated as seconds
                        // and multiplied by 1000 before formatting as milliseconds.
                        if (updaeTime < ConstantData.compare_time_stamp_full) {
                            updaeTime = updaeTime * 1000;
                        }
                        Log.e("updaeTime", updaeTime + "");
                        Log.e("lastUpdateTime", simpleDateFormat.format(updaeTime));
                        inst_app_data.setUpdateTime(simpleDateFormat.format(updaeTime));


                    } catch (PackageManager.NameNotFoundException e) {


                        try {
                            // Same seconds-to-milliseconds check as above; if this lookup fails
                            // too, the update time is left empty.
                            long updaeTime_install = pack_manger.getPackageInfo(inst_app_data.getPackageName(), 0).firstInstallTime;

                            if (updaeTime_install < ConstantData.compare_time_stamp_full) {
                                updaeTime_install = updaeTime_install * 1000;
                            }
                            inst_app_data.setUpdateTime(simpleDateFormat.format(updaeTime_install));
                            Log.e("updaeTime", updaeTime_install + "");
                            Log.e("firstInstallTime", simpleDateFormat.format(updaeTime_install));


                        } catch (PackageManager.NameNotFoundException ee) {

                            inst_app_data.setUpdateTime("");
                        }
                    }

                    /*===================// For Getting App Name============================*/
                    try {

                        // GET_META_DATA is passed only to get an ApplicationInfo that
                        // getApplicationLabel can read.
                        CharSequence c = pack_manger.getApplicationLabel(
                                pack_manger.getApplicationInfo(inst_app_data.getPackageName(), PackageManager.GET_META_DATA));

                        Log.e("LABEL", c.toString());

                        inst_app_data.setAppName(c.toString());

                    } catch (Exception e) {

                        // Falls back to the raw process name when the package cannot be resolved.
                        inst_app_data.setAppName(name);
                        Log.e("LABEL", e.toString());
                    }

                    /*===================For Getting App Image ============================*/

                    try {
                        Drawable icon = pack_manger.getApplicationIcon(inst_app_data.getPackageName());
                        inst_app_data.setApp_icon(icon);

                    } catch (Exception e) {

                        Log.e("getApplicationIcon", e.toString());
                    }

                    // Every entry that passes the name check is marked as killed before the kill
                    // is attempted.
                    inst_app_data.setFlag_kill(true);


                    insatl_app_list.add(inst_app_data);


                    /*===================For KILL APP ============================*/

                    try {

                        String str_packageName = inst_app_data.getPackageName();
                        // Asks the system to end the package's background processes and then calls
                        // the older restartPackage; an exception from either is only logged and
                        // the loop goes on.
                        activityManager.killBackgroundProcesses(str_packageName);
                        activityManager.restartPackage(str_packageName);


                    } catch (Exception e) {

                        Log.e("Exception", e.toString() + "");

                    }


                    /*Loading and Progress View Stuff */


                    if (i == all_run_app_size - 1) {


                        // Set Beer Progress to 100 percent after completing the progress.......
                        beer_progesss_per_total = 100;
                        beer_progesss = 100;

                    } else {


                        // Increament Per count after every Process thread ..........
                        beer_progesss_per_total = beer_progesss_per_total + beer_progesss_per;
                        // Example with 3 entries: after index 0 the total is 33.33 and the bar
                        // shows 33, after index 1 it is 66.66 and shows 66, and index 2 sets 100
                        // directly.
                        beer_progesss = (int) beer_progesss_per_total;
                    }


                    Log.e("beer_progesss_per i", "" + i);
                    Log.e("beer_progesss_per_total", "" + beer_progesss_per_total);
                    Log.e("beer_progesss", "" + beer_progesss);

                    try {
                        // View updates must run on the UI thread; the runnable reads the shared
                        // fields when it runs, not when it is posted.
                        runOnUiThread(new Runnable() {

                            public void run() {


                                try {

                                    // Progress increased with every Process Run...........

                                    beerProgressView.setBeerProgress(beer_progesss);
                                    txt_optimize_per.setText(String.valueOf(beer_progesss) + "%");

                                } catch (Exception e) {
                                }

                            }

                        });
                    } catch (Exception e) {
                    }

                }
                /*================= END OF FOR LOOP to Getting All Runnning apps Data ================ */
            }
            try {
                // Waits for the last size callback, so the sizes and the cache total are complete.
                codeSizeSemaphore.acquire();
            } catch (InterruptedException e) {
                Log.e("InterruptedException", "" + e.toString());
            }
            /*================ At last return data to ondpost execute ========================== */
            return insatl_app_list;


        }

        /**
         * Runs on the UI thread after the final semaphore wait, so the sizes and cacheSize are
         * complete by then.
         */
        @Override
        protected void onPostExecute(ArrayList<Installed_App_Data> result) {

            try {

                // With no entries the bar and the toast are skipped.
                if (insatl_app_list.size() != 0) {

                    // A skipped last entry (this app, or no name) leaves the bar short of full.
                    beerProgressView.setBeerProgress(100);
                    txt_optimize_per.setText("100%");

                    // Reports the summed cache size of every scanned package as released,
                    // formatted by ConstantData.humanReadableByteCount.
                    Toast toast_mesage = Toast.makeText(getApplicationContext(), ConstantData.humanReadableByteCount(cacheSize, true) + " " + getString(R.string.Cache) + " " + getString(R.string.released), Toast.LENGTH_SHORT);
                    toast_mesage.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                    toast_mesage.show();

                }


            } catch (Exception e) {
            }

            // The task has already finished at this point, so this cancel does not change the
            // result shown.
            task_get_all_running_apps_main.cancel(true);


            // Closes the screen after the scan, except when usage-access settings were opened, so
            // returning from them runs the scan again through onResume.
            if (!open_setting) {
                onBackPressed();
            }

        }


    }


}
