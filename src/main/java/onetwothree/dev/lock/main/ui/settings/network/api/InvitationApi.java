/*
 * Declares the single form-encoded POST that records an invitation; its relative path resolves
 * against InvitationClient's base URL.
 */
package onetwothree.dev.lock.main.ui.settings.network.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface InvitationApi {

    /**
     * Each parameter becomes a form field of the same name; Retrofit leaves out a field whose
     * value is null.
     */
    @POST("insertinvites.php")
    @FormUrlEncoded
    Call<ResponseBody> insertInvite(@Field("packageName") String packageName,
                                 @Field("recipientID") String recipientID,
                                 @Field("senderID") String senderID,
                                 @Field("referral") String referral);
}
