/*
 * The app's main list screen. onCreate puts the content into a drawer shell layout, sets the
 * static appContext and packageLabel, and only then loads the serialized label maps and
 * kept-package list, because every file name is built from those two values. Each onResume starts
 * a PackageLoadTask and, once per process until it succeeds, a background root check. Icons come
 * from a three-level cache in loadIcon, and changed label maps are written back in onPause. Static
 * fields such as keeperList, reloadTask and runnerActive let static methods like isKept and
 * restartRunner work without an instance.
 */
package de.peldevel.apk.keeprunning;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.peldevel.apk.util.AndroidUtils;
import de.peldevel.apk.compat.ui.ActionBarHelper;
import de.peldevel.apk.compat.ui.IconListAdapter;
import de.peldevel.apk.compat.ui.LayoutChecker;
import de.peldevel.apk.keeprunning.service.Flags;
import de.peldevel.apk.keeprunning.service.KeepRunningUtil;
import de.peldevel.apk.keeprunning.service.ui.IconManager;
import de.peldevel.apk.keeprunning.donate.LicenseChecker;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Main extends ListActivity {

   final int mode = Context.MODE_WORLD_READABLE;
   final int flags = 8;

   Method invalidateMethod = null;
   EditText searchEdit = null;
   ProgressDialog progressDialog;

   /**
    * Each opened flag is set just before its screen is started and is read and cleared in
    * onResume, so returning from any of these screens sets resumeRefresh.
    */
   private Intent aboutIntent, settingsIntent, selectedIntent, logIntent;
   boolean aboutOpened = false, settingsOpened = false, selectedOpened = false, logOpened = false;
   final int defaultIndex = 0;

   /**
    * The app's own label, set in onCreate. It prefixes every file this class reads or writes
    * (.keeper, .config, .label, .system, .runner, .logfile), so those calls must come after it is
    * set.
    */
   static String packageLabel = "";
   public static Drawable systemIcon = null, emptyIcon = null;

   static ArrayList pendingList = new ArrayList();
   static boolean rootChecked = false;
   static boolean runnerActive = false;
   /**
    * Package names read from the .keeper file. isKept tests membership with exact string equality,
    * and saveConfig writes one config entry per element.
    */
   static ArrayList keeperList = new ArrayList();
   public static Context appContext;
   /**
    * Set in onCreate. restartRunner runs it whenever runnerActive is false.
    */
   static Runnable reloadTask;
   boolean resumeRefresh = false;

   List<ApplicationInfo> items = new ArrayList<ApplicationInfo>();
   Drawable placeholderIcon = null;

   /**
    * Level 1 of loadIcon's cache, keyed by package name. It also holds placeholder entries, so a
    * package without an icon is looked up only once. Nothing in this class removes entries.
    */
   Map drawableCache = new HashMap();
   /**
    * Counts icons decoded from files or written to them. Every 17th one triggers System.gc().
    */
   int gcCounter = 0;

   /**
    * When true, onPause writes both label maps to the cache directory and clears the flag.
    */
   boolean labelsDirty = false;
   Map<String, String> packageLabels = new HashMap<String, String>();
   Map<String, String> systemLabels = new HashMap<String, String>();

   final void showReloadDialog() {
      // The dialog has only a positive button. Back or a touch outside cancels it and goes to the
      // cancel listener.
      DialogInterface.OnClickListener doReload = new ReloadClickListener(this);

      DialogInterface.OnCancelListener doNothing = new ReloadCancelListener(this);

      AlertDialog.Builder ad = new AlertDialog.Builder(this);
      ad.setTitle(getString(R.string.app_name));
      ad.setMessage(getString(R.string.reload_msg));
      ad.setPositiveButton(getString(R.string.yes), doReload);
      ad.setCancelable(true);
      ad.setOnCancelListener(doNothing);

      ad.create().show();
   }

   final void showCloseDialog() {
      DialogInterface.OnClickListener doClose = new GoneClickListener(this);

      DialogInterface.OnCancelListener doNothing = new GoneCancelListener(this);

      AlertDialog.Builder ad = new AlertDialog.Builder(this);
      ad.setTitle(getString(R.string.app_name));
      ad.setMessage(getString(R.string.close_question));
      ad.setPositiveButton(getString(R.string.yes), doClose);
      ad.setCancelable(true);
      ad.setOnCancelListener(doNothing);

      ad.create().show();
   }

   /**
    * menuTitles, menuIcons and menuIds are parallel arrays: index i of each describes the same
    * side-menu entry. They must keep the same length and order, which removeMenuItem preserves.
    */
   private int[] menuTitles = {
         R.string.menu_selected, R.string.menu_logfile, R.string.menu_settings, R.string.menu_reload, R.string.menu_about, R.string.menu_exit};
   private int[] menuIcons = {
         R.drawable.ic_visibility_white_24dp, R.drawable.ic_bug_report_white_24dp, R.drawable.ic_settings_white_24dp,
         R.drawable.ic_refresh_white_24dp, R.drawable.ic_info_white_24dp, R.drawable.ic_backspace_white_24dp};
   int[] menuIds = {1, 2, 3, 4, 5, 6};

   /**
    * Copies each of the three arrays into one a slot shorter, skipping the given index. Example:
    * removing position 0 turns the ids {1,2,3,4,5,6} into {2,3,4,5,6}. An out-of-range position
    * changes nothing. The adapters copy nothing back, so this only has an effect if called before
    * setupSidemenu builds them.
    */
   private void removeMenuItem(int position) {
      if (position < 0 || position >= menuTitles.length) {
         return;
      }
      int[] menuTitles2 = new int[menuTitles.length - 1];
      int iter = 0;
      for (int i = 0; i < menuTitles.length; i++) {
         if (i != position) {
            menuTitles2[iter] = menuTitles[i];
            iter++;
         }
      }
      menuTitles = menuTitles2;

      int[] menuIcons2 = new int[menuIcons.length - 1];
      iter = 0;
      for (int i = 0; i < menuIcons.length; i++) {
         if (i != position) {
            menuIcons2[iter] = menuIcons[i];
            iter++;
         }
      }
      menuIcons = menuIcons2;

      int[] menuIds2 = new int[menuIds.length - 1];
      iter = 0;
      for (int i = 0; i < menuIds.length; i++) {
         if (i != position) {
            menuIds2[iter] = menuIds[i];
            iter++;
         }
      }
      menuIds = menuIds2;
   }

   // ////////////////////////////////////////////////////////
   // START actionbarcompat
   // ////////////////////////////////////////////////////////
   private ActionBarDrawerToggle drawerToggle = null;

   private void applyConfiguration(Configuration config) {

      // The scrim and the indicator are updated first, then the toggle is told about the new
      // configuration.
      updateDrawerScrim(config);

      drawerToggle.onConfigurationChanged(config);
   }

   private void syncDrawerState(Bundle savedInstanceState) {

      drawerToggle.syncState();
   }

   /**
    * Chooses the tablet or mobile shell, then inflates the given layout into its stub. Every
    * findViewById for the content depends on this having run.
    */
   private void setSidemenuLayout(int layoutResource) {

      if (LayoutChecker.isTabletMode(this)) {
         setContentView(R.layout.sidemenu_layout_tablet);
      }
      else {
         setContentView(R.layout.sidemenu_layout_mobile);
      }

      ViewStub stub = (ViewStub) findViewById(R.id.sidemenu_stub);
      stub.setLayoutResource(layoutResource);
      stub.inflate();
   }

   /**
    * In tablet mode this always returns false, so the back press reaches the activity.
    */
   private boolean closeDrawerIfOpen() {

      if (!LayoutChecker.isTabletMode(this)) {
         if (drawerLayout.isDrawerOpen(Gravity.LEFT) || drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
            return true;
         }
      }

      return false;
   }

   /**
    * On phones, any menu selection made while a drawer is open just closes the drawer and is
    * consumed. Otherwise the toggle gets the item first, which covers the drawer indicator.
    */
   private boolean closeDrawerOnMenu(MenuItem item) {

      if (!LayoutChecker.isTabletMode(this)) {

         if (drawerLayout.isDrawerOpen(Gravity.LEFT) || drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
            return true;
         }

         if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
         }

      }
      return false;
   }

   // ////////////////////////////////////////////////////////
   // END actionbarcompat
   // ////////////////////////////////////////////////////////

   // ////////////////////////////////////////////////////////
   // START serialize
   // ////////////////////////////////////////////////////////

   private void loadKeeper() {

      // Reads a serialized ArrayList from "<packageLabel>.keeper" in the files directory. A
      // missing file or a bad object is ignored and keeps the previous list. The close in the
      // separate try covers a failure after the file was opened, and an exception there is ignored
      // too.
      logDebug("[KEEPER] load");
      InputStream is = null;

      try {
         is = new FileInputStream(appContext.getFilesDir().getAbsolutePath() + File.separator + packageLabel + ".keeper");
         ObjectInputStream ois = new ObjectInputStream(is);
         keeperList = (ArrayList) ois.readObject();
         ois.close();
      }
      catch (Exception e) {
      }
      try {
         is.close();
      }
      catch (Exception e) {
      }

   }

   final void saveConfig() {

      // Maps each kept package to its entry in packageLabels, or to null when it has none.
      // Example: keeperList [a.b] with packageLabels {a.b="App"} writes {a.b="App"}; an empty
      // keeperList writes an empty map. The map goes to "<packageLabel>.config" in the files
      // directory.
      Map configMap = new HashMap();
      ArrayList configKeys = keeperList;
      for (String key : (ArrayList<String>) configKeys) {
         configMap.put(key, packageLabels.get(key));
      }

      logDebug("[config] saving " + configMap.size() + " item(s)");
      OutputStream is = null;
      try {
         is = new FileOutputStream(appContext.getFilesDir().getAbsolutePath() + File.separator + packageLabel + ".config");
         ObjectOutputStream oos = new ObjectOutputStream(is);
         oos.writeObject(configMap);
         oos.close();
      }
      catch (Exception e) {
      }
      try {
         is.close();
      }
      catch (Exception e) {
      }

   }

   private void savePkgLabels() {

      // Writes the whole packageLabels map to the cache directory. Failures are ignored.
      logDebug("[PKGlabel] save");
      OutputStream is = null;
      try {
         is = new FileOutputStream(appContext.getCacheDir().getAbsolutePath() + File.separator + packageLabel + ".label");
         ObjectOutputStream oos = new ObjectOutputStream(is);
         oos.writeObject(packageLabels);
         oos.close();
      }
      catch (Exception e) {
      }
      try {
         is.close();
      }
      catch (Exception e) {
      }
   }

   private void loadPkgLabels() {

      // Replaces packageLabels with the stored map. If the file is missing or unreadable, the
      // current map stays, which is the empty HashMap on a fresh instance.
      logDebug("[PKGlabel] load");
      InputStream is = null;
      try {
         is = new FileInputStream(appContext.getCacheDir().getAbsolutePath() + File.separator + packageLabel + ".label");
         ObjectInputStream ois = new ObjectInputStream(is);
         packageLabels = (Map) ois.readObject();
         ois.close();
      }
      catch (Exception e) {
      }

      try {
         is.close();
      }
      catch (Exception e) {
      }
   }

   private void saveSysLabels() {

      // Same as savePkgLabels, but for systemLabels and the ".system" file.
      logDebug("[SYSlabel] save");
      OutputStream is = null;
      try {
         is = new FileOutputStream(appContext.getCacheDir().getAbsolutePath() + File.separator + packageLabel + ".system");
         ObjectOutputStream oos = new ObjectOutputStream(is);
         oos.writeObject(systemLabels);
         oos.close();
      }
      catch (Exception e) {
      }
      try {
         is.close();
      }
      catch (Exception e) {
      }
   }

   private void loadSysLabels() {

      // Same as loadPkgLabels, but for systemLabels and the ".system" file.
      logDebug("[SYSlabel] load");
      InputStream is = null;
      try {
         is = new FileInputStream(appContext.getCacheDir().getAbsolutePath() + File.separator + packageLabel + ".system");
         ObjectInputStream ois = new ObjectInputStream(is);
         systemLabels = (Map) ois.readObject();
         ois.close();
      }
      catch (Exception e) {
      }
      try {
         is.close();
      }
      catch (Exception e) {
      }
   }

   // ////////////////////////////////////////////////////////
   // END serialize
   // ////////////////////////////////////////////////////////

   void setListViewAdapter(ListAdapter adapter) {

      getContentList().setAdapter(adapter);
   }

   final ListView getContentList() {
      // Looked up once and then cached. It needs setSidemenuLayout to have set the content view,
      // or findViewById returns null.
      if (listView == null) listView = (ListView) findViewById(R.id.list);
      return listView;
   }

   private ListView listView = null;

   final ListAdapter currentAdapter() {
      return getContentList().getAdapter();
   }

   /**
    * Works depth first, so a directory's children are gone before it is deleted. Any file named
    * "<packageLabel>.logfile" is kept at any depth, and the directory holding it stays because
    * File.delete fails on a non-empty directory.
    */
   void deleteRecursive(File fileOrDirectory) {

      if (fileOrDirectory.isDirectory()) {
         for (File child : fileOrDirectory.listFiles()) {
            deleteRecursive(child);
         }
      }

      if (!fileOrDirectory.getName().equals(packageLabel + ".logfile")) {
         fileOrDirectory.delete();
      }
   }

   // Loads an app icon: memory cache first, then the cached file, then the package itself
   public Drawable loadIcon(String packageName) {

      Drawable icon;
      // A hit here includes stored placeholders, so packages already known to have no icon return
      // at once.
      if (drawableCache.get(packageName) != null) {
         logIf("[CACHE] Level 1", Flags.debug);
         icon = (Drawable) drawableCache.get(packageName);
      }
      else {
         String path = AndroidUtils.getIconCachePath(appContext, packageName);
         File cacheFile = new File(path);

         // Built once and set to alpha 0, so it draws as nothing. If loading fails it stays null,
         // and a package without an icon can then yield null.
         if (placeholderIcon == null) {
            try {
               placeholderIcon = getApplicationContext().getResources().getDrawable(R.drawable.empty);
               placeholderIcon.setAlpha(0);
            }
            catch (Throwable t) {
            }
         }

         // A zero-length file is the marker written below for a package without an icon. With a
         // placeholder available it returns at once. If the file can't be decoded, the code falls
         // through to the package and overwrites the file.
         if (cacheFile.exists()) {
            // an empty cache file marks a package without icon
            if (cacheFile.length() == 0L) {
               icon = placeholderIcon;
            }
            else {
               icon = null;
               try {
                  icon = Drawable.createFromPath(path);
               }
               catch (Throwable t) {
               }
               // The counter is incremented before the test, so collection runs on the 17th, 34th
               // and later loads.
               if (++gcCounter % 17 == 0) {
                  System.gc();
               }
            }
            if (icon != null) {
               logIf("[CACHE] Level 2", Flags.debug);
               drawableCache.put(packageName, icon);
               return icon;
            }
            logIf("[CACHE] can not load file", Flags.debug);
         }

         // Level 3 asks the package itself. An icon resource id of 0 means the app declares no
         // icon.
         PackageManager packageManager = getPackageManager();
         int iconRes = 0;
         Resources resources = null;
         try {
            resources = packageManager.getResourcesForApplication(packageName);
            iconRes = packageManager.getApplicationInfo(packageName, 0).icon;
            if (iconRes != 0) {
               icon = resources.getDrawable(iconRes);
            }
            else {
               icon = null;
            }
         }
         catch (Throwable t) {
            icon = null;
         }

         // Creates the empty marker file so that level 2 answers this package next time without
         // asking the PackageManager.
         if (icon == null) {
            logIf("[CACHE] !! missing image: " + packageName, Flags.debug);
            try {
               cacheFile.createNewFile();
            }
            catch (Exception e) {
            }
            icon = placeholderIcon;
         }
         else {
            logIf("[CACHE] !! adding new image : " + packageName, Flags.debug);
            OutputStream os = null;
            try {
               os = new FileOutputStream(cacheFile);
               // PNG is lossless, so the quality value 100 has no effect on the output.
               BitmapFactory.decodeResource(resources, iconRes).compress(Bitmap.CompressFormat.PNG, 100, os);
               os.flush();
               os.close();
            }
            catch (Throwable t) {
               // An icon that is no bitmap can't be written. Its file goes, so that it isn't taken
               // for the empty marker of a package without icon.
               try {
                  os.close();
               }
               catch (Throwable t2) {
               }
               cacheFile.delete();
            }
            if (++gcCounter % 17 == 0) {
               System.gc();
            }
         }

         logIf("[CACHE] read from package", Flags.debug);
         // The placeholder is cached in memory as well, so later calls stop at level 1.
         drawableCache.put(packageName, icon);
      }
      return icon;
   }

   public static boolean isKept(Main main, String packageName) {

      return keeperList.contains(packageName);
   }

   /**
    * Runs reloadTask only while no runner is active. With delete set, it logs "newinit" when
    * settings__log_more is on and removes the "<packageLabel>.runner" file from the cache
    * directory. It then passes 1 to scheduleAlarm for any positive settings__interval (default 20
    * gives 1) and -25 for zero or a negative value.
    */
   static void restartRunner(boolean delete) {

      if (!runnerActive && reloadTask != null) {
         reloadTask.run();
      }

      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

      if (delete) {
         try {
            if (prefs.getBoolean("settings__log_more", false)) {
               KeepRunningUtil.writeLog(appContext, "newinit");
            }
            File trigger = new File(appContext.getCacheDir().getAbsolutePath() + File.separator + packageLabel + ".runner");
            trigger.delete();
         }
         catch (Exception e) {
         }
      }

      int interval = prefs.getInt("settings__interval", 20);

      if (interval > 0) {
         interval = 1;
      }
      else {
         interval = -25;
      }

      KeepRunningUtil.scheduleAlarm(appContext, interval);
   }

   void logDebug(String message) {

      // The flag is fixed at false, so logIf writes nothing for these messages.
      logIf(message, false);

   }

   /**
    * Writes a verbose log line, tagged with the app name, only when the flag is true.
    */
   void logIf(String message, Boolean flag) {

      if (flag) {
         Log.v(getString(R.string.app_name), message);
      }
   }

   ListActivity activity;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Runs before the layout is set.
      IconManager.applyActionBarIcon(this);

      // Must come first, since every view lookup below depends on this layout.
      setSidemenuLayout(R.layout.main);
      
      // From Ice Cream Sandwich on, the header view is hidden. Older versions show the active icon
      // as its left drawable.
      if (AndroidUtils.getSdkInt() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         findViewById(R.id.heeeader).setVisibility(View.GONE);
      }
      else {
         ((TextView) findViewById(R.id.heeeader)).setCompoundDrawablesWithIntrinsicBounds(IconManager.getActiveIconRes(this), 0, 0, 0);
      }

      activity = this;

      // Set before any file access, because every path below is built from appContext.
      appContext = this;

      AndroidUtils.clearAppCache(appContext);

      try {
         PackageManager packageManager = appContext.getPackageManager();
         // Must precede loadPkgLabels, loadSysLabels and loadKeeper, which build their file names
         // from it. If the lookup fails, it keeps its previous value.
         packageLabel = packageManager.getApplicationLabel(packageManager.getApplicationInfo(getPackageName(), 0)).toString();
      }
      catch (Exception e) {
      }

      new LicenseChecker(appContext).check();

      logDebug("[BUILD] " + AndroidUtils.getBuildDate(appContext));

      try {
         systemIcon = appContext.getResources().getDrawable(R.drawable.system);
         emptyIcon = appContext.getResources().getDrawable(R.drawable.empty);
         // Alpha 0 makes the empty icon draw invisibly, like loadIcon's placeholder.
         emptyIcon.setAlpha(0);
      }
      catch (Throwable t) {
      }

      loadPkgLabels();
      loadSysLabels();

      loadKeeper();

      // restartRunner reads this static field and runs it when no runner is active.
      reloadTask = new SaveStateRunnable(this);

      KeepRunningUtil.showPermissionDialog(appContext);

      // Outside advanced mode, add_txt gets click and long-click handlers. In advanced mode it is
      // hidden, and the check below leaves it hidden.
      if (!Flags.advanced) {
         findViewById(R.id.add_txt).setOnClickListener(new MainClickListener(this));
         findViewById(R.id.add_txt).setOnLongClickListener(new MainLongClickListener(this));
      }
      else {
         findViewById(R.id.add_txt).setVisibility(View.GONE);
      }

      if (findViewById(R.id.add_txt).getVisibility() != View.GONE) {
         findViewById(R.id.add_txt).setVisibility(View.VISIBLE);
      }

      EditText searchText = (EditText) findViewById(R.id.search_edittext);
      searchText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
      findViewById(R.id.search_ibutton).setOnClickListener(new SearchClearListener(this, searchText));
      searchText.setOnClickListener(new SearchFocusListener(this, searchText));
      searchText.addTextChangedListener(new SearchTextWatcher(this, searchText));

      // The inline search bar shows only when settings__searchr is true. When it is false,
      // onCreateOptionsMenu adds an action-bar search instead on API levels above 10.
      if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("settings__searchr", false)) {
         findViewById(R.id.search_llayout).setVisibility(View.GONE);
      }

      TextView header = (TextView) findViewById(R.id.heeeader);
      header.setOnClickListener(new MainHeaderClickListener(this));
      header.setOnLongClickListener(new MainLongPressListener(this));

      // Runs last, because it looks up the drawer views inside the layout set above.
      initSidemenu();
   }

   protected void initSidemenu() {

      setupSidemenu();
   }

   DrawerLayout drawerLayout = null;
   ListView leftMenu, rightMenu;

   private void setupSidemenu() {

      try {
         // getMethod throws on API levels without invalidateOptionsMenu, leaving invalidateMethod
         // null.
         invalidateMethod = ListActivity.class.getMethod("invalidateOptionsMenu");
      }
      catch (Throwable t) {
      }

      drawerLayout = (DrawerLayout) findViewById(R.id.sidemenu_drawer);
      drawerToggle = new DrawerToggle(this, this, drawerLayout, R.string.sidemenu_open, R.string.sidemenu_close);
      drawerLayout.setDrawerListener(drawerToggle);

      leftMenu = (ListView) findViewById(R.id.sidemenu_left);
      rightMenu = (ListView) findViewById(R.id.sidemenu_right);

      // Headers and footers are added as non-selectable. The header still counts as position 0 in
      // the positions the list passes to its item click listener.
      leftMenu.addHeaderView(getLayoutInflater().inflate(R.layout.sidemenu_header, leftMenu, false), null, false);
      rightMenu.addHeaderView(getLayoutInflater().inflate(R.layout.sidemenu_header, rightMenu, false), null, false);

      leftMenu.addFooterView(getLayoutInflater().inflate(R.layout.sidemenu_footer, leftMenu, false), null, false);
      rightMenu.addFooterView(getLayoutInflater().inflate(R.layout.sidemenu_footer, rightMenu, false), null, false);

      // Remove selected item on non-advanced
      if (!Flags.advanced) {
         removeMenuItem(0);
      }

      // The titles are resolved after removeMenuItem, so both menus get the same shortened titles
      // and icons.
      String[] menuTitles2 = new String[menuTitles.length];
      for (int i = 0; i < menuTitles.length; i++) {
         menuTitles2[i] = getString(menuTitles[i]);
      }

      leftMenu.setAdapter(new IconListAdapter(this, android.R.layout.simple_list_item_1, menuTitles2, menuIcons, true));
      rightMenu.setAdapter(new IconListAdapter(this, android.R.layout.simple_list_item_1, menuTitles2, menuIcons, false));

      MenuItemClickListener itemListener = new MenuItemClickListener(this);

      leftMenu.setOnItemClickListener(itemListener);
      rightMenu.setOnItemClickListener(itemListener);

      // Called once here so the scrim colour and the indicator match the current layout before any
      // configuration change.
      updateDrawerScrim(null);

   }

   /**
    * Tablet mode gets the tablet scrim colour and phone mode the mobile one, and each posts its
    * own runnable after 250 ms. The drawer indicator is shown only on phones, and syncState makes
    * the toggle reflect that.
    */
   private void updateDrawerScrim(Configuration config) {

      boolean isTabletMode = LayoutChecker.isTabletMode(this, config);
      if (isTabletMode) {
         drawerLayout.setScrimColor(getResources().getColor(R.color.sidemenu_scrim_tablet));

         new Handler().postDelayed(new ApplyStateRunnable(this), 250);
      }
      else {
         drawerLayout.setScrimColor(getResources().getColor(R.color.sidemenu_scrim_mobile));

         new Handler().postDelayed(new ResetStateRunnable(this), 250);
      }

      drawerToggle.setDrawerIndicatorEnabled(!isTabletMode);
      drawerToggle.syncState();
   }

   @Override
   protected void onResume() {
      super.onResume();

      // resumeRefresh is only set here, never cleared. The opened flags are then reset, so a later
      // resume sets it again only if another screen was opened.
      if (selectedOpened || settingsOpened || logOpened || aboutOpened) {
         resumeRefresh = true;
      }

      selectedOpened = false;
      settingsOpened = false;
      logOpened = false;
      aboutOpened = false;

      // Starts a fresh package load on every resume.
      new PackageLoadTask(this).execute();

      // check for root-right
      if (!Main.rootChecked) {
         // Set before the thread starts, so later resumes don't launch a second check while one is
         // running. The failure path resets it, so the next resume tries again.
         Main.rootChecked = true;
         // only check on API levels above 23
         if (AndroidUtils.getSdkInt() > Build.VERSION_CODES.M) {
            // su may wait for the user to answer a superuser prompt, so the check runs off the UI
            // thread and only the toast is posted back to it.
            new Thread(new Runnable() {
               @Override
               public void run() {
                  boolean noRoot = true;
                  DataOutputStream os = null;
                  Process exec = null;
                  BufferedReader isr = null;
                  try {
                     // The shell runs "id -u" and exits. Root counts only when su exits with 0 and
                     // the first output line is exactly "0". Example: an exit value of 0 with
                     // output "10123" still sets noRoot.
                     exec = Runtime.getRuntime().exec("su");
                     os = new DataOutputStream(exec.getOutputStream());
                     isr = new BufferedReader(new InputStreamReader(exec.getInputStream()));
                     os.writeBytes("id -u            2>/dev/null ;\n");
                     os.writeBytes("exit ;\n");
                     os.flush();
                     exec.waitFor();
                     int exitVal = exec.exitValue();
                     noRoot = exitVal != 0;
                     String id = isr.readLine();
                     if (id == null) {
                        noRoot = true;
                     }
                     else if (!id.equals("0")) {
                        noRoot = true;
                     }
                     isr.close();
                  }
                  catch (Throwable e) {
                     noRoot = true;
                  }
                  finally {
                     // ends su if it still runs and closes its streams
                     if (exec != null) {
                        exec.destroy();
                     }
                  }

                  if (noRoot) {
                     runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           AndroidUtils.showToast(appContext, getString(R.string.needs_root));
                        }
                     });
                     Main.rootChecked = false;
                  }
               }
            }).start();
         }
      }
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {

      // skipMenuPrepare starts true, so the first prepare call does not vibrate; every later call
      // does.
      if (skipMenuPrepare) {
         skipMenuPrepare = false;
      }
      else {

         KeepRunningUtil.vibrate(appContext);

      }
      return true;
   }

   boolean skipMenuPrepare = true;

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {

      super.onCreateOptionsMenu(menu);

      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

      // Adds the action-bar search only above API 10 and only when the inline search bar is off,
      // so the two never show together.
      if (AndroidUtils.getSdkInt() > Build.VERSION_CODES.GINGERBREAD_MR1 && !prefs.getBoolean("settings__searchr", false)) {

         MenuItem mi = menu.add(0, -1, 0, getString(R.string.searcher_menu));
         try {
            mi.setIcon(R.drawable.ic_search_white_24dp);
            // A collapsible action view, always placed in the bar.
            MenuItemCompat.setActionView(mi, R.layout.searcher);
            MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            MenuItemCompat.setOnActionExpandListener(mi, new MenuItemListener(this));
         }
         catch (Throwable t) {
         }

         View sv = null;
         try {
            sv = MenuItemCompat.getActionView(mi);
         }
         catch (Throwable e) {
         }

         // The search field and its clear button come from the expanded action view.
         EditText et = (EditText) sv.findViewById(R.id.saction_edittext);
         this.searchEdit = et;

         ImageButton ib = (ImageButton) sv.findViewById(R.id.saction_ibutton);
         ib.setOnClickListener(new SearchClearClickListener(this, mi));
         et.addTextChangedListener(new SearchActionTextWatcher(this));

         et.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

         // When the screen size value is above 4, the hint is cleared. Otherwise the label view
         // inside the action view is hidden.
         if (AndroidUtils.getScreenSize(this) > 4) {
            et.setHint("");
         }
         else {
            sv.findViewById(R.id.saction_textview).setVisibility(View.GONE);
         }
      }

      ActionBarHelper support = new ActionBarHelper(AndroidUtils.getSdkInt());

      // Adds the menu item with id 0, which onOptionsItemSelected maps to showSelected. It appears
      // only in advanced mode with a screen size value above 4.
      if (Flags.advanced && AndroidUtils.getScreenSize(appContext) > 4) {
         MenuItem mi = menu.add(0, 0, 0, getString(R.string.menu_selected));
         support.setShowAsAction(mi, support.showAsActionFlag);
         mi.setIcon(R.drawable.ic_visibility_white_24dp);
      }

      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {

      // Every selection vibrates, even one that only closes a drawer.
      KeepRunningUtil.vibrate(appContext);

      if (closeDrawerOnMenu(item)) return true;

      switch (item.getItemId()) {
         case 0:
            showSelected();
            return true;
         case android.R.id.home:
            // The home button opens About here; on phones the drawer toggle has already had the
            // chance to handle it.
            openAbout();
            return true;
      }

      return super.onOptionsItemSelected(item);
   }

   final void showSelected() {

      logDebug("[showSelected]");

      // Lets onResume know, on return, that the list should be refreshed.
      selectedOpened = true;

      selectedIntent = new Intent(getApplicationContext(), Selected.class);
      startActivity(selectedIntent);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {

      // menu key opens the drawer only while it is unlocked
      if ((keyCode == KeyEvent.KEYCODE_MENU) && drawerLayout.getDrawerLockMode(Gravity.LEFT) == DrawerLayout.LOCK_MODE_UNLOCKED) {
         // The menu key toggles the drawer in a posted runnable and is consumed. With the drawer
         // locked, it falls through to the default handling.
         new Handler().post(new DrawerToggleRunnable(this));
         return true;
      }
      return super.onKeyDown(keyCode, event);
   }

   @Override
   public void onBackPressed() {

      // Close drawer when open and back button is pressed.
      if (closeDrawerIfOpen()) return;

      super.onBackPressed();
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {

      super.onConfigurationChanged(newConfig);

      applyConfiguration(newConfig);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      try {
         // The dialog may be null or never shown. Any error while dismissing it is ignored.
         progressDialog.dismiss();
      }
      catch (Throwable t) {
      }
   }

   final void openAbout() {

      logDebug("[openAbout]");

      aboutOpened = true;
      aboutIntent = new Intent(getApplicationContext(), About.class);
      startActivity(aboutIntent);
   }

   final void openSettings() {

      logDebug("[openSettings]");

      settingsOpened = true;
      settingsIntent = new Intent(getApplicationContext(), Settings.class);
      startActivity(settingsIntent);
   }

   final void showLogfile() {

      logDebug("[showLogfile]");
      logOpened = true;
      logIntent = new Intent(getApplicationContext(), Logfile.class);
      startActivity(logIntent);
   }

   int scrollPos = -1;

   @Override
   protected void onPostCreate(Bundle savedInstanceState) {
      super.onPostCreate(savedInstanceState);
      syncDrawerState(savedInstanceState);
   }

   @Override
   protected void onPause() {
      super.onPause();

      // Stays -1 if the list can't be read. Otherwise it holds the first visible position, or the
      // last visible one when the list is scrolled to its end. Example: 50 items showing 10–19
      // store 10; showing 47–49 stores 49.
      scrollPos = -1;
      try {
         ListView scrollPosList = getContentList();
         if (scrollPosList.getLastVisiblePosition() != (scrollPosList.getCount() - 1) /* last item in list */) {
            scrollPos = scrollPosList.getFirstVisiblePosition();
         }
         else {
            scrollPos = scrollPosList.getLastVisiblePosition();
         }
      }
      catch (Exception e) {
      }

      // Both label maps are written together, whichever one changed.
      if (labelsDirty) {
         labelsDirty = false;
         savePkgLabels();
         saveSysLabels();
      }

   }

}
