package onetwothree.dev.lock.main.ui.settings.network.api;

import c.bj;

import e.c.c_2;
import e.c.e_2;
import e.c.o;
import e.h;

public interface InvitationApi {

    /**
     * Builds one invite call from four strings. The service supplies them from the device and its
     * start intent, and nulls pass through unchanged.
     */
    @o(a = "insertinvites.php")
    @e_2
    h<bj> insertInvite(@c_2(a = "packageName") String packageName,
                                 @c_2(a = "recipientID") String recipientID,
                                 @c_2(a = "senderID") String senderID,
                                 @c_2(a = "referral") String referral);
}
