/*
 * Lists apps that appear to be running, each with its size, last update time, label and icon, and
 * lets the user kill the checked ones. Each onResume starts
 * WebserviceCall_get_all_running_apps_Main. It gathers process names in the background: usage
 * stats above API 22, the AndroidProcesses library on 21–22, and ActivityManager below that. It
 * builds Installed_App_Data entries into insatl_app_list and hands them to App_List_Adapter. Row
 * taps and the select-all image flip each entry's kill flag in that list. The kill button reads
 * those flags, kills the packages, then runs WebserviceCall_get_all_running_apps to rebuild the
 * list and toast the cache total.
 */
package com.calvetec.saver.doctorkaminkb.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvetec.saver.doctorkaminkb.MainActivity;
import com.calvetec.saver.doctorkaminkb.R;
import com.calvetec.saver.doctorkaminkb.data.BS_SharedPreference;
import com.calvetec.saver.doctorkaminkb.data.ConstantData;
import com.calvetec.saver.doctorkaminkb.data.Installed_App_Data;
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
 * Both inner tasks and the adapter work on fields of this fragment (insatl_app_list, codeSize,
 * cacheSize, selectAll), so a change to one task's handling of these fields affects what the other
 * task and the list show.
 */
public class Task_Killer_Fragment extends Fragment implements View.OnClickListener {

    private View rootview;
    private Context context;
    private MainActivity mainActivity;
    private TextView txtrunning;
    private ImageView imgselectAll;
    private TextView txtKill_Selected, txtSelect_All;
    private ListView lstdata;
    private ConnectivityManager connMgr_setting_business;
    private BS_SharedPreference bs_sharedPreference;
    private String str_language;
    /**
     * A new task object is created for every run, because an AsyncTask executes only once. The
     * field holds the newest run, so a finishing task cancels itself, not the field.
     */
    private WebserviceCall_get_all_running_apps_Main task_get_all_running_apps_main;
    private WebserviceCall_get_all_running_apps task_get_all_running_apps;
    /**
     * Mirrors the select-all image: true means tick_on and every entry flagged. Each task sets it
     * back to true whenever it shows a fresh list.
     */
    private boolean selectAll = true;
    private ActivityManager activityManager;
    private PackageManager pack_manger;
    private ProgressDialog pDialog_get_all_running;
    /**
     * Each doInBackground replaces this with a new list and returns it. onPostExecute builds the
     * adapter over that result, as a run queued meanwhile may already be filling this field, so
     * the list and the adapter only match again after the newest run's onPostExecute.
     */
    private ArrayList<Installed_App_Data> insatl_app_list;
    /**
     * Filled by the refresh task with the number of entries the process query returned, and shown
     * after the "Running" text. It counts entries before this app's own entry is left out.
     */
    private int all_run_app_size = 0;
    private App_List_Adapter app_adapter;
    /**
     * Scratch value reused by every size callback: it is set to the code size, the data size is
     * added, and the sum is divided down to MB or KB.
     */
    private long codeSize = 0;
    /**
     * Running total of PackageStats.cacheSize across the refresh task's callbacks. The kill click
     * zeroes it before the refresh starts, and the refresh task's onPostExecute shows it in the
     * toast.
     */
    private long cacheSize = 0;
    /**
     * This app's own package name, compared against process names so the app stays out of the list
     * and out of the kill loop.
     */
    private String PACKAGE_NAME;
    /**
     * Bytes in one MB (1024 × 1024). Sizes above it are shown in MB and the rest in KB.
     */
    private long mbData = 1048576;
    /**
     * Formats the update time stored in each entry; HH is the 24-hour hour field.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    private boolean ws_call_VisibleHint_flag = true;
    private boolean ws_call_resume_flag = false;
    private String TAG = "Task_Killer_Fragment";
    /**
     * Set once the usage-access settings screen has been opened. An empty usage result therefore
     * opens that screen at most once per fragment instance.
     */
    private boolean open_setting = false;

    @Override
    public void onAttach(Activity activity) {
        // The cast requires MainActivity as the host; any other activity type throws
        // ClassCastException here.
        this.context = activity;
        this.mainActivity = ((MainActivity) activity);
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        connMgr_setting_business = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        bs_sharedPreference = BS_SharedPreference.getInstance(getActivity());
        str_language = BS_SharedPreference.getString("language");

        PACKAGE_NAME = getActivity().getApplicationContext().getPackageName();
        Log.e("app PACKAGE_NAME", "" + PACKAGE_NAME);

        // Both system services are fetched once and shared by both background tasks and the kill
        // loop.
        activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        pack_manger = getActivity().getPackageManager();
        // An analytics failure is logged and ignored, so it cannot stop the screen from being
        // created.
        try {
            ConstantData.set_firebase_analitics(getActivity(), "Task Killer Screen", "");
        } catch (Exception e) {
            Log.e("AnalyticsView", e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new load starts on every resume, so coming back from the usage-access settings screen
        // or from another app reloads the list.
        task_get_all_running_apps_main = new WebserviceCall_get_all_running_apps_Main();
        task_get_all_running_apps_main.execute("WebserviceCall_get_all_running_apps_Main");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_task_killer, container, false);
        imgselectAll = (ImageView) rootView.findViewById(R.id.imgselectAll);
        txtrunning = (TextView) rootView.findViewById(R.id.txtrunning);

        txtKill_Selected = (TextView) rootView.findViewById(R.id.txtKill_Selected);
        txtSelect_All = (TextView) rootView.findViewById(R.id.txtSelect_All);
        lstdata = (ListView) rootView.findViewById(R.id.lstdata);

        imgselectAll.setOnClickListener(this);
        txtKill_Selected.setOnClickListener(this);

        // The controls stay hidden until a task finds at least one app. If every load returns an
        // empty list, they never appear.
        imgselectAll.setVisibility(View.INVISIBLE);
        txtrunning.setVisibility(View.INVISIBLE);
        txtKill_Selected.setVisibility(View.INVISIBLE);
        txtSelect_All.setVisibility(View.INVISIBLE);

        return rootView;
    }


    @Override
    public void onClick(View view) {
        // Sets every entry's kill flag to the opposite of the current selectAll state and swaps
        // the image to match. This branch relies on insatl_app_list and app_adapter existing,
        // which holds because the image only becomes visible after a task has built both.
        if (view.getId() == R.id.imgselectAll) {
            if (selectAll) {
                selectAll = false;
                imgselectAll.setImageResource(R.mipmap.tick_off);
                for (int i = 0; i < insatl_app_list.size(); i++) {
                    insatl_app_list.get(i).setFlag_kill(false);
                }
            } else {
                selectAll = true;
                for (int i = 0; i < insatl_app_list.size(); i++) {
                    insatl_app_list.get(i).setFlag_kill(true);
                }
                imgselectAll.setImageResource(R.mipmap.tick_on);
            }
            // Skipped for an empty list, where no adapter was built.
            if (insatl_app_list.size() != 0) {
                app_adapter.notifyDataSetChanged();
            }
        } else if (view.getId() == R.id.txtKill_Selected) {
            // Records whether anything was checked. If nothing was checked, no refresh task starts
            // and the list stays as it is.
            boolean flag_kill_selected = false;
            for (int i = 0; i < insatl_app_list.size(); i++) {
                String str_processName = insatl_app_list.get(i).getProcessName();
                boolean flag_kill_data = insatl_app_list.get(i).isFlag_kill();
                if (flag_kill_data) {
                    flag_kill_selected = true;
                    // This app's own entry is passed over even when it is flagged.
                    if (!str_processName.equals(PACKAGE_NAME)) {

                        String str_packageName = insatl_app_list.get(i).getPackageName();
                        // Each package is tried on its own. An exception is ignored, so the loop
                        // still continues with the next flagged entry.
                        try {
                            activityManager.killBackgroundProcesses(str_packageName);
                            activityManager.restartPackage(str_packageName);
                        } catch (Exception ex) {
                        }
                    }
                }
            }

            pack_manger = getActivity().getPackageManager();
            // Zeroed here so the refresh task's toast reports only the cache sizes gathered after
            // this kill.
            cacheSize = 0;
            if (flag_kill_selected) {
                task_get_all_running_apps = new WebserviceCall_get_all_running_apps();
                task_get_all_running_apps.execute("WebserviceCall_get_all_running_apps");
            }
        }
    }


    /**
     * Runs after a kill and rebuilds the list the same way the main task does. It also adds every
     * package's cache size into cacheSize and toasts that total. Unlike the main task, it shows
     * its dialog through getDialogContext and keeps null names in the loop.
     */
    private class WebserviceCall_get_all_running_apps extends AsyncTask<String, Void, ArrayList<Installed_App_Data>> {

        @Override
        protected void onPreExecute() {

            // The dialog is indeterminate and cancelable. The cancel listener is empty, so
            // cancelling only closes the dialog while the task keeps running.
            pDialog_get_all_running = ProgressDialog.show(getDialogContext(), getResources().getString(R.string.Please_wait), getResources().getString(R.string.Retrieving_data), true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface pd) {
                }
            });

        }

        @SuppressLint("NewApi")
        @Override
        protected ArrayList<Installed_App_Data> doInBackground(String... params) {
            // Resets the fragment-level count and replaces the shared list before the new query
            // starts.
            all_run_app_size = 0;
            insatl_app_list = new ArrayList<Installed_App_Data>();

            List<ActivityManager.RunningAppProcessInfo> procInfo=new ArrayList<>();
            // The API level picks the data source. A query that throws is logged and leaves the
            // empty list created above, so the loop then runs zero times.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                procInfo = getUsageStatsList(getActivity());
                // An empty usage result opens the usage-access settings screen. This happens only
                // once, because open_setting stays true afterwards.
                if (!open_setting) {
                    if (procInfo.isEmpty()) {
                        open_setting = true;
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        startActivity(intent);
                    }

                }

                Log.e("usageStatsList.size()", "" + procInfo.size());

            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                try {
                    procInfo = AndroidProcesses.getRunningAppProcessInfo(getActivity());
                }catch (Exception e){
                    Log.e("getRunningAppProcessInfo","" + e.toString());
                }
            } else {
                try {
                    procInfo = activityManager.getRunningAppProcesses();
                }catch (Exception e){
                    Log.e("getRunningAppProcesses","" + e.toString());
                }
            }



            Log.e("procInfo.size()", "" + procInfo.size());
            // The count is taken before this app's entry is filtered out below, so the shown
            // number can be one higher than the rows.
            all_run_app_size = procInfo.size();
            Semaphore codeSizeSemaphore = new Semaphore(1,true);
            for (int i = 0; i < procInfo.size(); i++) {
                final Installed_App_Data inst_app_data = new Installed_App_Data();
                ActivityManager.RunningAppProcessInfo process = procInfo.get(i);
                final String name = process.processName;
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

                // The raw name is stored again after the guarded block, so the stored process name
                // is always exactly process.processName.
                inst_app_data.setProcessName(name);
                try {
                    // Strips a process suffix: "com.example.app:remote" gives "com.example.app". A
                    // name without ':' is kept whole.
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

                // Only one size query is pending at a time; the callback releases the permit
                try {
                    // If the wait is interrupted, the exception is logged and the size query still
                    // goes ahead.
                    codeSizeSemaphore.acquire();
                }catch (InterruptedException e){
                    Log.e("InterruptedException","" + e.toString());
                }

                try {
                    // getPackageSizeInfo is looked up by reflection and invoked with the package
                    // name. The result arrives later through the observer's onGetStatsCompleted,
                    // not as a return value.
                    Method getPackageSizeInfo = pack_manger.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                    getPackageSizeInfo.invoke(pack_manger, inst_app_data.getPackageName(), new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats pStats, boolean succeedded) throws RemoteException {


                            // codeSize is overwritten for each package, while cacheSize keeps
                            // accumulating across all of them.
                            codeSize = pStats.codeSize;
                            cacheSize += pStats.cacheSize;

                            Log.e("cacheSize", "" + cacheSize);
                            Log.e("codeSize", "" + codeSize);
                            codeSize += pStats.dataSize;
                            Log.e("dataSize", "" + pStats.dataSize);
                            // Example: code 3,000,000 plus data 200,000 is 3,200,000 bytes. That
                            // is above 1,048,576, so integer division gives 3,200,000 / 1,048,576
                            // = 3 and the entry reads "3 MB". A total of 500,000 bytes gives
                            // 500,000 / 1024 = 488, shown as "488 KB".
                            if (codeSize > mbData) {
                                codeSize = codeSize / mbData;
                                Log.e("dataSize+codeSize", codeSize + " MB");
                                inst_app_data.setSize(codeSize + " MB");
                            } else {
                                codeSize = codeSize / 1024;
                                Log.e("dataSize+codeSize", codeSize + " KB");
                                inst_app_data.setSize(codeSize + " KB");
                            }
                            // Released once codeSize is used, as the next callback overwrites it.
                            codeSizeSemaphore.release();

                        }
                    });
                } catch (Exception e) {
                    Log.e("codeSize", "" + e.toString());
                    // No callback will come after a reflection failure, so this branch sets "0 KB"
                    // and releases the permit itself. Without this release, the next acquire would
                    // block forever.
                    inst_app_data.setSize("0 KB");
                    codeSizeSemaphore.release();
                }


                try {
                    // Values below ConstantData.compare_time_stamp_full are multiplied by 1000
                    // before formatting. SimpleDateFormat.format then receives the long as a
                    // millisecond count.
                    long updaeTime = pack_manger.getPackageInfo(inst_app_data.getPackageName(), 0).lastUpdateTime;
                    if (updaeTime < ConstantData.compare_time_stamp_full) {
                        updaeTime = updaeTime * 1000;
                    }
                    inst_app_data.setUpdateTime(simpleDateFormat.format(updaeTime));
                } catch (PackageManager.NameNotFoundException e) {

                    // On NameNotFoundException, the same package lookup is repeated for
                    // firstInstallTime. If that lookup also fails, the update time is left as an
                    // empty string.
                    try {
                        long updaeTime_install = pack_manger.getPackageInfo(inst_app_data.getPackageName(), 0).firstInstallTime;
                        if (updaeTime_install < ConstantData.compare_time_stamp_full) {
                            updaeTime_install = updaeTime_install * 1000;
                        }
                        inst_app_data.setUpdateTime(simpleDateFormat.format(updaeTime_install));
                        Log.e("updaeTime_install", simpleDateFormat.format(updaeTime_install) + "");
                    } catch (PackageManager.NameNotFoundException e1) {
                        inst_app_data.setUpdateTime("");
                    }
                }

                try {

                    // Any failure in the label lookup falls back to using the raw process name as
                    // the displayed app name.
                    CharSequence c = pack_manger.getApplicationLabel(
                            pack_manger.getApplicationInfo(inst_app_data.getPackageName(), PackageManager.GET_META_DATA));
                    Log.e("LABEL", c.toString());
                    inst_app_data.setAppName(c.toString());
                } catch (Exception e) {
                    inst_app_data.setAppName(name);
                    Log.e("LABEL", e.toString());
                }


                try {
                    // A missing package leaves the icon null, and the adapter then draws
                    // task_killer_icon_default in its place.
                    Drawable icon = pack_manger.getApplicationIcon(inst_app_data.getPackageName());
                    inst_app_data.setApp_icon(icon);
                } catch (PackageManager.NameNotFoundException e) {

                }

                // Every listed app starts selected for killing; this app itself is never listed
                if (!name.equals(PACKAGE_NAME)) {
                    inst_app_data.setFlag_kill(true);
                    insatl_app_list.add(inst_app_data);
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

        @Override
        protected void onPostExecute(ArrayList<Installed_App_Data> result) {

            try {
                if (result.size() != 0) {
                    // The toast shows cacheSize formatted by ConstantData.humanReadableByteCount
                    // with true as its second argument. The total covers every callback that has
                    // run before this point.
                    Toast toast_mesage = Toast.makeText(getActivity().getApplicationContext(), ConstantData.humanReadableByteCount(cacheSize, true) + " " + getString(R.string.Cache) + " " + getString(R.string.released), Toast.LENGTH_SHORT);
                    toast_mesage.setGravity(Gravity.CENTER, 0, 0);
                    toast_mesage.show();

                    txtrunning.setVisibility(View.VISIBLE);
                    txtKill_Selected.setVisibility(View.VISIBLE);
                    txtSelect_All.setVisibility(View.VISIBLE);
                    imgselectAll.setVisibility(View.VISIBLE);
                    txtrunning.setText(getString(R.string.Running) + " " + all_run_app_size);

                    selectAll = true;
                    imgselectAll.setImageResource(R.mipmap.tick_on);

                    // A new adapter is built over the fresh list instead of notifying the old one,
                    // because the old adapter still refers to the list from the previous run.
                    app_adapter = new App_List_Adapter(getActivity(), result);
                    lstdata.setAdapter(app_adapter);
                }
            } catch (Exception e) {

            }
            pDialog_get_all_running.dismiss();
            task_get_all_running_apps.cancel(true);
        }
    }

    /**
     * Uses the parent activity when the host activity is embedded in one, and otherwise uses the
     * host itself. Either way, getActivity must be non-null when this is called.
     */
    private Context getDialogContext() {
        Context context;
        if (getActivity().getParent() != null)
            context = getActivity().getParent();
        else
            context = getActivity();
        return context;
    }

    /**
     * Builds the list on every resume behind a dialog that cannot be cancelled. Unlike the refresh
     * task, it drops null and own-package names before doing any lookups, and it never touches
     * cacheSize.
     */
    private class WebserviceCall_get_all_running_apps_Main extends AsyncTask<String, Void, ArrayList<Installed_App_Data>> {
        /**
         * This field shadows the fragment's all_run_app_size. The count this task shows therefore
         * stays inside the task and never reaches the fragment field.
         */
        private int all_run_app_size = 0;
        /**
         * Each run keeps its own dialog, so a run that a resume starts meanwhile does not take the
         * place of this run's dialog.
         */
        private ProgressDialog pDialog_get_all_running_apps_main;

        @Override
        protected void onPreExecute() {

            // Neither indeterminate nor cancelable, so the user waits until onPostExecute
            // dismisses the dialog.
            pDialog_get_all_running_apps_main = ProgressDialog.show(getActivity(), getActivity().getResources().getString(R.string.Please_wait), getActivity().getResources().getString(R.string.Retrieving_data), false, false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface pd) {
                }
            });

        }

        @SuppressLint("NewApi")
        @Override
        protected ArrayList<Installed_App_Data> doInBackground(String... params) {

            insatl_app_list = new ArrayList<Installed_App_Data>();

            List<ActivityManager.RunningAppProcessInfo> procInfo=new ArrayList<>();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                 // Uses the same source choice as the refresh task. The usage-access screen opens
                 // at most once, because open_setting is shared between both tasks.
                 procInfo = getUsageStatsList(getActivity());
                if (!open_setting) {
                    if (procInfo.isEmpty()) {
                        open_setting = true;
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        startActivity(intent);
                    }

                }

                Log.e("usageStatsList.size()", "" + procInfo.size());

            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                try {
                    procInfo = AndroidProcesses.getRunningAppProcessInfo(getActivity());
                }catch (Exception e){
                    Log.e("getRunningAppProcessInfo","" + e.toString());
                }
            } else {
                try {
                    procInfo = activityManager.getRunningAppProcesses();
                }catch (Exception e){
                    Log.e("getRunningAppProcesses","" + e.toString());
                }
            }


            Log.e("procInfo.size()", "" + procInfo.size());
            // Counts every returned entry, including unnamed ones and this app, which are skipped
            // below. As a result, the "Running N" text can exceed the number of rows.
            all_run_app_size = procInfo.size();
            Semaphore codeSizeSemaphore = new Semaphore(1,true);
            for (int i = 0; i < procInfo.size(); i++) {
                final Installed_App_Data inst_app_data = new Installed_App_Data();
                ActivityManager.RunningAppProcessInfo process = procInfo.get(i);
                final String name = process.processName;

                // Skip unnamed processes and this app's own process
                if (name != null) {
                    if (!name.equals(PACKAGE_NAME)) {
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
                        try {
                            // Example: "com.example.app:remote" is stored with the package name
                            // "com.example.app".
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


                        // Only one size query is pending at a time; the callback releases the permit
                        try {
                            // If interrupted, the exception is logged and the query is still
                            // issued.
                            codeSizeSemaphore.acquire();
                        } catch (InterruptedException e) {
                            Log.e("InterruptedException", "" + e.toString());
                        }

                        try {

                            Method getPackageSizeInfo = pack_manger.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                            getPackageSizeInfo.invoke(pack_manger, inst_app_data.getPackageName(), new IPackageStatsObserver.Stub() {
                                @Override
                                public void onGetStatsCompleted(PackageStats pStats, boolean succeedded) throws RemoteException {


                                    codeSize = pStats.codeSize;
                                    Log.e("codeSize", "" + codeSize);
                                    codeSize += pStats.dataSize;
                                    Log.e("dataSize", "" + pStats.dataSize);
                                    // Uses the same MB/KB choice as the refresh task: values above
                                    // 1,048,576 bytes are divided by 1,048,576, and the rest by
                                    // 1024.
                                    if (codeSize > mbData) {
                                        codeSize = codeSize / mbData;
                                        Log.e("dataSize+codeSize", "" + codeSize + " MB");

                                        inst_app_data.setSize(codeSize + " MB");
                                    } else {
                                        codeSize = codeSize / 1024;
                                        Log.e("dataSize+codeSize", "" + codeSize + " KB");

                                        inst_app_data.setSize(codeSize + " KB");
                                    }
                                    // The permit is released once codeSize is used, which lets the
                                    // next loop iteration send its query.
                                    codeSizeSemaphore.release();

                                }
                            });

                        } catch (Exception e) {
                            Log.e("codeSize", "" + e.toString());
                            inst_app_data.setSize("0 KB");
                            codeSizeSemaphore.release();
                        }


                        try {
                            // Tries lastUpdateTime first, then firstInstallTime, then falls back
                            // to an empty string. Small values are multiplied by 1000, as in the
                            // refresh task.
                            long updaeTime = pack_manger.getPackageInfo(inst_app_data.getPackageName(), 0).lastUpdateTime;
                            if (updaeTime < ConstantData.compare_time_stamp_full) {
                                updaeTime = updaeTime * 1000;
                            }
                            Log.e("updaeTime", "" + updaeTime);
                            Log.e("lastUpdateTime", simpleDateFormat.format(updaeTime));
                            inst_app_data.setUpdateTime(simpleDateFormat.format(updaeTime));
                        } catch (PackageManager.NameNotFoundException e) {

                            try {
                                long updaeTime_install = pack_manger.getPackageInfo(inst_app_data.getPackageName(), 0).firstInstallTime;
                                if (updaeTime_install < ConstantData.compare_time_stamp_full) {
                                    updaeTime_install = updaeTime_install * 1000;
                                }
                                inst_app_data.setUpdateTime(simpleDateFormat.format(updaeTime_install));
                                Log.e("updaeTime", "" + updaeTime_install);
                                Log.e("firstInstallTime", simpleDateFormat.format(updaeTime_install) + "");
                            } catch (PackageManager.NameNotFoundException e1) {
                                inst_app_data.setUpdateTime("");
                            }
                        }

                        try {
                            CharSequence c = pack_manger.getApplicationLabel(
                                    pack_manger.getApplicationInfo(inst_app_data.getPackageName(), PackageManager.GET_META_DATA));
                            Log.e("LABEL", c.toString());
                            inst_app_data.setAppName(c.toString());
                        } catch (Exception e) {
                            inst_app_data.setAppName(name);
                            Log.e("LABEL", e.toString());
                        }

                        // Any exception here is caught and logged, not only NameNotFoundException,
                        // and the icon stays null.
                        try {
                            Drawable icon = pack_manger.getApplicationIcon(inst_app_data.getPackageName());
                            inst_app_data.setApp_icon(icon);
                        } catch (Exception e) {
                            Log.e("getApplicationIcon", e.toString());
                        }


                        // Every listed app starts selected for killing
                        inst_app_data.setFlag_kill(true);
                        insatl_app_list.add(inst_app_data);
                    }

                }
            }
            try {
                // Waits for the last size callback, so every row has its size.
                codeSizeSemaphore.acquire();
            } catch (InterruptedException e) {
                Log.e("InterruptedException", "" + e.toString());
            }

            return insatl_app_list;
        }

        @Override
        protected void onPostExecute(ArrayList<Installed_App_Data> result) {
            try {

                if (result.size() != 0) {
                    txtrunning.setVisibility(View.VISIBLE);
                    txtKill_Selected.setVisibility(View.VISIBLE);
                    txtSelect_All.setVisibility(View.VISIBLE);
                    imgselectAll.setVisibility(View.VISIBLE);
                    // Shows the task's own count, which includes entries that were skipped.
                    txtrunning.setText(getString(R.string.Running) + " " + all_run_app_size);

                    selectAll = true;
                    imgselectAll.setImageResource(R.mipmap.tick_on);

                    app_adapter = new App_List_Adapter(getActivity(), result);
                    lstdata.setAdapter(app_adapter);


                }
            } catch (Exception e) {

            }
            // Cleared at the end of every main load, whether or not any app was found.
            ws_call_resume_flag = false;

            try {
                // The null and isShowing checks, plus the catch, mean a dialog that is already
                // closed does not make onPostExecute fail.
                if (pDialog_get_all_running_apps_main != null && pDialog_get_all_running_apps_main.isShowing()) {
                    pDialog_get_all_running_apps_main.dismiss();
                }
            } catch (Exception e) {

            }
            cancel(true);

        }
    }

    /**
     * Converts the last week's usage stats into RunningAppProcessInfo objects that carry only
     * processName, which is set to the package name. Callers can then treat these like live
     * processes. A null stats result gives an empty list.
     */
    private List<ActivityManager.RunningAppProcessInfo> getUsageStatsList(Context context) {
        List<ActivityManager.RunningAppProcessInfo> procInfo_list = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        UsageStatsManager usm = getUsageStatsManager(context);
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        // The query window runs from one week before now up to now.
        calendar.add(Calendar.WEEK_OF_MONTH, -1);
        long startTime = calendar.getTimeInMillis();
        Log.e(TAG, "Range start:" + ConstantData.dateFormat.format(startTime));
        Log.e(TAG, "Range end:" + ConstantData.dateFormat.format(endTime));
        List<UsageStats> usageStatsList = usm.queryUsageStats(UsageStatsManager.INTERVAL_WEEKLY, startTime, endTime);
        if (usageStatsList != null) {
            SortedMap<Long, UsageStats> runningTask = new TreeMap<Long, UsageStats>();
            for (UsageStats usageStats : usageStatsList) {
                // Entries are keyed by their last-used time, so two stats with the same time keep
                // only the later one in the map. The returned list is built separately and keeps
                // every entry.
                runningTask.put(usageStats.getLastTimeUsed(), usageStats);
                try {
                    ActivityManager.RunningAppProcessInfo procInfo = new ActivityManager.RunningAppProcessInfo();
                    String str_package = usageStats.getPackageName();
                    // Stats without a package name are dropped from the returned list.
                    if (str_package != null) {
                        procInfo.processName = str_package;
                        procInfo_list.add(procInfo);
                    }

                } catch (Exception e) {
                    Log.e(TAG,e.toString());
                }
            }
            if (runningTask.isEmpty()) {
            }
        }
        return procInfo_list;
    }

    @SuppressWarnings("ResourceType")
    private UsageStatsManager getUsageStatsManager(Context context) {
        // The usage-stats system service, cast for getUsageStatsList.
        return (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    }


    /**
     * Logs the label and package of each non-system app that has a running service. It returns
     * nothing and changes no state.
     */
    private void get_RunningServiceInfo() {
        List<ActivityManager.RunningServiceInfo> runningServices = ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo rsi : runningServices) {
            String str_package_name = rsi.service.getPackageName();
            if (str_package_name != null) {
                ApplicationInfo ai = null;
                try {
                    ai = pack_manger.getApplicationInfo(str_package_name, 0);
                } catch (PackageManager.NameNotFoundException e) {
                }
                // A package that cannot be resolved is labelled "(unknown)".
                String applicationName = (String) (ai != null ? pack_manger.getApplicationLabel(ai) : "(unknown)");
                try {
                    // A NameNotFoundException here only prints the stack trace, and the loop moves
                    // on to the next service.
                    PackageInfo pkgInfo = pack_manger.getPackageInfo(str_package_name, 0);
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

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // True when the FLAG_SYSTEM bit is set in the application flags.
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Binds Installed_App_Data entries to item_task_killer rows. The adapter keeps the list it is
     * given, so kill-flag changes the fragment makes appear after notifyDataSetChanged.
     */
    public class App_List_Adapter extends BaseAdapter {

        private Context m_context;
        private ArrayList<Installed_App_Data> insatl_app_list_adpt;
        private LayoutInflater layoutInflater;

        /**
         * The inflater comes from the given context, so the context must be non-null.
         */
        public App_List_Adapter(Context context, ArrayList<Installed_App_Data> insatl_app_list) {
            this.m_context = context;
            this.insatl_app_list_adpt = insatl_app_list;
            layoutInflater = (LayoutInflater) m_context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return insatl_app_list_adpt.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null because rows are read straight from the list by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; nothing in the shown code reads the id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A row is inflated and its views cached in a ViewHolder tag only when there is no
            // recycled view to reuse.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = layoutInflater.inflate(R.layout.item_task_killer, null);
                holder.llitem_task = (LinearLayout) convertView.findViewById(R.id.llitem_task);
                holder.row_txtAppName = (TextView) convertView.findViewById(R.id.row_txtAppName);
                holder.row_txtCodeSize = (TextView) convertView.findViewById(R.id.row_txtCodeSize);

                holder.row_imgIcon = (ImageView) convertView.findViewById(R.id.row_imgIcon);
                holder.imgIcon_checkbox = (ImageView) convertView.findViewById(R.id.imgIcon_checkbox);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.row_txtAppName.setText(insatl_app_list_adpt.get(position).getAppName());
            holder.row_txtCodeSize.setText(insatl_app_list_adpt.get(position).getSize());

            // The checkbox image is set from the entry's flag on every bind, so a recycled row
            // never keeps the tick of a different entry.
            if (insatl_app_list_adpt.get(position).isFlag_kill()) {
                holder.imgIcon_checkbox.setImageResource(R.mipmap.tick_on);
            } else {
                holder.imgIcon_checkbox.setImageResource(R.mipmap.tick_off);
            }

            // A null icon shows task_killer_icon_default instead.
            if (insatl_app_list_adpt.get(position).getApp_icon() != null) {
                holder.row_imgIcon.setImageDrawable(insatl_app_list_adpt.get(position).getApp_icon());
            } else {
                holder.row_imgIcon.setImageResource(R.mipmap.task_killer_icon_default);
            }


            // A new listener is set on every bind and captures this position and holder. It flips
            // the flag and redraws only this row's checkbox, without notifyDataSetChanged, and
            // leaves selectAll and the select-all image unchanged.
            holder.llitem_task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean flagvalue_check = insatl_app_list_adpt.get(position).isFlag_kill();

                    if (flagvalue_check) {
                        holder.imgIcon_checkbox.setImageResource(R.mipmap.tick_off);
                        insatl_app_list_adpt.get(position).setFlag_kill(false);

                    } else {
                        insatl_app_list_adpt.get(position).setFlag_kill(true);
                        holder.imgIcon_checkbox.setImageResource(R.mipmap.tick_on);
                    }

                }
            });


            return convertView;
        }

        /**
         * Holds the cached child views of one row, stored as that row's tag.
         */
        public class ViewHolder {
            LinearLayout llitem_task;
            TextView row_txtAppName, row_txtCodeSize;
            ImageView row_imgIcon, imgIcon_checkbox;


        }
    }



}
