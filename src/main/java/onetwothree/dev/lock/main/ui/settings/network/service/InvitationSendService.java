/*
 * Sends one invitation record and then stops itself. Sender and referral ids come from the start
 * intent's extras, and the device's ANDROID_ID goes as the recipient. The request runs
 * asynchronously through enqueue, and both callbacks end the service.
 */
package onetwothree.dev.lock.main.ui.settings.network.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import onetwothree.dev.lock.main.ui.settings.network.InvitationClient;

public class InvitationSendService extends Service implements Callback<ResponseBody> {

    private String tag = InvitationSendService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service only runs when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // enqueue returns at once and runs the request off the main thread; the service stays
        // alive until onResponse or onFailure runs.
        InvitationClient.getInstance().api.insertInvite(
                getApplicationContext().getPackageName(),
                Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID),
                intent.getStringExtra("sender.id.extra_key"),
                intent.getStringExtra("referral.id.extra_key")

        ).enqueue(this);

        // START_NOT_STICKY means the system does not recreate the service after killing its
        // process, so a request lost that way is not retried.
        return START_NOT_STICKY;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Any HTTP reply, error status codes included, counts as finished; the body is never read.
        stopSelf();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        stopSelf();
    }
}
