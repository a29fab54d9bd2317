// Stand-in for Google Play services' com.google.android.gms.appinvite.AppInviteInvitation: not the real SDK;
// the invitation is sent through the platform share chooser (plain text and HTML with the image and link).
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

/**
 * Builds a platform share chooser around an ACTION_SEND intent that carries the message as plain
 * text and as HTML with the image and link. Google Play services' IntentBuilder.build instead
 * gives an intent for its own invitation screen.
 */
public final class AppInviteInvitation {

    /** String array extra of a result: the ids of the invitations sent. */
    public static final String EXTRA_INVITATION_IDS = "com.google.android.gms.appinvite.RESULT_INVITATION_IDS";

    public static String[] getInvitationIds(int resultCode, Intent data) {
        String[] ids = resultCode == Activity.RESULT_OK && data != null ? data.getStringArrayExtra(EXTRA_INVITATION_IDS) : null;
        return ids != null ? ids : new String[0];
    }

    public static final class IntentBuilder {

        private final CharSequence title;
        private CharSequence message = "";
        private Uri deepLink;
        private Uri customImage;
        private CharSequence callToActionText = "";

        public IntentBuilder(CharSequence title) {
            this.title = title;
        }

        public IntentBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            this.deepLink = deepLink;
            return this;
        }

        public IntentBuilder setCustomImage(Uri customImage) {
            this.customImage = customImage;
            return this;
        }

        public IntentBuilder setCallToActionText(CharSequence callToActionText) {
            this.callToActionText = callToActionText;
            return this;
        }

        public Intent build() {
            String link = deepLink != null ? deepLink.toString() : "";
            StringBuilder html = new StringBuilder("<p>").append(Html.escapeHtml(message)).append("</p>");
            if (customImage != null) {
                html.append("<img src=\"").append(Html.escapeHtml(customImage.toString())).append("\"/>");
            }
            html.append("<p><a href=\"").append(Html.escapeHtml(link)).append("\">").append(Html.escapeHtml(callToActionText)).append("</a></p>");
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title.toString())
                    .putExtra(Intent.EXTRA_TEXT, message + "\n" + callToActionText + ": " + link)
                    .putExtra(Intent.EXTRA_HTML_TEXT, html.toString());
            return Intent.createChooser(send, title);
        }
    }
}
