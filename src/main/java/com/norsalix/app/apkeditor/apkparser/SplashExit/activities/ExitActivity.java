/*
 * Shows an exit screen with a three-column grid of promoted apps and a confirmation panel,
 * exit_dialog. On each resume a NetworkChangeReceiver is registered, and it calls
 * setNetworkdetail. When online, that method shows any list already cached in Globals.exitAppList,
 * then asks AppListJSONParser for a fresh list with isExit=true, whose answer returns through
 * OnAppListReceived. When offline, it parses the JSON stored under the "exit_json" preference.
 * Globals.exitAppList and Globals.accountLink are shared with FirstSplashActivity, and both
 * screens read and write them. The back key only reveals the panel, and the exit_yes, exit_no and
 * exit_more buttons decide how the screen ends.
 */
package com.norsalix.app.apkeditor.apkparser.SplashExit.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsalix.app.apkeditor.apkparser.R;
import com.norsalix.app.apkeditor.apkparser.SplashExit.AESUtils;
import com.norsalix.app.apkeditor.apkparser.SplashExit.Global.Globals;
import com.norsalix.app.apkeditor.apkparser.SplashExit.Receiver.NetworkChangeReceiver;
import com.norsalix.app.apkeditor.apkparser.SplashExit.adapter.ExitApplistAdapter;
import com.norsalix.app.apkeditor.apkparser.SplashExit.modal.AppList;
import com.norsalix.app.apkeditor.apkparser.SplashExit.parser.AppListJSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives parser results as AppListListener, tagged with isExit, and handles clicks on the
 * exit_yes, exit_no and exit_more ids.
 */
public class ExitActivity extends AppCompatActivity implements AppListJSONParser.AppListListener,
        View.OnClickListener {

    /**
     * Replaced by a new adapter on every setRecyclerView call and never updated in place.
     */
    private ExitApplistAdapter objAppListAdapter;
    private AppListJSONParser objAppListJSONParser;
    private RecyclerView rvApplist;

    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    /**
     * onBackPressed reveals this panel only when it is GONE, so the panel's starting visibility in
     * the layout decides whether back does anything at first.
     */
    private PercentFrameLayout exit_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws; the
        // fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.s_activity_exit);

        // The parser is created here, before onResume registers the receiver that can trigger
        // requestAppList, so it is never null when used.
        objAppListJSONParser = new AppListJSONParser();
        bindView();
    }

    private void bindView() {
        rvApplist = findViewById(R.id.rvApplist);
        rvApplist.setHasFixedSize(true);
        // Three columns, scrolling vertically, not reversed.
        final GridLayoutManager layoutManager = new GridLayoutManager(ExitActivity.this, 3, GridLayoutManager.VERTICAL, false);
        rvApplist.setLayoutManager(layoutManager);

        exit_dialog = findViewById(R.id.exit_dialog);
        exit_dialog.setSelected(true);
    }

    private void setRecyclerView(ArrayList<AppList> appList) {

        // An empty list reveals the panel with a left slide; the empty adapter is still attached
        // below, so the grid is cleared.
        if (appList.size() <= 0) {

            exit_dialog.setVisibility(View.VISIBLE);
            exit_dialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.s_anim_left_slide));
        }

        objAppListAdapter = new ExitApplistAdapter(ExitActivity.this, appList);
        rvApplist.setAdapter(objAppListAdapter);

    }

    /**
     * Called from the network receiver, so it runs again whenever connectivity changes while
     * resumed. Online, a cached list is shown at once and a fresh fetch with isExit=true follows.
     * Offline, the list stored under "exit_json" is the fallback.
     */
    public void setNetworkdetail() {

        if (Globals.CheckNet(ExitActivity.this)) {

            // Showing the cached list first fills the grid while the fetch is pending; the answer
            // then replaces the adapter through OnAppListReceived.
            if (Globals.exitAppList.size() > 0) {
                setRecyclerView(Globals.exitAppList);
            }

            requestAppList(true);

        } else {
            // Both branches parse the stored JSON; with no cached list the panel is also revealed,
            // since the stored JSON may yield nothing.
            if (Globals.exitAppList.size() > 0) {
                showMoreApps();
            } else {
                showMoreApps();
                exit_dialog.setVisibility(View.VISIBLE);
                exit_dialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.s_anim_left_slide));
            }
        }
    }

    private void requestAppList(boolean isExit) {

        // isExit picks between two arguments decrypted from constants and travels with the
        // request, so OnAppListReceived knows which list came back; this screen only passes true.
        if (isExit) {

            objAppListJSONParser.SelectAllApps(ExitActivity.this, AESUtils.decrypt("CA84623EAE2913047935D394AA7986DB46CBB7C1A2A384806B97D5C875E785F59DD2D53AC0D5C36EDC2404BD25A9D163"), isExit);
        } else {

            objAppListJSONParser.SelectAllApps(ExitActivity.this, AESUtils.decrypt("CA84623EAE2913047935D394AA7986DBF9A7A41149E6F8FDA520ADBEDF4CC2CB78AB9C1D562F63224993331EBCA508B2"), isExit);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver is made on each resume and unregistered in onPause, so every
        // registration is matched by one unregistration.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);

    }

    @Override
    public void onBackPressed() {

        // super is not called, so back never finishes the activity; it only reveals the panel when
        // GONE and does nothing when it is VISIBLE or INVISIBLE.
        if (exit_dialog.getVisibility() == View.GONE) {
            exit_dialog.setVisibility(View.VISIBLE);
            exit_dialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.s_anim_left_slide));
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> appList, boolean isExit) {

        // Results with isExit=false are ignored here. A null list is stored as empty so later
        // size() checks on Globals.exitAppList cannot throw.
        if (isExit) {

            if (appList != null) {

                Globals.exitAppList = appList;

            } else {
                Globals.exitAppList = new ArrayList<>();
            }

            // Even an empty result reaches setRecyclerView, which then reveals the panel.
            setRecyclerView(Globals.exitAppList);

        }
    }

    private void showMoreApps() {

        // TextUtils.isEmpty treats both null and "" as empty, so a missing preference goes to the
        // else branch and reveals the panel.
        String oSplashExitAdsJson = Globals.getPrefString(ExitActivity.this, "exit_json");

        if (!TextUtils.isEmpty(oSplashExitAdsJson)) {

            JSONArray oMoreAppsJSONArray;
            JSONObject oJSON = null;

            try {

                oJSON = new JSONObject(oSplashExitAdsJson);

                // optString returns "" for a missing key, so the isEmpty test keeps any earlier
                // link in Globals when the key is absent.
                if (oJSON.optString("ac_link") != null && !TextUtils.isEmpty(oJSON.optString("ac_link"))) {
                    Globals.accountLink = oJSON.optString("ac_link");
                }

                if (oJSON.optString("privacy_link") != null && !TextUtils.isEmpty(oJSON.optString("privacy_link"))) {
                    Globals.privacyPolicy = oJSON.optString("privacy_link");
                }

                // getJSONArray throws JSONException when "data" is missing or not an array; the
                // catch then leaves the grid unchanged and this method does not reveal the panel.
                oMoreAppsJSONArray = oJSON.getJSONArray("data");

                // An empty array leaves the grid as it was.
                if (oMoreAppsJSONArray.length() != 0) {

                    setRecyclerView(objAppListJSONParser.SetAppListPropertiesFromJSONArray(oMoreAppsJSONArray));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            exit_dialog.setVisibility(View.VISIBLE);
            exit_dialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.s_anim_left_slide));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.exit_yes:
                // RESULT_OK is set only on exit_yes, so a caller waiting for a result sees OK only
                // here; exit_no finishes with the default RESULT_CANCELED.
                startActivity(new Intent(ExitActivity.this, ThankyouActivity.class));
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.exit_no:
                finish();
                break;
            case R.id.exit_more:

                try {

                    // accountLink comes from "ac_link" in either screen's showMoreApps; while it
                    // is null or empty a toast is shown instead. The catch covers startActivity
                    // failing, such as when no app handles the URI.
                    if (Globals.accountLink != null && !Globals.accountLink.equals("")) {
                        final Uri marketUri = Uri.parse(Globals.accountLink);
                        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                        startActivity(marketIntent);

                    } else {
                        Toast.makeText(ExitActivity.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex) {
                    Toast.makeText(ExitActivity.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
