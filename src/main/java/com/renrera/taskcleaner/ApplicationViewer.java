/*
 * Shows the running, non-system apps and lets the user kill them, ignore them or mark them for
 * auto-kill. loadProcesses, which is reachable through refreshProcesses, rebuilds the processes
 * vector of TaskItem from the ActivityManager and filters it with the ignore and auto-kill maps
 * from PrefsStore. It then sends message 0 to uiHandler, and onTableUpdated later fills each item
 * from processTable and sends message 1. Checked rows are held as list positions in
 * selectedPositions, which each kill, ignore or auto-kill action updates before it pushes
 * processes back to taskAdapter. onResume rereads the display settings and refreshes.
 */
package com.renrera.taskcleaner;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;
import com.renrera.taskcleaner.task.AutoKill;
import com.renrera.taskcleaner.task.Preferences;
import com.wooboo.adlib_android.WoobooAdView;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import unnamed.ViewerHandler;
import unnamed.TaskItem;
import unnamed.InstalledAppFinder;
import unnamed.PackageUtil;
import unnamed.PrefsStore;
import unnamed.SizeFormatter;
import unnamed.ViewerRefreshThread;
import unnamed.ItemClickListener;
import unnamed.ItemLongClickListener;
import unnamed.RemoveDialogListener;
import unnamed.ClearMmsListener;
import unnamed.FaqClickListener;
import unnamed.MarketSearchListener;
import unnamed.MarketDetailsListener;
import unnamed.ViewerReloadRunnable;
import unnamed.TaskListAdapter;
import unnamed.ProcessTable;
import unnamed.TableListener;

public class ApplicationViewer extends Activity implements
        View.OnClickListener, TableListener {
    public ActivityManager activityManager = null;
    private PackageManager packageManager = null;

    TelephonyManager telephonyManager = null;

    private ProcessTable processTable = null;

    private InstalledAppFinder appInfoLoader = null;

    /**
     * Holds the TaskItem rows in display order once sorted. The values in selectedPositions index
     * into this vector.
     */
    public Vector processes;

    /**
     * Holds the Integer positions of checked rows and stays null until first fetched from
     * taskAdapter.getCheckedPositions(). The per-item actions remove an item's position by value,
     * not by index.
     */
    Vector selectedPositions;

    private TaskListAdapter taskAdapter;

    /**
     * These static accessors expose private fields and loadProcesses to any code that holds an
     * ApplicationViewer reference.
     */
    public static TaskListAdapter getTaskAdapter(ApplicationViewer activity) {
        return activity.taskAdapter;
    }

    public static TaskListAdapter setTaskAdapter(ApplicationViewer activity,
            TaskListAdapter adapter) {
        return activity.taskAdapter = adapter;
    }

    public static ProcessTable setProcessTable(ApplicationViewer activity,
            ProcessTable processTable) {
        return activity.processTable = processTable;
    }

    /**
     * This field is static, so it is shared by all instances. When it is set, loadProcesses
     * applies it to newly built items so they carry task data before onTableUpdated delivers a new
     * table.
     */
    private static ProcessTable lastProcessTable = null;

    public static ProcessTable setLastProcessTable(ProcessTable lastProcessTable) {
        return ApplicationViewer.lastProcessTable = lastProcessTable;
    }

    public static void refreshProcesses(ApplicationViewer activity) {
        activity.loadProcesses();
    }

    public static boolean isProcessInfoEnabled(ApplicationViewer activity) {
        return activity.processInfoEnabled;
    }

    public static ProcessTable getProcessTable(ApplicationViewer activity) {
        return activity.processTable;
    }

    public static PackageManager packageManagerOf(ApplicationViewer activity) {
        return activity.packageManager;
    }

    public ListView listView = null;
    AdView adView = null;
    ViewGroup mainLayout = null;
    /**
     * Both maps are keyed by package name and are reloaded from PrefsStore at the start of every
     * loadProcesses.
     */
    Map ignoreList = null;
    Map autoKillList = null;

    /**
     * Set in onCreate when PrefsStore reports a first start. The next loadProcesses uses it to
     * auto-ignore a fixed set of packages and then clears it.
     */
    private boolean firstRun = false;
    private boolean processInfoEnabled = false;
    
    /**
     * Set from PrefsStore.isIgnoreShown() in onResume. When it is true, ignored apps stay in the
     * list with their ignored flag set.
     */
    public boolean includeIgnored = false;

    /**
     * Builds a brand-new vector, so every item's selected flag is recomputed from autoKillList on
     * each reload. An item reaches the list only if it is not a system process and its TaskItem
     * resolves.
     */
    private void loadProcesses() {
    	ignoreList = PrefsStore.getIgnoreAll();
    	autoKillList = PrefsStore.getAutoKillAll();	
        List appProcessList = activityManager.getRunningAppProcesses();
        processes = new Vector();
        for (Iterator it = appProcessList.iterator(); it.hasNext();) {
            ActivityManager.RunningAppProcessInfo rapi = (ActivityManager.RunningAppProcessInfo) it
                    .next();
            if (!PackageUtil.isSystemProcess(rapi)) {
                TaskItem item = new TaskItem(this, rapi);
                item.loadApplicationInfo(appInfoLoader);
                item.loadPackageInfo();
                if (item.isResolved()) {
                    String packageName = item.getPackageName();
                    String label = item.getLabel();
                    
                    // Auto ignore some apps on first run.
                    if (firstRun) {
                        // On a first run, a matching package is added to the ignore list and
                        // skipped for this pass. The ignoreList map was read before the loop, so
                        // the package only appears as ignored on a later reload. This app's own
                        // package is one of the matches.
                        if (packageName.equals("com.android.mms") // Messaging
                            || packageName.equals("com.google.android.gm") // Gmail
                            || packageName.equals("com.android.launcher") // Launcher
                            || packageName.equals("com.android.launcher2") // Launcher2
                            || packageName.equals("com.android.wallpaper") // WallPaper
                            || packageName.equals("com.android.alarmclock") // Alarm Clock
                            || packageName.indexOf("com.motorola.blur.home") != -1  // Motorola Blur home
                            || packageName.equals("com.htc.launcher")	// HTC Launcher
                            || packageName.equals(getPackageName())) 	// This App
                            {
                    		PrefsStore.addIgnored(label, packageName);
                    	
                    		continue;
                    	}
                    } 

                    if (!PrefsStore.isSystemShown() && PackageUtil.isKillable(packageName)) {
                    	continue;
                    }
                    
                    // Ignored packages appear only when includeIgnored is set, and they never go
                    // through the auto-kill selection below.
                    if(ignoreList.containsKey(item.getPackageName())) {
                    	if(includeIgnored) { 
                    		item.ignored = true;
                    		processes.add(item);
                    	} 
                    }
                    else {
                    	processes.add(item);
                    	
                        // Selection mirrors the saved auto-kill list, so each reload resets the
                        // checks to match that list.
                        if (autoKillList.containsKey(item.getPackageName())) { 
                        	item.selected = true;
                        }
                        else {
                        	item.selected = false;
                        }
                    } 
                }
            }
        }
        
        // Cleared after one full pass so the automatic ignoring happens only once per first start.
        if (firstRun)
            firstRun = false;
        // An ArrayIndexOutOfBoundsException from the sort is printed, and the method goes on to
        // deliver the list.
        try {
            Collections.sort(processes);
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace(System.err);
        }

        if (lastProcessTable != null) {
            for (Iterator it = processes.iterator(); it.hasNext();) {
                ((TaskItem) it.next()).loadAppTask(lastProcessTable);
            }
        }
        // Message 0 tells uiHandler the list is ready. It is sent whether or not lastProcessTable
        // was applied.
        uiHandler.sendEmptyMessage(0);

    }

    /**
     * registerReceiver with a null receiver just returns the current sticky battery intent. The
     * percentage uses integer math: level 45 with scale 100 gives 45%, and level 1 with scale 3
     * gives 33%. If both extras are missing, the defaults 0 and 100 give 0%.
     */
    private String batteryText() {
        Intent batteryIntent = registerReceiver(null, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return getText(R.string.title_battery)
                + String.valueOf(level * 100 / scale) + "%";
    }

    public void updateMemoryText() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // The text is built as the memory title, then the formatted availMem, then two spaces,
        // then the battery text.
        memoryText.setText(
                getText(R.string.title_memory)
                        + SizeFormatter.formatSize(memoryInfo.availMem)
                        + "  "
                        + batteryText());
    }

    Handler uiHandler = new ViewerHandler(this);

    ImageView toolIcon;
    ViewGroup toolBody;
    TextView memoryText;

    /**
     * The item's index must be read before the item leaves processes. lastIndexOf returns -1 for
     * an absent item, and removing Integer -1 changes nothing. Boxing the index as an Integer
     * selects Vector.remove(Object), so the matching position value is removed rather than the
     * element at that index.
     */
    public void removeProcess(TaskItem item) {
        if (selectedPositions == null) {
            selectedPositions = taskAdapter.getCheckedPositions();
        }
        selectedPositions.remove(new Integer(processes.lastIndexOf(item)));
        processes.remove(item);
        taskAdapter.updateItems(processes);

    }

    /**
     * Positions are sorted and then removed from the highest down, so earlier removals don't shift
     * later ones. For example, with {1, 3}, index 3 is removed first and then index 1. Positions
     * past the end of the list are skipped. A ViewerReloadRunnable is posted after 200 ms even
     * when nothing was removed.
     */
    public void removeSelected() {

        if (selectedPositions != null) {
            Collections.sort(selectedPositions);
            for (int i = selectedPositions.size() - 1; i > -1; --i) {
                Integer pos = (Integer) selectedPositions.get(i);
                if (processes.size() > pos)
                    processes.remove(pos.intValue());
            }
            selectedPositions.clear();
            taskAdapter.updateItems(processes);
        }
        uiHandler.postDelayed(new ViewerReloadRunnable(this), 200);
    }

    /**
     * Changes the item's flags in memory, drops its checked position and redraws the list. This
     * method writes nothing to PrefsStore itself.
     */
    public void setIgnored(TaskItem item) {

        item.ignored = true;
        item.selected = false;

        if (selectedPositions == null)
        	selectedPositions = taskAdapter.getCheckedPositions();
        selectedPositions.remove(new Integer(processes.lastIndexOf(item)));
        taskAdapter.updateItems(processes);
    }

    public ProgressDialog progressDialog;

    /**
     * Dialog 2 is the loading spinner from onCreateDialog. It is shown before the refresh thread
     * starts.
     */
    public void startRefresh() {
        showDialog(2);
        new ViewerRefreshThread(this).start();
    }

    public void clearIgnored(TaskItem item) {
        item.ignored = false;

        if (selectedPositions == null) {
            selectedPositions = taskAdapter.getCheckedPositions();
        }
        selectedPositions.remove(new Integer(processes.lastIndexOf(item)));
        taskAdapter.updateItems(processes);
    }

    /**
     * Errors from loadAppTask are logged so that message 1, carrying the table, is still sent.
     */
    @Override
    public void onTableUpdated() {
        try {
            for (Iterator it = processes.iterator(); it.hasNext();) {
                ((TaskItem) it.next()).loadAppTask(processTable);
            }
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
        uiHandler.sendMessage(uiHandler.obtainMessage(1, processTable));
    }

    /**
     * Marking an item for auto-kill also clears its ignored flag, so the item cannot be in both
     * states at once.
     */
    public void setAutoKill(TaskItem item) {
        item.selected = true;
        item.ignored = false;

        if (selectedPositions == null) {
            selectedPositions = taskAdapter.getCheckedPositions();
        }
        selectedPositions.remove(new Integer(processes.lastIndexOf(item)));
        taskAdapter.updateItems(processes);
    }

    public void clearAutoKill(TaskItem item) {
        item.selected = false;
        if (selectedPositions == null) {
            selectedPositions = taskAdapter.getCheckedPositions();
        }
        selectedPositions.remove(new Integer(processes.lastIndexOf(item)));
        taskAdapter.updateItems(processes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolHandle:

                // Tapping the handle toggles the toolbar body and swaps the arrow icon to match.
                if (toolBody.getVisibility() == View.VISIBLE) {
                    toolBody.setVisibility(View.GONE);
                    toolIcon.setImageResource(R.drawable.toolbar_slide_down);
                }
                else {
                    toolBody.setVisibility(View.VISIBLE);
                    toolIcon.setImageResource(R.drawable.toolbar_slide_up);
                }
                break;
            // directIcon is also wired to this listener, but a tap on it does nothing here.
            case R.id.directIcon:
                break;
            case R.id.btnRefresh:
                startRefresh();
                break;
            case R.id.btnEnd:

                // This app's own package is never passed to killPackage. If it is checked,
                // stopBackgroundServices runs once after the loop instead.
                boolean hasSelf = false;
                selectedPositions = taskAdapter.getCheckedPositions();

                if (selectedPositions.size() > 0) {

                    for (Iterator iterator = selectedPositions.iterator(); iterator
                            .hasNext();) {
                        Integer pos = (Integer) iterator.next();

                        // Positions beyond the current list size are skipped.
                        if (processes.size() > pos) {
                            if (getPackageName().equals(
                                    ((TaskItem) processes.get(pos))
                                            .getPackageName()))
                                hasSelf = true;
                            else {
                                PackageUtil
                                        .killPackage(((TaskItem) processes
                                                .get(pos)).getPackageName());
                            }
                        }
                    }

                    if (hasSelf)
                        PackageUtil.stopBackgroundServices(this);
                }

                // When background killing is supported and the setting is on, the system Running
                // Services screen is opened. Any failure to start that screen is caught and
                // ignored.
                if(PackageUtil.killBackgroundSupported && PrefsStore.isGoServiceEnabled()){
	                try {
	                	// open the system Running Services screen
	                	Intent intent = new Intent();
		                intent.setClassName("com.android.settings", "com.android.settings.RunningServices");
		                startActivity(intent);       
		                
	                } catch (Exception ex ) {
	                }
                }
              
                // This runs even when nothing is checked, and it still schedules a reload.
                removeSelected();
                
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.applications);
        // Both helpers are initialised before any other PrefsStore or PackageUtil call in this
        // activity.
        PrefsStore.init(this);
        PackageUtil.init(this);

        findViewById(R.id.toolHandle).setOnClickListener(this);

        toolBody = (ViewGroup) findViewById(R.id.toolBody);
        toolIcon = (ImageView) findViewById(R.id.directIcon);
        toolIcon.setOnClickListener(this);
        memoryText = (TextView) findViewById(R.id.txtMem);

        mainLayout = (ViewGroup) findViewById(R.id.main_layout);
        adView = (AdView) findViewById(R.id.ad);
        
        // Locale.toString() returns a value such as "zh_CN", so any Chinese locale matches at
        // index 0. In that case the AdView is hidden and a WoobooAdView is appended to mainLayout.
        // Otherwise, only the AdMob publisher id is set.
        Locale locale = Locale.getDefault();
		String language = locale.toString();
        if (language.indexOf("zh")==0) {

        	adView.setVisibility(View.GONE);
    
            WoobooAdView woobooAdView = new WoobooAdView(this,"YOUR_WOOBOO_APP_ID" 
            		, 0xFF0099FF, Color.WHITE, false
                    , 35, 48, 2);    
            LinearLayout.LayoutParams adLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);        

            mainLayout.addView(woobooAdView, adLayoutParams);  
        }
        else { 
        	AdManager.setPublisherId("YOUR_ADMOB_PUBLISHER_ID");
        }
        
        
        findViewById(R.id.btnEnd).setOnClickListener(this);
        findViewById(R.id.btnRefresh).setOnClickListener(this);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        packageManager = this.getApplicationContext().getPackageManager();
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        listView = (ListView) findViewById(R.id.lstApps);

        listView.setOnItemClickListener(new ItemClickListener(this));

        listView.setOnItemLongClickListener(new ItemLongClickListener(this));

        appInfoLoader = new InstalledAppFinder(packageManager);
        PrefsStore.showNotificationIfEnabled(this);
        PrefsStore.startServicesIfEnabled(this);

        // firstRun is consumed by the next loadProcesses, and the tutorial dialog is shown once
        // alongside it.
        if (PrefsStore.checkFirstStart()) {
            showDialog(3);
            firstRun = true;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog ids: 1 is the confirmation dialog, 2 is the loading spinner kept in
        // progressDialog, and 3 is the tutorial. Any other id returns null.
        switch (id) {
            case 1:
                return (new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle("Warning")
                        .setMessage(R.string.message_confirm)
                        .setPositiveButton("Yes",
                                new ClearMmsListener(this))
                        .setNegativeButton("No",
                                new RemoveDialogListener(this))
                        .create());
            case 2:
                progressDialog = new ProgressDialog(ApplicationViewer.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog
                        .setMessage(getText(R.string.loading));
                progressDialog.setIndeterminate(true);
                return progressDialog;
            case 3:
                View readMe = LayoutInflater.from(this).inflate(
                        R.layout.readme, null);

                TextView readMeText = (TextView) readMe
                        .findViewById(R.id.readme);

                // The tutorial string takes one format argument: an extra notice when
                // killBackgroundSupported is true, and an empty string otherwise.
                if (PackageUtil.killBackgroundSupported)
                    readMeText.setText(getString(R.string.tutorial,
                            getText(R.string.noticeForFroyo)));
                else {
                    readMeText.setText(getString(R.string.tutorial, ""));
                }

                return (new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setView(readMe)
                        .setTitle(R.string.tutorial_title)
                        .setPositiveButton("FAQ",
                                new FaqClickListener(this))
                        .setNegativeButton("OK", null).create());
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.application, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.addkill:

                // Each checked item is passed to AutoKill.rememberProcess and shown as selected.
                // The positions are then cleared and the list is redrawn.
                selectedPositions = taskAdapter.getCheckedPositions();

                if (selectedPositions.size() > 0) {

                    for (Iterator iterator = selectedPositions.iterator(); iterator
                            .hasNext();) {
                        Integer pos = (Integer) iterator.next();
                        TaskItem taskItem = (TaskItem) processes.get(pos);
                        if (taskItem != null) {
                            AutoKill.rememberProcess(taskItem);
                            taskItem.selected = true;
                        }
                    }

                    selectedPositions.clear();
                    taskAdapter.updateItems(processes);
                }
                break;
            case R.id.selectall:
                taskAdapter.toggleAll();
                break;
            case R.id.preference:
                startActivity(new Intent(this, Preferences.class));
                break;
            case R.id.tutorial:
                showDialog(3);
                break;
            case R.id.about: {
                View aboutView = LayoutInflater.from(this).inflate(
                        R.layout.about, null);
                AlertDialog alert = new AlertDialog.Builder(this)
                        .setTitle(R.string.menu_about).setView(aboutView)
                        .create();

                aboutView.findViewById(R.id.moreBtn).setOnClickListener(
                        new MarketSearchListener(this, alert));
                aboutView.findViewById(R.id.rateBtn).setOnClickListener(
                        new MarketDetailsListener(this, alert));
                alert.show();
                break;
            }
            case R.id.close: {
                // The activity is finished first, and then the app's background services are
                // stopped.
                finish();
                PackageUtil.stopBackgroundServices(this);
                break;
            }
        }
        // The method always returns super's result, including for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad request interval is 0 while paused and 25 while resumed.
        adView.setRequestInterval(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The settings are reread on every resume, so changes made in Preferences apply to the
        // refresh below.
        processInfoEnabled = PrefsStore.isInfoShown();
        includeIgnored = PrefsStore.isIgnoreShown();

        adView.setRequestInterval(25);

        startRefresh();
    }

}
