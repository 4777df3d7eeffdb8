/*
 * Runs the subscription screen. It shows member or non-member sections from the current premium
 * state. It then connects the shared billing client and queries subscription and member details
 * through two SubscriptionCallback instances. onClick routes the buttons to purchase, restore or
 * the external subscription management page. onResume restores purchases on every resume.
 */
package com.ixralix.chatrobot.activity;

import app.billing.BillingManager;
import app.db.BillDao;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import app.billing2.BillingLogger;

import app.chat.ui.SubscriptionCallback;
import app.chat.ui.SubscriptionTask;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.utils.ParticleView;

public class SubscriptionActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * The shared BillingManager; its billingClient and prefs fields are cast here to BillingClient
     * and SharedPreferences.
     */
    public BillingManager billingManager;

    public TextView monthlyPriceText;
    public TextView yearlyPriceText;
    public TextView statusText;
    public View nonMemberSection;
    public View memberSection;
    public View memberPerksView;

    public Button monthlySubscribeButton;
    public Button yearlySubscribeButton;
    public Button restoreButton;

    /**
     * Used by the two subscribe buttons. Nothing in this class assigns them, so a tap passes
     * whatever they hold at that moment, null included.
     */
    public ProductDetails monthlyProduct;
    public ProductDetails yearlyProduct;

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_subscription);
        setupToolbar(R.id.toolbar);
        ParticleView particle = findViewById(R.id.needle_view);
        if(particle!=null){
            particle.setSkin("skin_forest");
        }
        billingManager = BillingManager.getInstance(this);
        ImageButton backButton = findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        monthlyPriceText = findViewById(R.id.monthly_price_text);
        yearlyPriceText = findViewById(R.id.yearly_price_text);
        statusText = findViewById(R.id.status_text);
        nonMemberSection = findViewById(R.id.non_member_section);
        memberSection = findViewById(R.id.member_section);
        memberPerksView = findViewById(R.id.member_perks_view);
        monthlySubscribeButton = findViewById(R.id.monthly_subscribe_button);
        yearlySubscribeButton = findViewById(R.id.yearly_subscribe_button);
        restoreButton = findViewById(R.id.restore_button);
        Button manageButton = findViewById(R.id.manage_button);
        monthlySubscribeButton.setOnClickListener(this);
        yearlySubscribeButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        manageButton.setOnClickListener(this);
        // Sections reflect the stored premium state before any billing query answers, and both
        // prices show the loading text meanwhile.
        updateMembershipViews();
        monthlyPriceText.setText(getString(R.string.msg_loading));
        yearlyPriceText.setText(getString(R.string.msg_loading));
        SubscriptionCallback productsCallback = new SubscriptionCallback(this, 2);
        // For the product query, when the client is not ready a BillingLogger carrying
        // productsCallback is the connection listener. Otherwise the query runs at once.
        billingManager.initBillingClient();
        // connect first when the billing client is not ready yet
        if(!((BillingClient)billingManager.billingClient).isReady()){
            ((BillingClient)billingManager.billingClient).startConnection(new BillingLogger(billingManager, productsCallback));
        }
        else{
            billingManager.querySubscriptionDetails(productsCallback);
        }
        SubscriptionCallback memberCallback = new SubscriptionCallback(this, 3);
        // A second, separate query for member details. It makes the same readiness check and uses
        // BillDao as the connection listener when the client is not ready.
        billingManager.initBillingClient();
        if(!((BillingClient)billingManager.billingClient).isReady()){
            ((BillingClient)billingManager.billingClient).startConnection(new BillDao(billingManager, memberCallback, 3));
        }
        else{
            billingManager.queryMemberDetails(memberCallback);
        }
    }

    /**
     * Premium shows the member section, plus the perks view only when the stored "is_member" flag
     * is true (default false). Non-premium shows the non-member section and the monthly button.
     * Both branches enable the subscribe buttons, and the yearly button is skipped when the layout
     * lacks it.
     */
    public final void updateMembershipViews(){
        if(billingManager.isPremium()){
            nonMemberSection.setVisibility(View.GONE);
            memberSection.setVisibility(View.VISIBLE);
            statusText.setText(R.string.msg_status_premium);
            boolean isMember = ((SharedPreferences)billingManager.prefs).getBoolean("is_member", false);
            memberPerksView.setVisibility(isMember ? View.VISIBLE: View.GONE);
            monthlySubscribeButton.setEnabled(true);
            if(yearlySubscribeButton == null)
                return;
            yearlySubscribeButton.setEnabled(true);
        }
        else{
            nonMemberSection.setVisibility(View.VISIBLE);
            memberSection.setVisibility(View.GONE);
            monthlySubscribeButton.setVisibility(View.VISIBLE);
            monthlySubscribeButton.setEnabled(true);
            if(yearlySubscribeButton == null)
                return;
            yearlySubscribeButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v){
        // Dispatches by view id, and any other id does nothing. Monthly goes through
        // purchaseWhenReady and yearly through purchase, each with its own callback mode.
        int id = v.getId();
        if(id == R.id.button_back){
            finish();
        }
        else if(id == R.id.monthly_subscribe_button){
            billingManager.purchaseWhenReady(this, monthlyProduct, new SubscriptionCallback(this, 0));
        }
        else if(id == R.id.yearly_subscribe_button){
            billingManager.purchase(this, yearlyProduct, new SubscriptionCallback(this, 1));
        }
        else if(id == R.id.restore_button){
            // Disabled before the request so it cannot be tapped again while a restore is pending;
            // this method never re-enables it.
            restoreButton.setEnabled(false);
            billingManager.restorePurchases(new SubscriptionTask(this, 1));
        }
        else if(id == R.id.manage_button){
            Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // resolveActivity confirms that some installed app handles the view intent, which
            // avoids an ActivityNotFoundException; otherwise a toast is shown.
            if(getPackageManager().resolveActivity(intent, 0)!=null){
                startActivity(intent);
            }
            else{
                Toast.makeText(this, R.string.error_playstore_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onResume(){
        super.onResume();
        // Runs on every resume, including right after onCreate. Purchases are therefore requested
        // again after returning from the management page or a purchase flow.
        billingManager.restorePurchases(new SubscriptionTask(this, 0));
    }
}
