package onetwothree.dev.lock.main.ui.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import billing.BillingProcessor;

import manytimeupload.tek.lockscreenos10.R;

import onetwothree.dev.lock.main.util.AppPrefs;

/**
 * Offers premium (no ads, premium wallpapers and notification styles) through in-app billing.
 * Once the product is paid, premium is stored in AppPrefs and the screen closes.
 */
public class InAppBilling extends AppCompatActivity implements BillingProcessor.IBillingHandler, View.OnClickListener {

    static final String PREMIUM_PRODUCT_ID = "premium";

    private BillingProcessor billingProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_billing);
        findViewById(R.id.in_app_billing_buy).setOnClickListener(this);
        billingProcessor = new BillingProcessor(this, this);
    }

    @Override
    public void onClick(View v) {
        billingProcessor.purchase(this, PREMIUM_PRODUCT_ID);
    }

    @Override
    public void onBillingInitialized() {
        // A premium bought earlier (restored purchase) is applied at once.
        if (billingProcessor.isPurchased(PREMIUM_PRODUCT_ID)) {
            onProductPurchased(PREMIUM_PRODUCT_ID);
        }
    }

    @Override
    public void onProductPurchased(String productId) {
        AppPrefs.setPremiumUser(getApplicationContext(), true);
        Toast.makeText(this, R.string.premium_thanks, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Toast.makeText(this, R.string.premium_unpaid, Toast.LENGTH_SHORT).show();
    }
}
