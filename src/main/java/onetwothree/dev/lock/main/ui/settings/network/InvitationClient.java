package onetwothree.dev.lock.main.ui.settings.network;

import e.ba;

import onetwothree.dev.lock.main.ui.settings.network.api.InvitationApi;

/**
 * Lazily created single instance holding the invite API. getInstance is synchronized so that
 * concurrent first calls build only one client.
 */
public class InvitationClient {

    public final InvitationApi api;

    private static InvitationClient instance = null;

    public static synchronized InvitationClient getInstance() {
        if (instance == null) {
            instance = new InvitationClient();
        }
        return instance;
    }

    private InvitationClient() {
        api = new ba()
                .a("https://invites.example/inzynierka/selfpromo/")
                .a(e.b.a.a_2.a())
                .a()
                .a(InvitationApi.class);
    }
}
