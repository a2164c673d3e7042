/*
 * Builds the settings screen of a spelling app: a navigation drawer, a vibrate switch, a
 * British/American English spinner, a banner ad and rows to rate, reset progress or open contact.
 * Each control reads the single vibrate/sound row through DBHelper and writes it straight back
 * when the user changes it, so there is no save step. Resetting progress rewrites every category
 * row and then closes the screen. The dialogVisible flag, raised in onResume and lowered in
 * onPause and onStop, controls whether any dialog here is shown.
 */
package com.telnomex.spellingpro;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.telnomex.spellingpro.db.DBHelper;
import com.telnomex.spellingpro.model.ConstantData;
import com.telnomex.spellingpro.model.QuizCategoryData;
import com.telnomex.spellingpro.model.SpellingData;
import com.telnomex.spellingpro.model.VibrateSoundData;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class Settings extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Kept as a field because onResume and the random-quiz branch must re-check the drawer item at
     * index 6 after other screens or taps change the highlight.
     */
    private NavigationView navigationView = null;
    /**
     * Only filled when Random Quiz is tapped; the return statement of onNavigationItemSelected
     * reads it only in that same case.
     */
    private ArrayList<QuizCategoryData> catUnlockList = null;
    /**
     * Loaded once in onCreate, so a reset works on the categories as they were when the screen
     * opened.
     */
    private ArrayList<QuizCategoryData> catList = null;
    private DBHelper db = null;
    private TextView txtRate, txtResetProgress, txtContactUs;
    private Switch switchVibrate;
    private Spinner spinnerUkUs;
    private ArrayList<SpellingData> spellList = new ArrayList<SpellingData>();
    /**
     * Snapshot of the vibrate/sound row used only to set the initial switch and spinner state; the
     * listeners re-read the row before each write.
     */
    private VibrateSoundData dataCheck;
    /**
     * True only between onResume and the next onPause or onStop; every dialog here checks it so
     * none is shown while the activity is not in the foreground.
     */
    private boolean dialogVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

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
        // The drawer item at index 6 is marked checked so the drawer highlights this screen when
        // opened.
        navigationView.getHeaderView(6);

        Menu m = navigationView.getMenu();
        MenuItem mi = m.getItem(6);
        mi.setChecked(true);

        TextView txtVersionName = (TextView) navigationView.findViewById(R.id.txt_version_name);
        // If the package lookup fails, the stack trace is printed and the version label keeps the
        // text from its layout.
        try {
            String version = getContext().getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;
            txtVersionName.setText("Spelling Pro v" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        db = DBHelper.getInstance(this);
        txtRate = (TextView) findViewById(R.id.txtRate);
        txtResetProgress = (TextView) findViewById(R.id.txtResetProgress);
        txtContactUs = (TextView) findViewById(R.id.txtContactUs);
        switchVibrate = (Switch) findViewById(R.id.switchVibrate);
        spinnerUkUs = (Spinner) findViewById(R.id.spinnerUkUs);

        txtRate.setOnClickListener(this);
        txtResetProgress.setOnClickListener(this);
        txtContactUs.setOnClickListener(this);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Must run before the switch and spinner are set up, since their initial state comes from
        // dataCheck.
        catList = db.getCategories();
        spellList = db.getSpelling();
        dataCheck = db.getVibrateSound();
        // The vibrate column holds 1 for on and 0 for off; any other value shows the switch as
        // off.
        if (dataCheck.getVibrate() == 1) {
            switchVibrate.setChecked(true);
        } else {
            switchVibrate.setChecked(false);
        }

        // The listener is attached after setChecked, so setting the initial state does not write
        // to the database.
        switchVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches re-read the stored row and change only the vibrate field, so the
                // sound value in the same row is written back unchanged.
                if (isChecked) {
                    VibrateSoundData data = db.getVibrateSound();
                    data.setVibrate(1);
                    db.updateTable(ConstantData.vibrateSoundTable,
                            data.getContentValues(), "vibrate_id='1'");
                } else {
                    VibrateSoundData data = db.getVibrateSound();
                    data.setVibrate(0);
                    db.updateTable(ConstantData.vibrateSoundTable,
                            data.getContentValues(), "vibrate_id='1'");
                }
            }
        });

        // Spinner position doubles as the stored sound code: position 0 is 0 (British), position 1
        // is 1 (American).
        String[] options = {"British English", "American English"};
        ArrayAdapter<String> catArrayAdapter = new ArrayAdapter<String>(Settings.this, R.layout.row_spinner_ukus, options);
        spinnerUkUs.setAdapter(catArrayAdapter);

        // If the stored sound is neither 0 nor 1, no selection is set and position 0 stays shown.
        if (dataCheck.getSound() == 0) {
            spinnerUkUs.setSelection(0);
        } else if (dataCheck.getSound() == 1) {
            spinnerUkUs.setSelection(1);
        }

        spinnerUkUs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // As with the switch, the row is read fresh so only the sound field changes while
                // vibrate is kept.
                VibrateSoundData data = db.getVibrateSound();
                if (position == 0) {
                    data.setSound(0);
                    db.updateTable(ConstantData.vibrateSoundTable,
                            data.getContentValues(), "vibrate_id='1'");
                } else if (position == 1) {
                    data.setSound(1);
                    db.updateTable(ConstantData.vibrateSoundTable,
                            data.getContentValues(), "vibrate_id='1'");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view to the stored TextView fields, so these must
        // be assigned before the listeners are set.
        if (v == txtRate) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.telnomex.spellingpro"));
            getContext().startActivity(intent);
        } else if (v == txtResetProgress) {
            // The dialog is built from the builder and given a custom layout, and its own Yes/No
            // buttons close it, so no builder buttons are used.
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            final AlertDialog d = dialog.create();
            LayoutInflater inflater = getLayoutInflater();
            View dialog_layout = inflater.inflate(R.layout.row_dialog_reset, null);
            d.setView(dialog_layout);

            Button btnYes = (Button) dialog_layout.findViewById(R.id.btnYes);
            Button btnNo = (Button) dialog_layout.findViewById(R.id.btnNo);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with four categories, index 0 becomes unlocked and indexes 1 to 3
                    // become locked, and all four get percentage 0; each one is written by its
                    // category_id.
                    for (int i = 0; i < catList.size(); i++) {
                        QuizCategoryData data = catList.get(i);
                        String id = data.getId();
                        if (i == 0) {
                            data.setLocked(0);
                            data.setPercentage(0);
                        } else {
                            data.setLocked(1);
                            data.setPercentage(0);
                        }
                        db.updateTable(ConstantData.catTable,
                                data.getContentValues(), "category_id='" + id + "'");
                    }
                    // After the categories are reset the spelling table is updated too, then the
                    // dialog is dismissed and the screen finishes.
                    db.updateAllSpell();
                    d.dismiss();
                    finish();
                }
            });
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });
            // The dialog is shown only while the activity is resumed and not finishing; otherwise
            // the tap does nothing visible.
            if (dialogVisible) {
                if (!isFinishing()) {
                    d.show();
                }
            }
        } else if (v == txtContactUs) {
            Intent intent = new Intent(Settings.this, ContactUsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second press with the drawer closed leaves the
        // screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-marks index 6 as checked when the user returns from a screen opened from the drawer.
        Menu m = navigationView.getMenu();
        MenuItem mi = m.getItem(6);
        mi.setChecked(true);

        // From here on dialogs may be shown; onPause clears this again.
        dialogVisible = true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            this.finish();
        } else if (id == R.id.nav_random_quiz) {
            // Random Quiz needs more than two unlocked categories: with three it opens
            // MainActivity with the "random" extra, with two or fewer it shows a notice instead.
            catUnlockList = db.getCategoriesWithUnlocked();
            if (catUnlockList.size() > 2) {
                Intent i = new Intent(Settings.this, MainActivity.class);
                i.putExtra("random", "random");
                startActivity(i);
            } else {
                final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                final AlertDialog d = dialog.create();
                LayoutInflater inflater = getLayoutInflater();
                View dialog_layout = inflater.inflate(R.layout.row_dialog_random, null);
                d.setView(dialog_layout);

                Button btnOk = (Button) dialog_layout.findViewById(R.id.btnYes);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
                if (dialogVisible) {
                    if (!isFinishing()) {
                        d.show();
                    }
                }

                // After the notice, the highlight goes back to index 6 and index 1 is unchecked,
                // so the drawer still points at this screen.
                Menu m = navigationView.getMenu();
                MenuItem mi = m.getItem(6);
                mi.setChecked(true);

                MenuItem me = m.getItem(1);
                me.setChecked(false);
            }
        } else if (id == R.id.nav_review_mistake) {
            startActivity(new Intent(Settings.this, ReviewMistake.class));
            this.finish();
        } else if (id == R.id.nav_practice_mistake) {
            // A local list that shadows the field; only spellings with the wrong status count
            // here.
            ArrayList<SpellingData> spellList = db.getStatusWiseSpelling(ConstantData.wrong);
            // With no wrong spellings a message dialog appears and the screen stays open;
            // otherwise MainActivity opens with the "qustion" extra and this screen finishes.
            if (spellList.size() == 0) {
                final AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                final AlertDialog d = dialog.create();
                LayoutInflater inflater = getContext().getLayoutInflater();
                View dialog_layout = inflater.inflate(R.layout.row_dialog_network, null);
                d.setView(dialog_layout);

                Button btnOk = (Button) dialog_layout.findViewById(R.id.btnOk);
                TextView txtNetwork = (TextView) dialog_layout.findViewById(R.id.text);
                txtNetwork.setText("You have no any wrong attempted spellings.");
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
                if (dialogVisible) {
                    if (!isFinishing()) {
                        d.show();
                    }
                }
            } else {
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.putExtra("random", "qustion");
                startActivity(intent);
                this.finish();
            }
        } else if (id == R.id.nav_suggest) {
            startActivity(new Intent(Settings.this, SuggestWord.class));
            this.finish();
        } else if (id == R.id.nav_share) {
            // Shares a plain-text message with the store link through the system chooser, and this
            // screen stays open.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "Develop your spelling technique and learn new vocabulary with Spelling Pro.\n" +
                    "https://play.google.com/store/apps/details?id=com.telnomex.spellingpro";
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share app via"));

        } else if (id == R.id.nav_settings) {
            // already on this screen
        } else if (id == R.id.nav_faq) {
            startActivity(new Intent(Settings.this, Faq.class));
            this.finish();
        } else if (id == R.id.nav_contact) {
            startActivity(new Intent(Settings.this, ContactUsActivity.class));
            this.finish();
        } else if (id == R.id.nav_privacy) {
            startActivity(new Intent(Settings.this, Privacy.class));
            this.finish();
        }

        // The drawer is closed for every item, including the ones that just showed a dialog.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true lets the drawer show the tapped item as selected; false keeps the
        // highlight restored above when Random Quiz only showed its notice.
        return id != R.id.nav_random_quiz || catUnlockList.size() > 2;
    }

    @Override
    protected void onPause() {
        // Lowered before super so a dialog requested while pausing is not shown.
        dialogVisible = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Also lowered here, so the flag is false whenever the activity is stopped.
        dialogVisible = false;
        super.onStop();
    }

}
