/*
 * Lets the user type one or more suggested spellings and send them by mail, and also hosts the
 * app's navigation drawer. onCreate sets up the drawer, the toolbar, a banner ad and a list whose
 * rows are edited through SuggestWordAdapter. The adapter and this activity share wordList, so
 * text typed in a row is already in the list when Submit is pressed. onClick checks the first
 * entry and the network, joins all entries into one mail body, then resets the list to a single
 * blank entry. Each dialog helper shows its dialog only while dialogVisible is true, which
 * onResume sets and onPause and onStop clear.
 */
package com.telnomex.spellingpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telnomex.spellingpro.adapter.SuggestWordAdapter;
import com.telnomex.spellingpro.db.DBHelper;
import com.telnomex.spellingpro.mail.SendMailTask;
import com.telnomex.spellingpro.model.ConstantData;
import com.telnomex.spellingpro.model.QuizCategoryData;
import com.telnomex.spellingpro.model.SuggestWordData;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class SuggestWord extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Kept as a field so onResume and the Random Quiz branch can set which drawer item is checked
     * again.
     */
    private NavigationView navigationView = null;
    /**
     * Backing list of the input rows. The adapter holds and changes this same object, so rows
     * added or edited in the adapter appear here, and myAdapter.clear() empties it.
     */
    private ArrayList<SuggestWordData> wordList = new ArrayList<>();
    /**
     * Reloaded on each Random Quiz tap; onNavigationItemSelected also reads its size for its
     * return value.
     */
    private ArrayList<QuizCategoryData> catUnlockList = new ArrayList<>();
    private DBHelper db = null;
    private ListView listView;
    private SuggestWordAdapter myAdapter;
    private Button btnSubmit;
    /**
     * True only between onResume and the next onPause or onStop. Every dialog helper in this class
     * checks it, so no dialog is shown while the activity is out of the foreground or finishing.
     */
    private boolean dialogVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_word);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitle(" ");
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer; syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getHeaderView(0);
        // Marks the drawer item at index 4 as checked; onResume and the Random Quiz branch set the
        // same index again.
        navigationView.getMenu().getItem(4).setChecked(true);
        TextView tvVersionName = (TextView) navigationView.findViewById(R.id.txt_version_name);
        try {
            // Reads the installed version name for the drawer label. If the package lookup fails,
            // the label keeps its layout text and the error is only printed.
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            tvVersionName.setText("Spelling Pro v" + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        db = DBHelper.getInstance(SuggestWord.this);
        listView = (ListView) findViewById(R.id.listView);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        // The list starts with one entry created with the value 1, so the screen opens with a
        // single input row.
        SuggestWordData data = new SuggestWordData(1);
        wordList.add(data);

        // SuggestWordAdapter.getView inflates its own row layout, so the layout id passed here
        // only reaches ArrayAdapter's constructor.
        myAdapter = new SuggestWordAdapter(SuggestWord.this, R.layout.row_review_mistake, wordList);
        listView.setAdapter(myAdapter);
        btnSubmit.setOnClickListener(this);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        // Builds an ad request with default settings for the banner in the layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onClick(View v) {
        // Only the first entry is checked for text. If it is null or blank, the empty-word dialog
        // appears; without a connected network, the no-internet dialog appears and nothing is
        // sent.
        if (v == btnSubmit) {
            if (wordList.get(0).getEdtSpelling() != null && !wordList.get(0).getEdtSpelling().trim().equals("")) {
                if (isNetworkAvailable()) {


                    // The confirmation dialog is requested before the body is built; its OK button
                    // finishes the activity.
                    submitDialog();
                    // Entries are joined with newlines in list order. For example, entries "cat"
                    // and "bed" give the body "cat\nbed", and a single entry gives just that word.
                    StringBuilder str = new StringBuilder();
                    str.append(wordList.get(0).getEdtSpelling());

                    for (int i = 1; i < wordList.size(); i++) {

                        str.append("\n");
                        str.append(wordList.get(i).getEdtSpelling());

                    }


                    try {
                        String subject = "Spelling Pro Suggest Spelling";
                        // Sending runs in SendMailTask. An exception here is only logged, and the
                        // confirmation has already been requested either way.
                        new SendMailTask(subject, str.toString()).execute();
                        // clear() also empties wordList, because it is the adapter's backing list.
                        // The add that follows leaves exactly one fresh entry, and
                        // notifyDataSetChanged redraws it as one blank row.
                        myAdapter.clear();
                        SuggestWordData dm = new SuggestWordData(1);
                        wordList.add(dm);

                        myAdapter.notifyDataSetChanged();


                    } catch (Exception e) {
                        Log.e("SendMail", e.getMessage(), e);
                    }

                } else {
                    internetDialog();
                }
            } else {
                showEmptyDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checks index 4 again each time the screen returns to the foreground, and lets dialogs be
        // shown again.
        navigationView.getMenu().getItem(4).setChecked(true);
        dialogVisible = true;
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

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_settings) {
            // Opening Settings also finishes this screen, so it is removed from the back stack.
            startActivity(new Intent(SuggestWord.this, Settings.class));
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressWarnings("StatementWithEmptyBody")
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Home only finishes this screen. Most other destinations start their screen and then
        // finish this one; Share and Random Quiz leave it open, and the nav_suggest branch does
        // nothing beyond closing the drawer.
        if (id == R.id.nav_home) {
            finish();
        } else if (id == R.id.nav_random_quiz) {

            // Random Quiz needs more than two unlocked categories. With 3, MainActivity starts
            // with the extra "random"; with 2 or fewer, a notice is shown instead.
            catUnlockList = db.getCategoriesWithUnlocked();
            if (catUnlockList.size() > 2) {
                Intent intent = new Intent(SuggestWord.this, MainActivity.class);
                intent.putExtra("random", "random");
                startActivity(intent);
            } else {

                final AlertDialog dialog = new AlertDialog.Builder(SuggestWord.this).create();
                LayoutInflater inflater = getLayoutInflater();
                View customView = inflater.inflate(R.layout.row_dialog_random, null);
                dialog.setView(customView);
                Button btnOk = (Button) customView.findViewById(R.id.btnYes);

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                if (dialogVisible && !isFinishing()) {
                    dialog.show();
                }
                // Puts the check back on index 4 and clears index 1, so the drawer does not keep
                // the highlight from this tap.
                navigationView.getMenu().getItem(4).setChecked(true);
                navigationView.getMenu().getItem(1).setChecked(false);
            }

        } else if (id == R.id.nav_review_mistake) {

            Intent intent = new Intent(SuggestWord.this, ReviewMistake.class);
            startActivity(intent);
            finish();


        } else if (id == R.id.nav_practice_mistake) {

            // Practice needs at least one spelling stored with the wrong status. With none, a
            // notice is shown and this screen stays; otherwise MainActivity starts with the extra
            // "qustion" and this screen finishes.
            if (db.getStatusWiseSpelling(ConstantData.wrong).size() == 0) {
                final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
                LayoutInflater inflater = getContext().getLayoutInflater();
                View customView = inflater.inflate(R.layout.row_dialog_network, null);
                dialog.setView(customView);
                final Button btnOk = (Button) customView.findViewById(R.id.btnOk);
                TextView txt = (TextView) customView.findViewById(R.id.text);
                txt.setText("You have no any wrong attempted spellings.");

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                if (dialogVisible && !isFinishing()) {
                    dialog.show();
                }

            } else {

                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.putExtra("random", "qustion");
                startActivity(intent);
                finish();
            }

        } else if (id == R.id.nav_suggest) {


        } else if (id == R.id.nav_share) {

            // Sends a plain-text invitation through the system chooser; this screen is not
            // finished.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Develop your spelling technique and learn new vocabulary with Spelling Pro.\n" + "https://play.google.com/store/apps/details?id=com.telnomex.spellingpro");
            startActivity(Intent.createChooser(sendIntent, "Share app via"));
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(SuggestWord.this, Settings.class));
            finish();
        } else if (id == R.id.nav_faq) {
            startActivity(new Intent(SuggestWord.this, Faq.class));
            finish();
        } else if (id == R.id.nav_contact) {
            startActivity(new Intent(SuggestWord.this, ContactUsActivity.class));
            finish();
        } else if (id == R.id.nav_privacy) {
            startActivity(new Intent(SuggestWord.this, Privacy.class));
            finish();
        }
        // Every item closes the drawer, and returning true keeps the tapped item shown as
        // selected; false keeps the highlight put back when Random Quiz only showed its notice.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return id != R.id.nav_random_quiz || catUnlockList.size() > 2;
    }


    /**
     * Shows the network notice layout with its default text. OK only dismisses, so the typed words
     * stay in place for another try.
     */
    private void internetDialog() {

        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        LayoutInflater inflater = getContext().getLayoutInflater();
        View customView = inflater.inflate(R.layout.row_dialog_network, null);
        dialog.setView(customView);

        final Button btnOk = (Button) customView.findViewById(R.id.btnOk);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        if (dialogVisible && !isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Reuses the network notice layout with the submitted message. OK dismisses the dialog and
     * finishes the activity. If dialogVisible is false the dialog is skipped, and the screen stays
     * open with the reset list.
     */
    private void submitDialog() {

        final AlertDialog dialog = new AlertDialog.Builder(SuggestWord.this).create();
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.row_dialog_network, null);
        dialog.setView(customView);
        final Button btnOk = (Button) customView.findViewById(R.id.btnOk);
        TextView txt = (TextView) customView.findViewById(R.id.text);
        txt.setText("Suggest Spelling is Submitted");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();

            }
        });
        if (dialogVisible && !isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Returns true as soon as any network listed by the ConnectivityManager is in the CONNECTED
     * state. A missing service, a null array or no connected entry gives false, so connecting or
     * suspended networks count as unavailable.
     */
    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        } else {

            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {

                for (int i = 0; i < info.length; i++) {

                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {

                        return true;
                    }

                }
            }

        }

        return false;
    }

    /**
     * Shown when the first entry is null or blank. OK only dismisses, so the user can keep typing.
     */
    private void showEmptyDialog() {

        final AlertDialog dialog = new AlertDialog.Builder(SuggestWord.this).create();
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.row_dialog_network, null);
        dialog.setView(customView);
        final Button btnOk = (Button) customView.findViewById(R.id.btnOk);
        TextView txt = (TextView) customView.findViewById(R.id.text);
        txt.setText("Please write a word.");

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (dialogVisible && !isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected void onPause() {
        // Both onPause and onStop clear the flag, and only onResume sets it again.
        dialogVisible = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        dialogVisible = false;
        super.onStop();
    }
}
