/*
 * Shows the quiz categories from DBHelper as a grid paged nine at a time, with a navigation
 * drawer, a banner ad and Next/Previous buttons. onCreate and onResume load every category into
 * quizListMaster and pick the page holding the last unlocked category. updateAdapter then copies
 * that page's slice into quizList for the grid. Tapping an unlocked tile records its position and
 * id and opens MainActivity. On return, onResume may unlock the next category, refreshes that
 * tile's percentage and rebuilds the page. Dialogs appear only while dialogVisible is true, which
 * onResume sets and onPause and onStop clear.
 */
package com.telnomex.spellingpro;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.telnomex.spellingpro.adapter.QuizCategoryAdapter;
import com.telnomex.spellingpro.db.DBHelper;
import com.telnomex.spellingpro.model.ConstantData;
import com.telnomex.spellingpro.model.QuizCategoryData;
import com.telnomex.spellingpro.model.SpellingData;
import com.telnomex.spellingpro.tasks.DownloadService1;
import com.telnomex.spellingpro.utils.PermissionsHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;

/**
 * Listens both for drawer menu selections and for clicks on the two paging buttons; onClick tells
 * the buttons apart by comparing the view with btnNext and btnPrevious.
 */
public class QuizCategory extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener {

    private GridView gridView;
    private Button btnNext,btnPrevious;
    private SharedPreferences myPref;
    private ProgressDialog progress;
    private NavigationView navigationView = null;
    /**
     * Holds only the categories of the current page and is shared with the adapter, so in-place
     * edits followed by notifyDataSetChanged show up in the grid.
     */
    private ArrayList<QuizCategoryData> quizList = new ArrayList<>();
    /**
     * All categories in stored order, replaced by a fresh query in onCreate and onResume and
     * sliced into quizList by page.
     */
    private ArrayList<QuizCategoryData> quizListMaster = new ArrayList<>();
    private ArrayList<SpellingData> spellList = new ArrayList<>();
    private ArrayList<QuizCategoryData> catUnlockList = new ArrayList<>();
    private int btnClick = 0;
    private DBHelper db = null;
    /**
     * Total page count, the ceiling of gridItemCount over itemsPerPage: 20 categories give 3
     * pages, 18 give 2.
     */
    private int pages = 0;
    /**
     * 1-based index of the page on screen; onClick moves it by one, and onCreate and onResume may
     * reset it from the unlocked count.
     */
    private int page = 1;
    private int itemsPerPage = 9;
    /**
     * Position within quizList, the current page rather than the master list, of the last tapped
     * unlocked tile, or -1; onResume reads it to refresh that tile's score and then resets it.
     */
    private int clickedPosition = -1;
    private String selectedId = "";
    /**
     * Captured once here and reused for the page count in onResume.
     */
    private int gridItemCount;
    public PermissionsHelper permissionsHelper = new PermissionsHelper();
    private QuizCategoryAdapter myAdapter = null;
    /**
     * Gates every dialog in this activity: true from onResume until onPause or onStop.
     */
    private boolean dialogVisible = false;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_category);
        db = DBHelper.getInstance(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(" ");
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getHeaderView(0);
        navigationView.getMenu().getItem(0).setChecked(true);
        TextView txtView = (TextView)navigationView.findViewById(R.id.txt_version_name);
        String version = null;
        // On NameNotFoundException the version label keeps its layout text and only the stack
        // trace is printed.
        try {
            version = getContext().getPackageManager().getPackageInfo(getPackageName(),0).versionName;
            txtView.setText("Spelling Pro v"+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        btnNext = (Button) findViewById(R.id.btnNext);
        btnPrevious = (Button) findViewById(R.id.btnPrevious);
        gridView = (GridView) findViewById(R.id.gridview);
        btnNext.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        // Previous starts hidden; the checks after the click listener reveal it when the opening
        // page is past the first.
        btnPrevious.setVisibility(View.INVISIBLE);
        quizListMaster.clear();
        quizListMaster = db.getCategories();
        gridItemCount = quizListMaster.size();
        int unlockedCatCount = db.getUnlockCatCount();
        // Opens on the page holding the last unlocked category: 10 unlocked gives 10/9+1 = 2,
        // while 9 unlocked gives 2-1 = 1, because an exact multiple of nine ends a page.
        page = (unlockedCatCount / itemsPerPage) + 1;
        if (unlockedCatCount == 0 || unlockedCatCount % itemsPerPage == 0)
            page = page - 1;
        if (gridItemCount % itemsPerPage == 0)
            pages = gridItemCount / itemsPerPage;
        else
            pages = (gridItemCount / itemsPerPage) + 1;
        // Removes an existing SpellingPro folder at the external storage root, but only when write
        // permission is already held at launch.
        if (checkWriteExternalPermission()) {
            String path = Environment.getExternalStorageDirectory().toString();
            File externalFile = new File(path + "/SpellingPro");
            if (externalFile.exists()){
                deleteRecursive(externalFile);
            }
        }
        // Fills the grid before the permission request, so the categories show whatever its
        // outcome.
        updateAdapter();
        // Requests both storage permissions through the helper; the answer reaches
        // onRequestPermissionsResult, which forwards it to this callback.
        permissionsHelper.checkPermissions(this, new PermissionsHelper.OnResultsCallback() {
            @Override
            public void onGranted() {
                // Creates the hidden .Spellings directory and an empty .nomedia file inside it,
                // which tells the Android media scanner to skip the folder; a failure is only
                // printed and the download service still starts.
                try {
                    String path = Environment.getExternalStorageDirectory().toString();
                    File myDir = new File(path + "/data/data/com.telnomex.spellingpro/" + ".Spellings");
                    myDir.mkdirs();
                    File file = new File (myDir, ".nomedia");
                    file.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DownloadService1.start(QuizCategory.this);
            }

            @Override
            public void onCanceled() {
                // On refusal only this log line is written and DownloadService1 is not started.
                Log.e("Permission", "Rejected");
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Locked tiles, with isLocked 1, ignore taps; position indexes the current page,
                // so the category comes from quizList.
                if (quizList.get(position).isLocked() == 0) {
                    clickedPosition = position;
                    selectedId = quizList.get(position).getId();
                    // Position and id are stored before launching so onResume can refresh this
                    // tile's score when the player returns.
                    spellList = db.getSpelling(selectedId);
                    if (spellList.size() == 0) {
                        emptySpellDialog();
                    } else if (spellList.get(0).getStatus() == ConstantData.notAnswered) {
                        if (!isNetworkAvailable()) {
                            final AlertDialog dialogBuilder = new AlertDialog.Builder(QuizCategory.this).create();
                            View dialogView = getLayoutInflater().inflate(R.layout.row_dialog_network, null);
                            dialogBuilder.setView(dialogView);
                            Button btnOk = (Button)dialogView.findViewById(R.id.btnOk);
                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogBuilder.dismiss();
                                }
                            });
                            // Skipped while the activity is paused, stopped or finishing, so no
                            // window is attached to a screen that is not in front.
                            if (dialogVisible && !isFinishing()) {
                                dialogBuilder.show();
                            }
                        } else {
                            Intent intent = new Intent(QuizCategory.this, MainActivity.class);
                            // The same extra pair, "random" set to "qustion", is used by the
                            // category and practice launches, while the random quiz passes
                            // "random"; catid names the category.
                            intent.putExtra("random", "qustion");
                            intent.putExtra("catid", quizList.get(position).getId());
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(QuizCategory.this, MainActivity.class);
                        intent.putExtra("random", "qustion");
                        intent.putExtra("catid", quizList.get(position).getId());
                        startActivity(intent);
                    }
                }
            }
        });
        // Zero or one page hides both buttons; otherwise Previous shows only past page 1.
        if (pages == 1 || pages == 0) {
            btnNext.setVisibility(View.INVISIBLE);
            btnPrevious.setVisibility(View.INVISIBLE);
        } else if (page > 1) {
            btnPrevious.setVisibility(View.VISIBLE);
        } else if (page == 1) {
            btnPrevious.setVisibility(View.INVISIBLE);
        }
        // Initialises the Mobile Ads SDK with the app id before the banner's first request;
        // onResume requests a fresh ad on each return.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding lets the helper invoke onGranted or onCanceled on the callback registered in
        // onCreate.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissionsHelper != null)
            permissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void updateAdapter() {
        // Slice bounds for the current page: page 2 covers master indices 9 to 17; on the last
        // page the end is clamped to the list size, so with 20 categories page 3 covers 18 to 19.
        int firstItemPos = (page - 1) * itemsPerPage;
        int lastItemPos = firstItemPos + itemsPerPage - 1;
        if (page == pages) {
            lastItemPos = quizListMaster.size() - 1;
        }
        quizList.clear();
        for (int i = 0; i < quizListMaster.size(); i++) {
            if (i >= firstItemPos && i <= lastItemPos) {
                quizList.add(quizListMaster.get(i));
            }
        }
        // A new adapter is built on each call, so myAdapter is the one bound to the current
        // quizList, which onResume's notifyDataSetChanged calls depend on.
        myAdapter = new QuizCategoryAdapter(QuizCategory.this, R.layout.row_gv_quiz_category, quizList);
        gridView.setAdapter(myAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view == btnNext) {
            // Next is visible only below the last page, so page never passes pages here; one step
            // forward makes Previous usable.
            page++;
            btnPrevious.setVisibility(View.VISIBLE);
            if (page == pages)
                btnNext.setVisibility(View.INVISIBLE);
            Animation swipeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.swipein);
            gridView.startAnimation(swipeAnim);
            updateAdapter();
        } else if (view == btnPrevious) {
            // Previous is visible only above page 1, so page never drops below 1 here; one step
            // back makes Next usable again.
            page--;
            btnNext.setVisibility(View.VISIBLE);
            if (page == 1)
                btnPrevious.setVisibility(View.INVISIBLE);
            Animation swipeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.swipeout);
            gridView.startAnimation(swipeAnim);
            updateAdapter();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and only leaves the activity when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        navigationView.getMenu().getItem(0).setChecked(true);
        dialogVisible = true;
        quizListMaster.clear();
        // Reloads categories so locks and scores written while MainActivity ran are picked up.
        quizListMaster = db.getCategories();
        String unlockCatId = "";
        // Looks only at the first locked category: it is unlocked in memory and in the category
        // table when the category right before it scores at least 50 percent. The loop stops there
        // either way, so at most one category unlocks per resume, and a locked first category is
        // never unlocked here.
        for (int i = 0; i < quizListMaster.size(); i++) {
            if (quizListMaster.get(i).isLocked() == 1) {
                if (i > 0 && db.getPercentage(quizListMaster.get(i - 1).getId()) >= 50) {
                    quizListMaster.get(i).setLocked(0);
                    // The where clause matches the catId column against the quoted category id.
                    db.updateTable(ConstantData.catTable, quizListMaster.get(i).getContentValues(), ConstantData.catId + "='" + quizListMaster.get(i).getId() + "'");
                    unlockCatId = quizListMaster.get(i).getId();
                }
                break;
            }
        }
        // Mirrors the unlock in the page list when that category is on screen, so its tile redraws
        // at once.
        if (!unlockCatId.equalsIgnoreCase("")) {
            for (int i = 0; i < quizList.size(); i++) {
                if (quizList.get(i).getId().equalsIgnoreCase(unlockCatId)) {
                    quizList.get(i).setLocked(0);
                    myAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        // Refreshes the tapped tile's score in both lists only when the stored percentage differs
        // from the one shown.
        if (clickedPosition != -1) {
            // clickedPosition indexes quizList, which still holds the page that was on screen when
            // the tile was tapped.
            int percentage = db.getPercentage(quizList.get(clickedPosition).getId());
            if (percentage != quizList.get(clickedPosition).getPercentage()) {
                for (int i = 0; i < quizList.size(); i++) {
                    if (quizList.get(i).getId().equalsIgnoreCase(selectedId)) {
                        quizList.get(i).setPercentage(percentage);
                        myAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                for (int i = 0; i < quizListMaster.size(); i++) {
                    if (quizListMaster.get(i).getId().equalsIgnoreCase(selectedId)) {
                        quizListMaster.get(i).setPercentage(percentage);
                        break;
                    }
                }
            }
        }

        ArrayList<QuizCategoryData> catList = db.getCategoriesWithUnlocked();

        // Counts unlocked categories sorted after the one just played, stopping at the one whose
        // sort order equals the unlocked count. With unlocked sort orders 1, 2, 3, 4 and the
        // played one at 3, only 4 counts, giving 1; played at 1, the count is 3.
        int clickSortPosi = db.getUnlockCatWithId(selectedId).getSortOrder();
        int increasePosi = 0;
        for (int i = 0; i <= catList.size(); i++) {
            if (catList.size() != i) {
                int nextSortPosi = catList.get(i).getSortOrder();
                if (clickSortPosi < nextSortPosi) {
                    increasePosi ++;
                    if (nextSortPosi == catList.size()) {
                        break;
                    }
                } else {
                    if (nextSortPosi == catList.size()) {
                        break;
                    }
                }
            }
        }

        // When the played category sat at most one step before the end of the unlocked run, the
        // grid jumps to the page of the last unlocked category, as in onCreate; otherwise the
        // player's page stays.
        if (increasePosi <= 1) {
            int unlockedCatCount = db.getUnlockCatCount();
            page = (unlockedCatCount / itemsPerPage) + 1;
            if (unlockedCatCount == 0 || unlockedCatCount % itemsPerPage == 0)
                page = page - 1;
            if (gridItemCount % itemsPerPage == 0)
                pages = gridItemCount / itemsPerPage;
            else
                pages = (gridItemCount / itemsPerPage) + 1;
        }
        // Next is reset to visible first, then hidden again when there is at most one page
        // or this is the last one.
        btnNext.setVisibility(View.VISIBLE);
        if (pages == 1 || pages == 0) {
            btnNext.setVisibility(View.INVISIBLE);
            btnPrevious.setVisibility(View.INVISIBLE);
        } else if (page > 1) {
            btnPrevious.setVisibility(View.VISIBLE);
        } else if (page == 1) {
            btnPrevious.setVisibility(View.INVISIBLE);
        }
        if (page == pages)
            btnNext.setVisibility(View.INVISIBLE);
        // Rebuilds the page, then forgets the tapped tile so a later resume without a tap skips
        // the score refresh.
        updateAdapter();
        clickedPosition = -1;
        selectedId = "";
        // Each return to the screen requests a new banner ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_settings) {
            startActivity(new Intent(this, Settings.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            // Already on the home screen
        } else if (id == R.id.nav_random_quiz) {
            // Random quiz needs more than two unlocked categories; the list is kept in a field so
            // the return statement tests the same count.
            catUnlockList = db.getCategoriesWithUnlocked();
            if (catUnlockList.size() > 2) {
                Intent randomquiz = new Intent(this, MainActivity.class);
                randomquiz.putExtra("random", "random");
                startActivity(randomquiz);
            } else {
                final AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();
                View dialogView = getLayoutInflater().inflate(R.layout.row_dialog_random, null);
                dialogBuilder.setView(dialogView);
                Button btnYes = (Button)dialogView.findViewById(R.id.btnYes);
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                });
                if (dialogVisible && !isFinishing())
                    dialogBuilder.show();
                // Moves the highlight back to Home, since no random quiz started.
                navigationView.getMenu().getItem(0).setChecked(true);
                navigationView.getMenu().getItem(1).setChecked(false);
            }
        } else if (id == R.id.nav_review_mistake) {
            startActivity(new Intent(QuizCategory.this, ReviewMistake.class));
        } else if (id == R.id.nav_practice_mistake) {
            // Practice needs at least one spelling with the wrong status; otherwise the network
            // dialog layout is reused with its text replaced.
            ArrayList<SpellingData> wrongList = db.getStatusWiseSpelling(ConstantData.wrong);
            if (wrongList.size() == 0) {
                final AlertDialog dialogBuilder = new AlertDialog.Builder(getContext()).create();
                View dialogView = getContext().getLayoutInflater().inflate(R.layout.row_dialog_network, null);
                dialogBuilder.setView(dialogView);
                Button btnOk = (Button)dialogView.findViewById(R.id.btnOk);
                TextView txtMsg = (TextView)dialogView.findViewById(R.id.text);
                txtMsg.setText("You have no any wrong attempted spellings.");
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                });
                if (dialogVisible && !isFinishing()) {
                    dialogBuilder.show();
                }
            } else {
                // No catid is passed, unlike the category launch from the grid.
                Intent practice = new Intent(this, MainActivity.class);
                practice.putExtra("random", "qustion");
                startActivity(practice);
            }
        } else if (id == R.id.nav_suggest) {
            startActivity(new Intent(this, SuggestWord.class));
        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Shares a fixed plain-text invitation through the system chooser.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Develop your spelling technique and learn new vocabulary with Spelling Pro.\nhttps://play.google.com/store/apps/details?id=com.telnomex.spellingpro");
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share app via"));
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, Settings.class));
        } else if (id == R.id.nav_faq) {
            startActivity(new Intent(this, Faq.class));
        } else if (id == R.id.nav_contact) {
            startActivity(new Intent(this, ContactUsActivity.class));
        } else if (id == R.id.nav_privacy) {
            startActivity(new Intent(this, Privacy.class));
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer closes after every item, including ones that only show a dialog.
        drawer.closeDrawer(GravityCompat.START);
        // False keeps Home, re-checked above, highlighted when Random Quiz only showed its notice.
        return id != R.id.nav_random_quiz || catUnlockList.size() > 2;
    }

    @Override
    protected void onPause() {
        // Stops later dialog requests before the activity leaves the foreground.
        dialogVisible = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        dialogVisible = false;
        super.onStop();
    }

    @Override
    public boolean isNetworkAvailable() {
        // Returns true as soon as any network the ConnectivityManager lists is CONNECTED; false
        // when the service is missing, the array is null or nothing is connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo[] netInfoArray = connectivityManager.getAllNetworkInfo();
            if (netInfoArray != null) {
                for (int i = 0; i < netInfoArray.length; i++) {
                    if (netInfoArray[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shown when a tapped category has no spellings in the database; reuses the network dialog
     * layout with its message replaced.
     */
    private void emptySpellDialog() {
        final AlertDialog dialogBuilder = new AlertDialog.Builder(QuizCategory.this).create();
        View dialogView = getLayoutInflater().inflate(R.layout.row_dialog_network, null);
        dialogBuilder.setView(dialogView);
        Button btnOk = (Button)dialogView.findViewById(R.id.btnOk);
        TextView txtMsg = (TextView)dialogView.findViewById(R.id.text);
        txtMsg.setText("Seems no spelling available for this category. Please try after sometime.");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });
        if (dialogVisible && !isFinishing()) {
            dialogBuilder.show();
        }
    }

    /**
     * Depth-first: children are removed before their directory, since File.delete fails on a
     * non-empty directory. A null listFiles result, as on an I/O error, skips the children, and
     * the ignored return value hides a failed delete.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null)
                for (File child : children)
                    deleteRecursive(child);
        }

        fileOrDirectory.delete();
    }

    /**
     * Reads the current grant without prompting; onCreate uses it to decide whether to delete the
     * old folder.
     */
    private boolean checkWriteExternalPermission()
    {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int res = getContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }
}
