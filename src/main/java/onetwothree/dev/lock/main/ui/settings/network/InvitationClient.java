/*
 * Lazily builds one process-wide Retrofit client whose InvitationApi proxy posts invitations, with
 * Gson converting bodies.
 */
package onetwothree.dev.lock.main.ui.settings.network;

import onetwothree.dev.lock.helpers.ads.PromoUrls;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import onetwothree.dev.lock.main.ui.settings.network.api.InvitationApi;

public class InvitationClient {

    public final InvitationApi api;

    private static InvitationClient instance = null;

    /**
     * Being synchronized, concurrent first calls still build only one instance; every later call
     * returns the cached one.
     */
    public static synchronized InvitationClient getInstance() {
        if (instance == null) {
            instance = new InvitationClient();
        }
        return instance;
    }

    private InvitationClient() {
        // Retrofit rejects a base URL whose path does not end in a slash, so the value from
        // PromoUrls.invites must end in one.
        api = new Retrofit.Builder()
                .baseUrl(PromoUrls.invites("selfpromo/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(InvitationApi.class);
    }
}
