/*
 * Runs an exit screen with a grid of promoted apps, a bar with Yes, No and More apps, and a
 * full-screen thank-you dialog that holds a native ad. Connectivity broadcasts, registered in
 * onResume and removed in onPause, call setNetworkdetail. Online, it asks AppListJSONParser for
 * the list; offline, it rebuilds the list from the cached "exit_json" preference. Both paths store
 * the list in the shared Globals.exitAppList, which grid clicks read. Yes shows the interstitial
 * if it is loaded and the dialog otherwise, and closing the ad also opens the dialog, whose button
 * finishes with RESULT_OK.
 */
package com.ralvivan.media.videoplayer.llc.SplashExit.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivan.media.videoplayer.llc.R;
import com.ralvivan.media.videoplayer.llc.SplashExit.FontTextView;
import com.ralvivan.media.videoplayer.llc.SplashExit.Global.Globals;
import com.ralvivan.media.videoplayer.llc.SplashExit.Receiver.NetworkChangeReceiver;
import com.ralvivan.media.videoplayer.llc.SplashExit.adapter.ExitAdapter;
import com.ralvivan.media.videoplayer.llc.SplashExit.modal.AppList;
import com.ralvivan.media.videoplayer.llc.SplashExit.parser.AppListJSONParser;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener,AppListJSONParser.AppListListener {

    /**
     * Set in RateDialog and read again by the rate button's click listener to store the flag.
     */
    private SharedPreferences preferences;

    private ExitAdapter objAppListAdapter;

    private AppListJSONParser objAppListJSONParser;

    private LinearLayout exit_dialog,txtYes,txtNo;

    private FontTextView txtMoreApps;

    private GridView rvApplist;

    /**
     * The thank-you dialog, built once in setUpExitDialog and shown either directly from Yes or
     * after the interstitial closes.
     */
    private Dialog dialog;

    private InterstitialAd mInterstitialAd;

    private LinearLayout nativeAdContainer;

    /**
     * Created by showNativeAd while onCreate runs setUpExitDialog; onDestroy calls destroy on it,
     * so it must exist by then.
     */
    private NativeAd nativeAd;

    /**
     * A new receiver is created on each onResume and unregistered in the matching onPause.
     */
    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    private Dialog rateDialog;

    /**
     * Shows the rating prompt only while the "isRated" preference is false, which is also its
     * default when absent. Tapping the image sets the flag, opens this app's store page and
     * cancels the prompt, so the prompt is skipped on later visits.
     */
    private void RateDialog(){
        preferences=   PreferenceManager.getDefaultSharedPreferences(this);
            Boolean isRated=   preferences.getBoolean("isRated",false);
        if(!isRated) {
            rateDialog = new Dialog(this, android.R.style.Theme_Translucent);
            rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            rateDialog.setContentView(R.layout.rate_dialog);
            ImageView rateNow = rateDialog.findViewById(R.id.rt);

          rateNow.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {

                  SharedPreferences.Editor editor = preferences.edit();
                  editor.putBoolean("isRated", true);
                  editor.apply();
                  String url = "market://details?id=" + getPackageName();
                  gotoStore2(url);
                 rateDialog.cancel();
              }
          });
            rateDialog.show();
        }
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
       this.requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        setContentView( R.layout.activity_exit );
        // The parser must exist before any connectivity broadcast reaches setNetworkdetail or
        // showMoreApps, since both use it.
        objAppListJSONParser=new AppListJSONParser();
        bindView();
        // The rate prompt waits one second after creation and is skipped if the activity is
        // finishing by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) RateDialog();
            }
        },1000);
        // The thank-you dialog is built before the interstitial is loaded because the ad's close
        // callback shows it.
        setUpExitDialog();
        initAdmobInterstitial(this);
        loadAdmobInterstitial();

    }

    private void bindView() {
        rvApplist = findViewById( R.id.rvAppList );
        exit_dialog=findViewById(R.id.exit_dialog);
        exit_dialog.setSelected(true);
        txtYes=findViewById(R.id.txtYes);
        txtYes.setOnClickListener(this);
        txtMoreApps=findViewById(R.id.txtMoreApps);
        txtMoreApps.setOnClickListener(this);
        txtNo=findViewById(R.id.txtNo);
        txtNo.setOnClickListener(this);
        rvApplist.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int posi, long id) {
                try {
                    // posi indexes Globals.exitAppList, so the adapter must be built from that
                    // same list, as setRecyclerView does. If no app can handle the URL, a toast is
                    // shown instead.
                    startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( Globals.exitAppList.get(posi).getAppUrl() ) ) );
                } catch (ActivityNotFoundException e) {
                    Toast.makeText( ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG ).show();
                }
            }
        } );

    }

    /**
     * Creates the interstitial with the ad unit from resources. Only onAdClosed adds behaviour;
     * the other overrides just call super.
     */
    private void initAdmobInterstitial(final Context context) {

        mInterstitialAd = new InterstitialAd(context);

        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));

        mInterstitialAd.setAdListener(new AdListener() {

            @Override

            public void onAdClosed() {

                super.onAdClosed();


                // Closing the ad leads into the thank-you dialog, the same place
                // showAdmobIntrestitial goes when no ad is loaded.
                dialog.show();

            }

            @Override

            public void onAdFailedToLoad(int i) {

                super.onAdFailedToLoad(i);

            }

            @Override

            public void onAdLeftApplication() {

                super.onAdLeftApplication();

            }

            @Override

            public void onAdLoaded() {

                super.onAdLoaded();


            }

            @Override

            public void onAdOpened() {

                super.onAdOpened();

            }

        });

    }

    /**
     * Requests one interstitial load; whether it is ready is checked later with isLoaded when Yes
     * is tapped.
     */
    private void loadAdmobInterstitial(){

        if(mInterstitialAd!=null){

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mInterstitialAd.loadAd(adRequest);

        }

    }
    /**
     * true asks for the exit list and false for the splash list. This activity only passes true,
     * and OnAppListReceived ignores results for false.
     */
    private void requestAppList(boolean isExitactivity){
        if (isExitactivity) {
            objAppListJSONParser.SelectAllApps(this, "/app_link/demo_studio_exit/", isExitactivity);
        }else{
            objAppListJSONParser.SelectAllApps(this, "/app_link/demo_studio_splash/", isExitactivity);
        }
    }
    /**
     * Makes the grid visible and binds it to the given list. An empty list also reveals the bottom
     * bar with its slide animation, so Yes and No appear even when there are no apps to show.
     */
    private void setRecyclerView(ArrayList<AppList> exitapplist) {
         rvApplist.setVisibility( View.VISIBLE );
        if (exitapplist.size()>0) {
        }else{
            exit_dialog.setVisibility(View.VISIBLE);
            exit_dialog.setAnimation(AnimationUtils.loadAnimation( ExitActivity.this,R.anim.anim_bottom_slide));
        }

		objAppListAdapter=new ExitAdapter(this,exitapplist,false,true);

        rvApplist.setAdapter( objAppListAdapter );
    }
    /**
     * Builds the full-screen thank-you dialog but does not show it. The dialog cannot be cancelled
     * by outside touches, the key listener consumes back, and its button sets RESULT_OK and
     * finishes the activity.
     */
    private void setUpExitDialog(){
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Multiplying by 1 keeps the full display size, so the dialog window covers the whole
        // screen.
        int height = metrics.heightPixels * 1;
        int width = metrics.widthPixels * 1;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(width,height);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.layout_thanks);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString spannableString=new SpannableString("Please press done to close.");
        // Characters 13 to 16 of the message spell "done", so only that word turns red; the end
        // index 17 is exclusive.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 13,17,0);
        ssb.append(spannableString);
        TextView thanks_txt=dialog.findViewById(R.id.thanks_msg);
        thanks_txt.setText(ssb, TextView.BufferType.SPANNABLE);
        TextView thankyou=dialog.findViewById(R.id.thankyou_btn);
        thankyou.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            dialog.dismiss();
            // Tells the calling activity that the user confirmed exit, just before this activity
            // finishes.
            setResult(RESULT_OK);
            finish();
            }
        });
        nativeAdContainer=dialog.findViewById(R.id.native_ad_container);
        // The native ad is requested as soon as the dialog is built, so it may already be filled
        // when the dialog first appears.
        showNativeAd(this,nativeAdContainer);
        dialog.setOnKeyListener( new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Swallow the back key so the dialog only closes via its button
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }
    private void openThankyouDialog(){
        dialog.show();
    }
    @Override
    public void onClick(View view) {
        // Yes passes through the interstitial to the thank-you dialog. No finishes without setting
        // RESULT_OK. More apps opens the account link only when Globals.CheckNet reports a
        // connection and shows a toast otherwise.
        switch (view.getId()) {
            case R.id.txtYes:
                showAdmobIntrestitial();
                break;
            case R.id.txtNo:
               finish();
                break;
            case R.id.txtMoreApps:
               if(Globals.CheckNet(this))
            moreapp();
               else
                   Toast.makeText(ExitActivity.this,"Please Check Internet Connenction", Toast.LENGTH_SHORT).show();

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back only reveals the hidden bottom bar. Once the bar is visible, back does nothing,
        // because super.onBackPressed is never called.
        if(exit_dialog.getVisibility()==View.GONE) {
            exit_dialog.setVisibility(View.VISIBLE);
            exit_dialog.setAnimation(AnimationUtils.loadAnimation( ExitActivity.this,R.anim.anim_bottom_slide));
        }
    }

    /**
     * Opens the given URI with ACTION_VIEW; if no activity can handle it, a toast is shown
     * instead.
     */
    public void gotoStore2(String urlStore) {

        Uri uri = Uri.parse(urlStore);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(

                    ExitActivity.this,

                    "You don't have Google Play installed",

                    Toast.LENGTH_LONG

            ).show();

        }

    }

    /**
     * Callback from AppListJSONParser. Results for the splash list are ignored, and a null list is
     * replaced by an empty one, so setRecyclerView and later size checks never see null.
     */
    @Override
    public void OnAppListReceived(ArrayList<AppList> appList, boolean isExitActivity) {
        if (isExitActivity) {
            if (appList != null)
                Globals.exitAppList = appList;
            else
                Globals.exitAppList = new ArrayList<AppList>();

            setRecyclerView(Globals.exitAppList);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so each receiver is registered for exactly one
        // resumed period.
        unregisterReceiver( mNetworkBroadcastReceiver );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once and setNetworkdetail runs on every resume even when the network has not changed.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver( mNetworkBroadcastReceiver, new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION ) );
    }
    @Override
    protected void onDestroy() {
        // Frees the native ad created during onCreate before the activity is torn down.
        nativeAd.destroy();
        super.onDestroy();
    }
    /**
     * Called by NetworkChangeReceiver. Online, any list already in Globals.exitAppList is shown at
     * once and a fresh one is still requested. Offline, showMoreApps rebuilds the list from cached
     * JSON.
     */
    public void setNetworkdetail(){
        if(Globals.CheckNet(this)){
            if(Globals.exitAppList.size()>0)
            setRecyclerView(Globals.exitAppList);
            requestAppList( true );
        }else {
           showMoreApps();
        }
    }
    /**
     * Falls back to the thank-you dialog when the interstitial is missing or not yet loaded;
     * otherwise the dialog follows from onAdClosed.
     */
    private void showAdmobIntrestitial(){

        if(mInterstitialAd!=null && mInterstitialAd.isLoaded()){

            mInterstitialAd.show();

        }else{

            dialog.show();

        }

    }
    /**
     * Requests a native ad. When it loads, the ad_unit_fb layout is inflated into adContainer,
     * filled from the ad's fields and registered so the title and call-to-action react to taps.
     * Errors are only logged, and the container keeps its previous visibility.
     */
    public void showNativeAd(final Context context, final LinearLayout adContainer){
        nativeAd = new NativeAd(context,getString(R.string.fb_native));
        // Set a listener to get notified on changes or when the user interact with the ad.
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.setVisibility(View.VISIBLE);

                // Inflate the ad view.
                LayoutInflater inflater = LayoutInflater.from(context);
                // attachToRoot is false because the view is added to the container explicitly,
                // after the container is cleared.
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit_fb, adContainer, false);

                // Add the inflated view to the container.
                if(adContainer!=null)adContainer.removeAllViews();
                adContainer.addView(adView);

                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView sponsoredLabel=adView.findViewById(R.id.sponsored_label);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);


                // Register the ad view, with the title and CTA button as clickable views.
                nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, Arrays.<View>asList(nativeAdTitle, nativeAdCallToAction));
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr","onError:n "+adError.getErrorCode()+" "+adError.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });

        // Request an ad
        nativeAd.loadAd();
    }


    /**
     * Opens Globals.accountLink only when it is non-null and non-empty, and otherwise does
     * nothing. showMoreApps is one place that fills it from "ac_link".
     */
    private void moreapp() {
        try {
            if(Globals.accountLink!=null && !Globals.accountLink.equals("")) {
                Uri appUri = Uri.parse(Globals.accountLink);
                startActivity(new Intent(Intent.ACTION_VIEW, appUri));
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(
                    ExitActivity.this,
                    "You don't have Google Play installed",

                    Toast.LENGTH_LONG
            ).show();
        }
    }
    /**
     * Offline fallback: reads the JSON saved under "exit_json". When its "status" is true, it
     * copies a non-empty "ac_link" and "privacy_link" into Globals and parses "data" into
     * Globals.exitAppList. For example, {"status":true,"data":[]} gives an empty list, and
     * setRecyclerView then shows the bottom bar.
     */
    private void showMoreApps() {
        String json = Globals.getPrefString(ExitActivity.this, "exit_json");
        JSONObject applistobj = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                applistobj = new JSONObject(json);
                // A false status leaves the screen unchanged. A malformed string, or a missing
                // "status" or "data" key, ends in the JSONException catch, which also changes
                // nothing on screen.
                if (applistobj.getBoolean("status")) {
                    // A missing or empty link leaves the earlier value in Globals in place.
                    if (applistobj.optString("ac_link") != null && !TextUtils.isEmpty(applistobj.optString("ac_link"))) {
                        Globals.accountLink = applistobj.optString("ac_link");
                    }

                    if (applistobj.optString("privacy_link") != null && !TextUtils.isEmpty(applistobj.optString("privacy_link"))) {
                        Globals.privacyPolicy = applistobj.optString("privacy_link");
                    }
                    JSONArray jarray = applistobj.getJSONArray("data");

                    if (jarray.length() != 0) {
                        Globals.exitAppList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jarray);
                        setRecyclerView( Globals.exitAppList);
                    } else {
                        Globals.exitAppList = new ArrayList<>();
                        setRecyclerView( Globals.exitAppList);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            // With no cached JSON, the grid stays unfilled and only the bottom bar is shown.
            exit_dialog.setVisibility(View.VISIBLE);
            exit_dialog.setAnimation(AnimationUtils.loadAnimation( ExitActivity.this,R.anim.anim_bottom_slide));
        }
    }
}
