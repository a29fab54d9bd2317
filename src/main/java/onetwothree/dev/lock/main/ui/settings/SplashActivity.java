/*
 * Acts as the launch screen and routes the user onward. onCreate forwards the sender id from an
 * opened invitation link to InvitationSendService, then checkFirstRun decides the next screen. On
 * a first run, completeSetup schedules background syncing, saves a default security config, stores
 * clock text sizes and, before Android M, enables the lock. It then opens the tutorial on M and
 * later, or the settings screen otherwise. Later runs go straight to the settings screen, and both
 * paths close the splash.
 */
package onetwothree.dev.lock.main.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;
import com.caldano.lockscreentemplate.domain.model.PinStyleType;
import com.caldano.lockscreentemplate.domain.model.SecurityConfig;
import com.caldano.lockscreentemplate.util.LockStateController;
import com.caldano.lockscreentemplate.util.SettingsHelper;

import java.util.concurrent.TimeUnit;

import manytimeupload.tek.lockscreenos10.R;

import onetwothree.dev.lock.helpers.ads.service.DialogAdService;
import onetwothree.dev.lock.helpers.ads.service.SynchroniseDataService;
import onetwothree.dev.lock.main.ui.settings.network.service.InvitationSendService;
import onetwothree.dev.lock.main.ui.settings.tutorial.TutorialActivity;
import onetwothree.dev.lock.main.util.AppPrefs;
import onetwothree.dev.lock.main.util.FontType;
import onetwothree.dev.lock.main.util.FontUtils;

public class SplashActivity extends AppCompatActivity {
    /**
     * Created on the main thread during construction, so posted work runs on the main thread after
     * onCreate returns.
     */
    private final Handler handler = new Handler();
    InterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        AppPrefs.isPremiumUser(this);
        // Opened from an invitation's link: the invite is recorded with the link's sender.
        Uri invitation = getIntent().getData();
        // Only a launch through a link carries data. The senderid query parameter may be absent,
        // in which case null is put as the extra.
        if (invitation != null) {
            startService(new Intent(this, InvitationSendService.class)
                    .putExtra("sender.id.extra_key", invitation.getQueryParameter("senderid")));
        }
        checkFirstRun();
    }

    /**
     * Creates the interstitial with its listener, then starts loading through
     * requestInterstitialAd.
     */
    final void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0/0");
        interstitialAd.setAdListener(new InterstitialAdListener(this));
        requestInterstitialAd();
    }

    /**
     * Both branches end by starting another activity and finishing the splash.
     */
    final void checkFirstRun(){
        if(SettingsHelper.isFirstRun(this)){
            //First run's
            completeSetup();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                openTutorial();
            }else{
                openSettings();
            }
        }else{
            //Not first run
            openSettings();
        }
    }

    /**
     * The saved config starts empty, with only the iOS pin style set.
     */
    private void completeSetup() {
        scheduleSyncTask();
        SecurityConfig securityConfig = SecurityConfig.createEmpty();
        securityConfig.setPinStyleType(PinStyleType.IOS_STYLE);
        SettingsHelper.saveSecurityConfig(this, securityConfig);
        // From Android M on, the first-run flag stays set here. SettingsActivity therefore keeps
        // redirecting to the tutorial until the flag is cleared elsewhere.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            SettingsHelper.setFirstRun(this, false);
            SettingsHelper.setLockEnabled(getApplicationContext(), true); //ENABLE LOCKSCREEN

            LockStateController.getInstance().enable(this);
        }

        // StartupRunnable is posted rather than run directly, so it executes after the current
        // main-thread message, which is this onCreate.
        handler.post(new StartupRunnable(this));
        setClockTextSizes(0.58f, 0.54f);
    }

    /**
     * Registers the sync service to run about every 8 hours with 1 hour of flex. setUpdateCurrent
     * replaces an existing task with the same tag, and setPersisted keeps the task across reboots.
     */
    private void scheduleSyncTask() {
        startService(new Intent(getApplicationContext(), DialogAdService.class));

        PeriodicTask periodicTask = new PeriodicTask.Builder()
                .setService(SynchroniseDataService.class)
                .setPeriod(TimeUnit.HOURS.toSeconds(8))
                .setRequiredNetwork(0)
                .setFlex(TimeUnit.HOURS.toSeconds(1))
                .setTag("SynchroniseDataTaskbleeeeeeeeeeeeee")
                .setUpdateCurrent(true)
                .setPersisted(true)
                .build();
        GcmNetworkManager.getInstance(this).schedule(periodicTask);
    }

    private void onStartupComplete(){

    }

    /**
     * Computes both text sizes once from sample strings and the given width fractions, 0.58 for
     * the clock and 0.54 for the date. The results are stored in AppPrefs for later use.
     */
    private void setClockTextSizes(float clockWidthFraction, float dateWidthFraction){
        float clockTextSize = FontUtils.getFittingTextSize(this,
                "88:88",
                FontUtils.getTypeface(this, FontType.ROBOTO_THIN),
                clockWidthFraction);
        float dateTextSize = FontUtils.getFittingTextSize(this,
                "MMM MMM 30 MM 88",
                FontUtils.getTypeface(this, FontType.ROBOTO_LIGHT),
                dateWidthFraction);

        AppPrefs.setClockTextSize(getApplicationContext(), clockTextSize);
        AppPrefs.setDateTextSize(getApplicationContext(), dateTextSize);
    }

    private void openTutorial(){
        startActivity( new Intent(this, TutorialActivity.class));
        finish();
    }

    private void openSettings(){
        startActivity( new Intent(this, SettingsActivity.class));
        finish();
    }

    /**
     * Builds the ad request and starts loading; InterstitialAdListener receives the outcome.
     */
    private void requestInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        interstitialAd.loadAd(adRequest);
    }
}
