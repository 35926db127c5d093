/*
 * Runs the quiz game's main menu. It shows the player's level, XP and coins from the shared Datas
 * fields, applies the stored language, and sends taps to the game, the other-apps screen, the
 * suggested store link, a language dialog, the sound toggle and a remove-ads purchase. A
 * BillingClient is built and connected in onCreate. Once setup succeeds, the remove-ads product
 * details are fetched; purchases found then, in onResume, or through the update listener are
 * acknowledged and hide the remove-ads image. Question JSON fetched with Volley is sorted into
 * per-language, per-category lists and can open a daily reward dialog, whose second button plays a
 * rewarded ad, with the rewarded, openDialog and mRewardedAd fields carrying state between the
 * dialog and the ad callbacks.
 */
package com.symera.kimmilyonerbilgiyarismasi;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Locale;

import objects.Datas;
import objects.GameCategory;
import objects.Methods;
import objects.Question;
import objects.SoundEffects;
import objects.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuActivity extends AppCompatActivity {
    Context context;
    Typeface fontRegular,fontBold;

    private Button btnPlayNow,btnLeaderboard,btnOtherApps;
    private TextView txtCoin,txtLevel,txtXP,txtSuggested;
    private ImageView imgLanguage,imgStore,imgRemoveAds;
    private ProgressBar pbXP;
    private ToggleButton toggleSound;

    private BillingClient billingClient;
    /**
     * Product id used both to query the product details and, through productRemoveAds, to build
     * the purchase flow.
     */
    public final String SKU_REMOVE_ADS = "millionaire_pro";
    /**
     * Label shown in txtSuggested; tapping it opens suggestedAppURL with a view intent.
     */
    String suggestedApp = "Adam Asmaca Oyna(Ad)";
    String suggestedAppURL = "https://play.google.com/store/apps/details?id=com.example.wordgame";
    /**
     * Filled only when getProductDetails gets an OK, non-empty response; the remove-ads click
     * builds its flow parameters from this field.
     */
    ProductDetails productRemoveAds;

    /**
     * Holds the currently loaded rewarded ad. It is set in onAdLoaded and cleared when showing
     * fails; a new load is started after every dismissal.
     */
    private RewardedAd mRewardedAd;
    /**
     * Reset to false at the start of watchVideoAd and set true only by the earned-reward callback,
     * so the dismiss callback pays coins only for a showing where the reward was earned.
     */
    boolean rewarded = false;
    /**
     * Daily reward dialog kept open while the ad plays; the dismiss callback closes it after a
     * paid reward and clears this reference.
     */
    Dialog openDialog = null;

    BillingFlowParams billingFlowParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // purchasesUpdatedListener is a field initializer, so it is already assigned when the
        // builder reads it here.
        billingClient = BillingClient.newBuilder(MenuActivity.this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // The connection is asynchronous; the product query and the purchase check only run from
        // its setup callback.
        connectToGooglePlayBilling();

        context = this;
        // Methods keeps the context and page id in static fields, assigned here before the
        // language and init steps call into it.
        Methods.getSharedData(this);
        Methods.context = context;
        Methods.pageId = Datas.MENU_PAGE_ID;
        Methods.checkInternet(false,true);

        // A stored language is applied to the base context's resources so the strings read by init
        // come out in that language. With an empty value the device language code is adopted
        // instead (for example "en" on an English device) and saved through Methods.setLanguage.
        if (Datas.language.length() > 0) {
            Locale myLocale = new Locale(Datas.language);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.setLocale(myLocale);
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else {
            Datas.language = Locale.getDefault().getLanguage();
            Methods.setLanguage(this);
        }

        // init runs after the locale step because its setLanguage call reads strings through
        // getString.
        init();
        SoundEffects.getInstance(this);

        // The completion callback does nothing; rewarded ads are loaded later, from parseJSONData.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


    }

    /**
     * Binds the views, applies the two asset fonts and fills the stat views from Datas, then
     * labels texts and attaches listeners. registerHandlers has to come after the findViewById
     * calls because each listener setter uses a bound view field.
     */
    public void init(){
        fontRegular = Typeface.createFromAsset(this.getAssets(), "Montserrat-Regular.ttf");
        fontBold = Typeface.createFromAsset(this.getAssets(), "Montserrat-SemiBold.ttf");

        btnPlayNow = findViewById(R.id.btnPlay);
        btnPlayNow.setTypeface(fontBold);

        btnLeaderboard = findViewById(R.id.btnLeaderboard);
        btnOtherApps = findViewById(R.id.btnOtherApps);
        btnOtherApps.setTypeface(fontBold);

        txtSuggested = findViewById(R.id.txtSuggestedApp);
        txtSuggested.setText(suggestedApp);
        txtSuggested.setTypeface(fontRegular);

        txtLevel = findViewById(R.id.txtLevel);
        txtLevel.setText(String.valueOf(Datas.level));
        txtLevel.setTypeface(fontBold);
        txtXP = findViewById(R.id.txtXP);
        txtXP.setText(String.valueOf(Datas.xp));
        txtXP.setTypeface(fontRegular);
        txtCoin = findViewById(R.id.txtCoin);
        txtCoin.setText(String.valueOf(Datas.coin));
        txtCoin.setTypeface(fontRegular);

        imgLanguage = findViewById(R.id.imgLanguage);
        imgStore = findViewById(R.id.imgStore);

        imgRemoveAds = findViewById(R.id.imgRemoveAds);

        pbXP = findViewById(R.id.pbXP);
        // The bar's maximum is levelXP and its progress is xp; with levelXP 200 and xp 50 the bar
        // is a quarter filled.
        pbXP.setMax(Datas.levelXP);
        pbXP.setProgress(Datas.xp);

        toggleSound = findViewById(R.id.toggleSound);
        toggleSound.setChecked(Datas.soundOn);

        // Question lists are prepared here, before any parse, because addQuestion2List indexes
        // into them by category index.
        Datas.initializeQuestionLists();
        setLanguage();
        registerHandlers();
    }

    public void registerHandlers(){
        setBtnPlayNow_Click();
        setBtnOtherApps_Click();
        setImgLanguage_Click();
        setImgRemoveAds_Click();
        setToggleSound_Click();
        setTxtSuggested_Click();
    }

    public void setBtnPlayNow_Click(){
        btnPlayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffects.getInstance(MenuActivity.this).clickSound();
                Intent intent = new Intent(MenuActivity.this, GameActivity.class);
                startActivity(intent);
            }
        });
    }

    public void setTxtSuggested_Click(){
        txtSuggested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffects.getInstance(MenuActivity.this).clickSound();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(suggestedAppURL));
                startActivity(i);
            }
        });
    }

    public void setBtnOtherApps_Click(){
        btnOtherApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffects.getInstance(MenuActivity.this).clickSound();
                Intent intent = new Intent(MenuActivity.this, AppsActivity.class);
                startActivity(intent);
            }
        });
    }

    public void setImgLanguage_Click(){
        imgLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffects.getInstance(MenuActivity.this).clickSound();
                changeLanguageDialog();
            }
        });
    }


    public void setImgRemoveAds_Click(){
        imgRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffects.getInstance(MenuActivity.this).clickSound();

                // Flow parameters are rebuilt on every tap from productRemoveAds, which is set
                // only after the product details query has returned.
                billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(
                                ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productRemoveAds)
                                                .build()
                                )
                        )
                        .build();
                // The purchase outcome is delivered to purchasesUpdatedListener, not returned
                // here.
                billingClient.launchBillingFlow(MenuActivity.this, billingFlowParams);
            }
        });
    }

    public void setToggleSound_Click(){
        toggleSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if (isChecked){
                    toggleSound.setChecked(true);
                }else {
                    toggleSound.setChecked(false);
                }
                // The new state is stored in Datas and saved through Methods.setSound before the
                // click sound is requested.
                Datas.soundOn = isChecked;
                Methods.setSound(MenuActivity.this);
                SoundEffects.getInstance(MenuActivity.this).clickSound();
            }
        });
    }

    //---------------------get data-----------------------------------------------------------------
    public void HttpGET(String url){
        // Volley delivers the response on the main thread, where it is logged and handed to
        // parseJSONData. The error listener is empty, so a failed request leaves the question
        // lists as they were.
        final StringRequest req = new StringRequest(com.android.volley.Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>(){
                    @Override
                    public void onResponse(String response){
                        Log.d("----", response);
                        parseJSONData(response);
                    }
                }, new com.android.volley.Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
            }
        });
        VolleySingleton.getInstance(this).addToRequestQueue(req);
    }

    /**
     * Expects an object whose response tag equals 1; any other value skips both the questions and
     * the daily reward. All JSON keys are read from string resources. Each array element becomes a
     * Question with a correct answer, three other answers, and category and language codes, and is
     * then routed by addQuestion2List.
     */
    public void parseJSONData(String response){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            if (jsonObject.getInt(getResources().getString(R.string.response_tag)) == 1){
                Datas.currentTimeInMilis = jsonObject.getLong(getResources().getString(R.string.time_tag));
                JSONArray jsonArray = jsonObject.getJSONArray(getResources().getString(R.string.data_array));
                // With three elements, three questions are built and routed in array order before
                // the daily reward check runs.
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Question question = new Question();
                    question.setQuestion(obj.getString(getResources().getString(R.string.question_tag)));
                    question.setCorrectAnswer(obj.getString(getResources().getString(R.string.correct_tag)));
                    question.setAnswer2(obj.getString(getResources().getString(R.string.other1_tag)));
                    question.setAnswer3(obj.getString(getResources().getString(R.string.other2_tag)));
                    question.setAnswer4(obj.getString(getResources().getString(R.string.other3_tag)));
                    question.setCategory(obj.getInt(getResources().getString(R.string.category_tag)));
                    question.setLang(obj.getInt(getResources().getString(R.string.lang_tag)));
                    addQuestion2List(question);
                }

                // Datas.hasDailyReward is read right after Methods.hasDailyReward runs.
                Methods.hasDailyReward(this);
                if (Datas.hasDailyReward){
                    // The ad load starts before the dialog so an ad may be ready by the time the
                    // double option is tapped; if none is loaded, watchVideoAd shows a toast
                    // instead.
                    createAndLoadRewardedAd();
                    Datas.askToRate = true;
                    getDailyReward();
                }
            }
        }catch (JSONException e){
            Methods.showNoConnectionDialog(context, false, false, true);
            e.printStackTrace();
        }
    }

    //add question to related list
    public void addQuestion2List(Question question){
        for (GameCategory category : Datas.gameCategoryList){
            if (question.getCategory() == category.getValue()){ //category found
                if (question.getLang() == 0){ //Turkish Question
                    Datas.questionsListTR.get(category.getIndex()).add(question);
                }else if (question.getLang() == 1){ //English Question
                    Datas.questionsListEN.get(category.getIndex()).add(question);
                }else if (question.getLang() == 2){ //Azerbaijani Question
                    Datas.questionsListAZ.get(category.getIndex()).add(question);
                }
                // The loop stops at the first matching category even when the language code
                // matched none of the three lists.
                break;
            }
        }
    }

    /**
     * Opens a cancelable dialog with one radio per language, pre-checking the current language. If
     * the stored code is not tr, en or az, nothing is pre-checked; OK with nothing checked then
     * returns -1 from getCheckedRadioButtonId, matches no case and only closes the dialog.
     */
    public void changeLanguageDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_languages);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(fontBold);
        final RadioGroup radioGroup = dialog.findViewById(R.id.radioGroupLanguage);
        final RadioButton radioTurkish = dialog.findViewById(R.id.radioTurkish);
        radioTurkish.setTypeface(fontBold);
        final RadioButton radioEnglish = dialog.findViewById(R.id.radioEnglish);
        radioEnglish.setTypeface(fontBold);
        final RadioButton radioAzerbaijan = dialog.findViewById(R.id.radioAzerbaijan);
        radioAzerbaijan.setTypeface(fontBold);
        Button btnOK = dialog.findViewById(R.id.btnOK);
        btnOK.setTypeface(fontBold);

        radioTurkish.setText(getResources().getString(R.string.menu_lang_turkish));
        radioEnglish.setText(getResources().getString(R.string.menu_lang_english));
        radioAzerbaijan.setText(getResources().getString(R.string.menu_lang_azerbaijan));

        switch (Datas.language){
            case "tr":
                radioTurkish.setChecked(true);
                break;
            case "en":
                radioEnglish.setChecked(true);
                break;
            case "az":
                radioAzerbaijan.setChecked(true);
                break;
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SoundEffects.getInstance(MenuActivity.this).clickSound();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffects.getInstance(MenuActivity.this).clickSound();
                switch(radioGroup.getCheckedRadioButtonId()){
                    case R.id.radioTurkish:
                        setLocale("tr");
                        break;
                    case R.id.radioEnglish:
                        setLocale("en");
                        break;
                    case R.id.radioAzerbaijan:
                        setLocale("az");
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Applies the locale to the base context's resources, then stores and saves the code.
     * onConfigurationChanged is then called directly so setLanguage relabels the visible views
     * without recreating the activity.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.setLocale(myLocale);
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        Datas.language = lang;
        Methods.setLanguage(this);

        onConfigurationChanged(config);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the menu strings and the flag under the current configuration.
        setLanguage();
    }

    /**
     * An unrecognized language code leaves the previously shown flag image in place.
     */
    public void setFlag() {
        switch (Datas.language) {
            case "az":
                imgLanguage.setImageResource(R.drawable.flag_az);
                break;
            case "en":
                imgLanguage.setImageResource(R.drawable.flag_uk);
                break;
            case "tr":
                imgLanguage.setImageResource(R.drawable.flag_tur);
                break;
        }
    }

    public void setLanguage(){
        btnPlayNow.setText(getString(R.string.menu_btn_play));
        btnOtherApps.setText(getString(R.string.menu_btn_other_apps));
        btnLeaderboard.setText(getString(R.string.menu_btn_leaderboard));

        // The same remove-ads view as the field, looked up again; its image and the logo are set
        // again so they resolve under the current configuration.
        ImageView imgRemoveAds = findViewById(R.id.imgRemoveAds);
        imgRemoveAds.setImageResource(R.drawable.remove_ads);

        ImageView imgLogo = findViewById(R.id.imgLogo);
        imgLogo.setImageResource(R.drawable.menu_icon);

        setFlag();
    }


    /**
     * super.onBackPressed is not called, so Back only opens a confirmation; only the yes button
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        SoundEffects.getInstance(this).clickSound();
        final Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.dialog_two_button);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtText = dialog.findViewById(R.id.txtText);

        Button btnNo = dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffects.getInstance(MenuActivity.this).clickSound();
                dialog.dismiss();
            }
        });
        Button btnOK = dialog.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffects.getInstance(MenuActivity.this).clickSound();
                dialog.dismiss();
                finish();
            }
        });

        txtTitle.setText(getResources().getString(R.string.quit_dialog_title_text));
        txtText.setText(getResources().getString(R.string.are_you_sure_to_quit_text));
        btnNo.setText(getResources().getString(R.string.no_text));
        btnOK.setText(getResources().getString(R.string.yes_text));

        txtTitle.setTypeface(fontBold);
        txtText.setTypeface(fontRegular);
        btnNo.setTypeface(fontBold);
        btnOK.setTypeface(fontBold);

        dialog.show();
    }

    /**
     * Each time the menu comes to the front, the in-app purchases are queried again and the stat
     * views are refreshed from Datas, so values changed while this screen was in the background
     * show on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener(){
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (Purchase purchase : list){
                                // Any purchased in-app item counts. An unacknowledged one is sent
                                // for acknowledgement, and ads are marked removed at once rather
                                // than after the acknowledgement returns.
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                                    if (!purchase.isAcknowledged()) {
                                        verifyPurchase(purchase);
                                    }
                                    itemAlreadyPurchased();
                                }
                            }
                        }
                    }
                });
        txtCoin.setText(String.valueOf(Datas.coin));
        txtLevel.setText(String.valueOf(Datas.level));
        txtXP.setText(String.valueOf(Datas.xp));
        pbXP.setMax(Datas.levelXP);
        pbXP.setProgress(Datas.xp);
    }


    /**
     * Clears Datas.hasDailyReward before showing a dialog that cannot be cancelled, so the user
     * must pick a button. OK grants DAILY_REWARD_COIN and closes. The other button keeps the
     * dialog open and plays the ad; the dialog is closed from the ad's dismiss callback only when
     * the reward was earned, otherwise it stays for another choice.
     */
    public void getDailyReward(){
        Typeface font = Typeface.createFromAsset(this.getAssets(), "Montserrat-Regular.ttf");
        Datas.hasDailyReward = false;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_two_button);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtText = dialog.findViewById(R.id.txtText);
        txtText.setGravity(Gravity.CENTER);
        Button btnOK = dialog.findViewById(R.id.btnOK);
        Button btnNo = dialog.findViewById(R.id.btnNo);

        txtTitle.setTypeface(font);
        txtText.setTypeface(font);
        btnOK.setTypeface(font);
        btnNo.setTypeface(font);
        dialog.show();
        txtTitle.setText(getResources().getString(R.string.title_daily_reward));
        txtText.setText(getResources().getString(R.string.text_daily_reward));
        btnOK.setText(getResources().getString(R.string.button_daily_reward));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                earnCoin(Datas.DAILY_REWARD_COIN);
            }
        });
        btnNo.setText(getResources().getString(R.string.button_double_reward));
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffects.getInstance(MenuActivity.this).clickSound();
                // Stored so onAdDismissedFullScreenContent can close this dialog once the reward
                // is paid.
                openDialog = dialog;
                watchVideoAd();
            }
        });
    }

    /**
     * The animator captures the old and new totals before Datas.coin is updated, so the order of
     * these steps matters. The stored total changes and is saved at once while the label counts
     * up. For example, 250 coins plus 1000 counts from 250 to 1250 over half a second.
     */
    public void earnCoin(int amount){
        SoundEffects.getInstance(this).earnCoinSound();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(Datas.coin, Datas.coin + amount);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                txtCoin.setText(animation.getAnimatedValue().toString());
            }
        });
        valueAnimator.start();
        Datas.coin = Datas.coin + amount;
        Methods.updateCoin(this);
    }

    /**
     * A disconnect restarts the connection straight from the callback. A successful setup leads to
     * the product query; any other setup result stops here.
     */
    public void connectToGooglePlayBilling(){
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected(){
                connectToGooglePlayBilling();
            }
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK){
                    getProductDetails();
                }
            }
        });
    }

    /**
     * Requests the details of one in-app product. On an OK, non-empty response the first entry is
     * stored and purchases are checked; an empty list leaves productRemoveAds unset.
     */
    public void getProductDetails(){
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(SKU_REMOVE_ADS)
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()))
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    if (list.isEmpty()){
                        //no product details
                    }else {
                        productRemoveAds = list.get(0);
                        checkProAppPurchased();
                    }
                }
            }
        });
    }

    /**
     * Runs the same purchase check as onResume, triggered once the product details are known.
     */
    public void checkProAppPurchased(){
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener(){
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (Purchase purchase : list){
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                                    if (!purchase.isAcknowledged()) {
                                        verifyPurchase(purchase);
                                    }
                                    itemAlreadyPurchased();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Receives the outcome of launchBillingFlow; non-OK results and a null list are ignored.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases){
                    handlePurchase(purchase);
                }
            }
        }
    };

    /**
     * Only purchased, unacknowledged items are acknowledged and trigger ad removal here. A pending
     * purchase is skipped, and the purchase queries in onResume and after setup handle it once it
     * appears as purchased.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
            if (!purchase.isAcknowledged()){
                verifyPurchase(purchase);
                itemAlreadyPurchased();
            }
        }
    }

    /**
     * Sets the shared ad-removal flag and hides the remove-ads image so it can no longer be
     * tapped.
     */
    public void itemAlreadyPurchased(){
        Datas.removedAds = true;
        imgRemoveAds.setVisibility(View.GONE);
    }

    /**
     * Acknowledges the purchase by its token. On an OK response the ad-removal state is applied
     * again, repeating the same flag and visibility change.
     */
    public void verifyPurchase(Purchase purchase){
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
         billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK){
                    itemAlreadyPurchased();
                }
            }
        });
    }

    /**
     * Loads a rewarded ad using the unit id from resources. A failed load leaves mRewardedAd as it
     * was.
     */
    public void createAndLoadRewardedAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getResources().getString(R.string.rewarded_ad_id),
                adRequest, new RewardedAdLoadCallback(){
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdClicked() {

                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The flow is: the user taps double, watchVideoAd clears rewarded,
                                // the earned callback sets it, and on dismissal 1000 coins are
                                // added and the waiting dialog is closed.
                                if (rewarded){
                                    earnCoin(1000);
                                    if (openDialog != null){
                                        if (openDialog.isShowing()){
                                            openDialog.dismiss();
                                            openDialog = null;
                                        }
                                    }
                                }
                                // Reloads after every dismissal, whether or not the reward was
                                // earned, so the next showing has a fresh ad.
                                createAndLoadRewardedAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // After a failed show, watchVideoAd shows the not-loaded toast
                                // until another load succeeds.
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdImpression() {

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                            }
                        });
                    }
                });
    }

    /**
     * Shows the loaded ad and records through the listener whether the reward was earned; payment
     * happens later, in the dismiss callback.
     */
    public void watchVideoAd(){
        rewarded = false;
        if (mRewardedAd != null){
            mRewardedAd.show(MenuActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    rewarded = true;
                }
            });
        }else {
            // No ad is available; the daily reward dialog stays open so the plain reward can still
            // be taken.
            Toast.makeText(this, getResources().getString(R.string.rewarded_ad_not_loaded), Toast.LENGTH_LONG).show();
        }
    }
}
