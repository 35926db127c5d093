/*
 * Runs one screen of a multiple-choice quiz. It gets the per-category question lists, either
 * already in memory, from a Volley request, or from the bundled data.json, then shows one question
 * per prize level with its four answers in shuffled slots and a countdown. A choice tap stops the
 * clock, and after a short delay checkAnswer either animates the money tree and loads the next
 * level, ends the game as a win, spends the two-answer joker, or offers a one-time second chance
 * before ending the game. categoryCount, timerCount, the click flags and the two timers are shared
 * by all these paths, and getQuestion may run only after initializeTimer has built
 * mCountDownTimer. Results go to GameOverActivity through its static fields, and its result either
 * restarts the game here or closes this screen, while interstitial and rewarded ad callbacks
 * finish the game end or the retry that was pending when they were shown.
 */
package com.symera.kimmilyonerbilgiyarismasi;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import objects.AppLifecycleObserver;
import objects.Datas;
import objects.Methods;
import objects.Question;
import objects.SoundEffects;
import objects.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields gameCount, gameOverOnBackground and openDialog outlive any one instance; the
 * other fields are game state, partly reset by startGame and partly by getQuestion for each
 * question.
 */
public class GameActivity extends AppCompatActivity {

    private TextView txtQuestion, txtChoiceA, txtChoiceB, txtChoiceC, txtChoiceD, txtPercentageA, txtPercentageB, txtPercentageC, txtPercentageD,
                txtCoin, txtTime, txtPrize;

    private ImageView imgStand, imgJokerChange, imgJokerPercentage, imgJokerHalf, imgJoker2Answer, imgJokerPhone;

    /**
     * Percentage labels in slot order A to D; getPercentages walks this list and matches each
     * entry's id against correctPercentageView to decide which label gets the correct share.
     */
    ArrayList<TextView> percentagesViewList = new ArrayList<TextView>();
    /**
     * The choice view tapped last; choiceClickListener sets it, and checkAnswer reads it one
     * second later from a posted Runnable.
     */
    View selectedView = null;
    /**
     * Set by writeChoice to the choice slot that received the correct answer text, with
     * correctPercentageView as the matching percentage label; checkAnswer, remove2Choices and
     * getPercentages all compare view ids against these.
     */
    View correctQuestionView = null;
    View correctPercentageView = null;

    /**
     * mCountDownTimer is built once with the full question time and restarted by getQuestion;
     * tmpTimer is created only to resume a question for its remaining seconds, so every place that
     * stops the clock cancels both.
     */
    CountDownTimer mCountDownTimer, tmpTimer = null;

    ProgressBar progressBarTimer;

    Typeface fontRegular, fontBold;

    /**
     * Static, so it keeps counting finished games across GameActivity instances in the same
     * process; gameOverDialog increments it.
     */
    public static int gameCount = 0;
    /**
     * Static flag set when a timer finishes while AppLifecycleObserver reports the app in the
     * background; onResume then runs timesUp and clears it, so the timeout is handled only once
     * the screen is visible again.
     */
    private static boolean gameOverOnBackground = false;
    /**
     * Created and shown only by checkQuestionList when the lists have to be loaded; the load paths
     * dismiss it before starting the game.
     */
    private ProgressDialog dialogLoading;
    boolean hasProgressDialog = false;

    /**
     * One list of questions per prize category for the current language, indexed like
     * Datas.questionIndexes and by categoryCount; checkQuestionList points it at one of the Datas
     * lists.
     */
    ArrayList<ArrayList<Question>> currentQuestionsList = new ArrayList<>();

    /**
     * The question on screen; the jokers, the dialogs and gameOver read their text, prize and coin
     * values from it.
     */
    Question currentQuestion = null;
    /**
     * True once a rewarded video was started in this game, which keeps an interstitial from also
     * showing at the game's end; startGame clears it, and watchVideoAd clears it when no rewarded
     * ad is available.
     */
    boolean watchedAd = false;

    /**
     * Ticks seen on the current question; QUESTION_SECONDS minus this value is both the number
     * shown and the time a resumed tmpTimer is given.
     */
    int timerCount = 0;
    /**
     * Questions shown since the last interstitial. startGame does not reset it, so it builds up
     * across games; it goes back to 0 only where an interstitial's show is called.
     */
    int questionCount = 0;
    /**
     * Slot of the next question to draw. getQuestion reads the slot and then increments it, so
     * while a question is on screen this holds its 1-based level: the first question uses slot 0
     * and leaves 1. changeQuestion and secondChance decrement it to draw again at the same level.
     */
    int categoryCount = 0;

    /**
     * False from a choice tap until the next getQuestion or a two-answer retry, so taps during the
     * answer delay and the animations are ignored; clickableJokers covers the same window for the
     * joker images.
     */
    boolean clickableChoices = true;
    boolean clickableJokers = true;
    /**
     * Armed by the two-answer joker and cleared by a correct answer, by the one wrong answer it
     * absorbs, or by the next getQuestion.
     */
    boolean twoAnswerBonus = false;
    /**
     * False while the percentage labels are shown; hidePercentages acts only then and does not set
     * it back, so once shown, the labels are hidden again at each new question.
     */
    boolean hidePercentage = true;
    /**
     * Allows one second-chance offer per game: checkAnswer and timesUp clear it when they make the
     * offer, and startGame sets it again.
     */
    boolean secondChance = true;

    /**
     * Set false by watchVideoAd before each show and true by the reward listener; the rewarded
     * ad's dismiss callback reads it to decide whether to grant anything.
     */
    boolean rewarded = false;
    /**
     * The rewarded ad's dismiss callback and watchVideoAd's no-ad branch clear it after acting on
     * it; while it is false, a reward goes to the second chance instead.
     */
    boolean insufficient4ChangeQ = false;   // TRUE if user is trying to change question with not sufficient coin
    boolean losted = false; // TRUE if user have lost. Needed to know for onAdDismissed game over action on fullscreen ad.

    /**
     * A permutation of 0 to 3 that getQuestion reshuffles for each question; entry 0 is the slot
     * of the correct answer and entries 1 to 3 are the slots of getAnswer2 to getAnswer4, which
     * remove2Choices relies on.
     */
    ArrayList<Integer> choiceIndex;

    /**
     * Static handle to the dialog that timesUp, openDialog2Buttons and gameOverDialog dismiss
     * before acting; the phone joker, the stand dialog and the leave dialog register themselves
     * here.
     */
    public static Dialog openDialog = null;

    // Added in onCreate and removed in onDestroy, so observers don't pile up across games.
    AppLifecycleObserver appLifecycleObserver;

    // Constants
    private static final String TAG = GameActivity.class.getCanonicalName();
    /**
     * questionCount is compared with >=, so once 6 or more questions have been shown since the
     * last interstitial, the next lost or stood game may show one; wins go straight to gameOver.
     */
    private static final int AD_INTERVAL = 6;   // set number of question to show Ad breaker

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Keeps the display awake while the countdown runs without user input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Methods.setLanguage4Activity(getBaseContext());

        appLifecycleObserver = new AppLifecycleObserver();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);   // Check if application is minimized

        // init has to come first: it looks up the views that registerHandlers attaches listeners
        // to, and through checkQuestionList it may already put the first question on screen.
        init();
        registerHandlers();

        // Only the interstitial and banner ads depend on removedAds; the rewarded ad below loads
        // either way, because the second chance and the question change can be paid for with it.
        if(!Datas.removedAds) {
            // Interstitial Ad
            loadInterstitial();

            // Banner Ad
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        // Reward Ad
        createAndLoadRewardedAd();
    }

    /**
     * Looks up and styles every view, then builds the timer before calling checkQuestionList,
     * because that call can reach getQuestion, which starts mCountDownTimer.
     */
    public void init(){
        fontRegular = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
        fontBold = Typeface.createFromAsset(getAssets(), "Montserrat-SemiBold.ttf");

        txtCoin = findViewById(R.id.txtCoin);
        txtCoin.setText(String.valueOf(Datas.coin));
        txtCoin.setTypeface(fontRegular);

        txtTime = findViewById(R.id.txtTime);
        txtTime.setTypeface(fontRegular);

        txtPrize = findViewById(R.id.txtPrize);
        txtPrize.setTypeface(fontRegular);
        txtQuestion = findViewById(R.id.txtQuestion);
        txtQuestion.setTypeface(fontRegular);

        txtChoiceA = findViewById(R.id.txtChoiceA);
        txtChoiceB = findViewById(R.id.txtChoiceB);
        txtChoiceC = findViewById(R.id.txtChoiceC);
        txtChoiceD = findViewById(R.id.txtChoiceD);

        txtChoiceA.setTypeface(fontRegular);
        txtChoiceB.setTypeface(fontRegular);
        txtChoiceC.setTypeface(fontRegular);
        txtChoiceD.setTypeface(fontRegular);

        imgStand = findViewById(R.id.imgStand);

        txtPercentageA = findViewById(R.id.txtPercentageA);
        txtPercentageB = findViewById(R.id.txtPercentageB);
        txtPercentageC = findViewById(R.id.txtPercentageC);
        txtPercentageD = findViewById(R.id.txtPercentageD);
        txtPercentageA.setTypeface(fontBold);
        txtPercentageB.setTypeface(fontBold);
        txtPercentageC.setTypeface(fontBold);
        txtPercentageD.setTypeface(fontBold);

        percentagesViewList = new ArrayList<TextView>();
        percentagesViewList.add(txtPercentageA);
        percentagesViewList.add(txtPercentageB);
        percentagesViewList.add(txtPercentageC);
        percentagesViewList.add(txtPercentageD);

        imgJokerPercentage = findViewById(R.id.imgPercentage);
        imgJokerHalf = findViewById(R.id.imgHalf);
        imgJoker2Answer = findViewById(R.id.img2Answer);
        imgJokerPhone = findViewById(R.id.imgPhone);
        imgJokerChange = findViewById(R.id.imgChangeQuestion);

        // hidePercentage starts true, so this call changes nothing at startup and the labels'
        // first visibility comes from the layout.
        hidePercentages();

        TextView textPriceChangeJoker = findViewById(R.id.txtChangePrice);
        textPriceChangeJoker.setText(String.valueOf(Datas.CHANGE_QUESTION_PRICE));

        TextView textView = findViewById(R.id.textPrize);
        textView.setTypeface(fontRegular);
        textPriceChangeJoker.setTypeface(fontBold);

        progressBarTimer = findViewById(R.id.pbTime);
        // The maximum is in seconds, so each one-second tick can set the progress straight to the
        // remaining count.
        progressBarTimer.setMax(Question.QUESTION_SECONDS);

        // Create choice indexes for randomizing choices order
        choiceIndex = new ArrayList<>();
        // Identity order 0 to 3; getQuestion shuffles it in place for each question.
        for(int i = 0; i < 4; i++){
            choiceIndex.add(i);
        }

        initializeTimer();
        checkQuestionList();
    }

    /**
     * One shared choiceClickListener serves all four answers and tells them apart by the clicked
     * view.
     */
    public void registerHandlers(){

        setImgJokerHalf_Click();
        setImgJoker2Answer_Click();
        setImgJokerChange_Click();
        setImgJokerPhone_Click();
        setImgStand_Click();
        setImgJokerPercentage_Click();
        txtChoiceA.setOnClickListener(choiceClickListener);
        txtChoiceB.setOnClickListener(choiceClickListener);
        txtChoiceC.setOnClickListener(choiceClickListener);
        txtChoiceD.setOnClickListener(choiceClickListener);
    }

    /**
     * Stand dialog: lostGame false makes its left button a plain dismiss, and stand true makes the
     * right button stop both timers and end the game as not lost; the countdown keeps running
     * while the dialog is open.
     */
    public void setImgStand_Click(){

        imgStand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SoundEffects.getInstance(GameActivity.this).clickSound();

                openDialog2Buttons(getResources().getString(R.string.stand_title),
                        getResources().getString(R.string.stand_text),
                        getResources().getString(R.string.stand_button_right),
                        getResources().getString(R.string.stand_button_left),
                        false, true);
            }
        });
    }

    /**
     * Each joker handler ignores taps while clickableJokers is false and disables its own image
     * until renewJokers runs at the next startGame.
     */
    public void setImgJokerHalf_Click(){

        imgJokerHalf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickableJokers) {
                    SoundEffects.getInstance(GameActivity.this).halfSound();
                    imgJokerHalf.setEnabled(false);
                    imgJokerHalf.setAlpha(0.3f);
                    remove2Choices();   // Remove two choices
                }
            }
        });
    }

    /**
     * Only arms twoAnswerBonus; checkAnswer spends it on the next wrong answer.
     */
    public void setImgJoker2Answer_Click(){

        imgJoker2Answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickableJokers) {
                    SoundEffects.getInstance(GameActivity.this).twoAnswerSound();
                    twoAnswerBonus = true;
                    imgJoker2Answer.setEnabled(false);
                    imgJoker2Answer.setAlpha(0.3f);
                }
            }
        });
    }

    /**
     * The percentages stay visible until getQuestion hides them at the next question.
     */
    public void setImgJokerPercentage_Click(){

        imgJokerPercentage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickableJokers) {
                    SoundEffects.getInstance(GameActivity.this).audienceSound();
                    imgJokerPercentage.setEnabled(false);
                    imgJokerPercentage.setAlpha(0.3f);
                    getPercentages();   // get percentages after audience joker
                }
            }
        });
    }

    /**
     * The hint dialog does not pause the timer.
     */
    public void setImgJokerPhone_Click(){

        imgJokerPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickableJokers) {
                    SoundEffects.getInstance(GameActivity.this).phoneSound();
                    imgJokerPhone.setEnabled(false);
                    imgJokerPhone.setAlpha(0.3f);
                    phoneJokerDialog(); // Dialog for phone joker
                }
            }
        });
    }

    /**
     * The coin branch charges first and changeQuestion then disables the image; when coins are
     * short, the image stays enabled and the rewarded-ad offer opens instead.
     */
    public void setImgJokerChange_Click(){

        imgJokerChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickableJokers) {
                    // Check if there is enough coin for changing question
                    if(Datas.coin >= Datas.CHANGE_QUESTION_PRICE) {
                        updateCoin(false, Datas.CHANGE_QUESTION_PRICE);
                        changeQuestion();
                    }else{
                        // Not sufficient coin for changing question
                        insufficient4ChangeQ();
                    }
                }
            }
        });
    }

    /**
     * Draws a new question at the same level: both timers stop, categoryCount steps back one, and
     * getQuestion takes the next unused question of that category, because Datas.questionIndexes
     * already moved past the replaced one. For example, on level 3 categoryCount goes from 3 to 2,
     * and getQuestion reads slot 2 and leaves it at 3 again.
     */
    public void changeQuestion(){   // Change the current question
        imgJokerChange.setEnabled(false);
        imgJokerChange.setAlpha(0.3f);
        mCountDownTimer.cancel();
        if(tmpTimer != null){
            tmpTimer.cancel();
        }
        categoryCount--;
        getQuestion();
    }

    /**
     * Runs one second after a choice tap, with both timers stopped and clicks locked. Views are
     * compared by id, and each branch ends by loading the next question, reopening the same one,
     * or ending the game, mostly after a posted delay that lets the animation play.
     */
    public void checkAnswer(){

        if(selectedView.getId() == correctQuestionView.getId()) {
            // Correct Answer
            selectedView.setBackground(getResources().getDrawable(R.drawable.answer_correct_animation));
            AnimationDrawable frameGreen = (AnimationDrawable) selectedView.getBackground();
            frameGreen.start();     // Correct animation

            SoundEffects.getInstance(GameActivity.this).correctSound();

            new Handler().postDelayed(new Runnable() {  // Delay for animation
                @Override
                public void run() {
                    selectedView.setBackgroundResource(R.drawable.rectangle);

                    // categoryCount was incremented when this question was shown, so reaching
                    // QUESTION_COUNT means the last level was just answered, and the game is won
                    // without any interstitial check.
                    if (categoryCount < Question.QUESTION_COUNT) {
                        moneyTree();
                    }else {
                        // You Win
                        gameOver(false, true);
                    }
                }
            }, 1000);

            twoAnswerBonus = false;

        }else{
            // Wrong Answer
            if(twoAnswerBonus){
                // if 2 joker is used, user have another chance.
                SoundEffects.getInstance(GameActivity.this).twoAnswerSound();
                // The wrong pick is greyed and disabled so it can't be tapped again, and clicks
                // and jokers reopen for the same question.
                selectedView.setBackgroundResource(R.drawable.rectangle);
                selectedView.setAlpha(0.3f);
                selectedView.setEnabled(false);
                clickableChoices = true;
                clickableJokers = true;
                twoAnswerBonus = false;
                // Resumes with the time that was left: with a 30-second limit and timerCount at
                // 12, tmpTimer runs 18 more seconds and its ticks keep counting timerCount on from
                // 12.
                timer4AdDismiss(Question.QUESTION_SECONDS - timerCount);   // The timers were cancelled on the click.
            }else{
                // 2 Joker is not used, so user is not lucky today :)
                correctQuestionView.setBackground(getResources().getDrawable(R.drawable.animation_prize));
                AnimationDrawable frameRed = (AnimationDrawable) correctQuestionView.getBackground();
                frameRed.start();

                SoundEffects.getInstance(GameActivity.this).wrongSound();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // secondChance is cleared once the dialog is built; from here the game
                        // continues only if the player pays coins or earns the rewarded ad.
                        if(secondChance){
                            // Show Second Chance Dialog in the first time answer is wrong. Only One Time in one game.
                            secondChanceDialog();
                            secondChance = false;

                        }else{
                            // Show interstitial ad every AD_INTERVAL questions
                            if(questionCount >= AD_INTERVAL && !watchedAd && !Datas.removedAds){
                                // With an interstitial ready, gameOver is left to its dismiss or
                                // show-failure callback, which reads losted; without one, the game
                                // ends here and a new load is requested.
                                if(mInterstitialAd != null){
                                    losted = true;
                                    mInterstitialAd.show(GameActivity.this);    // Show Interstitial Ad
                                    loadInterstitial();
                                    questionCount = 0;
                                }else {
                                    gameOver(true, false);  // Lost Game if Ad is not loaded.
                                    loadInterstitial();
                                }
                            }else {
                                gameOver(true, false);  // Lost
                            }
                        }
                    }
                }, 1500);
            }
        }
    }

    /**
     * Shows the prize ladder for 1.5 seconds with the block of the level just passed animated,
     * then hides it and loads the next question. Blocks are found by resource name: after the
     * third correct answer categoryCount is 3, so txt3 is animated. Passed blocks keep the
     * animated background until startGame resets them.
     */
    public void moneyTree(){
        LinearLayout moneyTreeLayout = findViewById(R.id.llMoneyTree);
        moneyTreeLayout.setVisibility(View.VISIBLE);

        // Set Typeface for Money Tree Blocks
        for (int i = 0; i < moneyTreeLayout.getChildCount(); i++) {
            TextView view = (TextView) moneyTreeLayout.getChildAt(i);
            view.setTypeface(fontBold);
        }

        // Prize alignment
        TextView currentPrizeBlock = findViewById(getResources().getIdentifier("txt" + String.valueOf(categoryCount), "id", getPackageName()));
        currentPrizeBlock.setBackground(getResources().getDrawable(R.drawable.animation_money_tree));
        AnimationDrawable frameMoneyTree = (AnimationDrawable) currentPrizeBlock.getBackground();
        frameMoneyTree.start();     // Money Tree animation

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout moneyTreeLayout = findViewById(R.id.llMoneyTree);
                moneyTreeLayout.setVisibility(View.INVISIBLE);
                getQuestion();
            }
        }, 1500);
    }

    /**
     * On the first run the game goes through HowToActivity, whose result launcher marks it as seen
     * and calls back here. Otherwise per-game state (jokers, choice backgrounds, ladder, level,
     * second chance) is reset and level 1 is drawn; questionCount is kept, so interstitial spacing
     * carries across games.
     */
    public void startGame(){

        if(Datas.lastTimeInMilis == 0){
            // First time user has opened the application. Explain How to Play
            Intent intentHowTo = new Intent(GameActivity.this, HowToActivity.class);
            actHowToResLauncher.launch(intentHowTo);

        }else {
            watchedAd = false;  // TRUE if user has watched Ad.
            updateViews();

            // Clear Background of Money Tree Blocks
            for (int i = 1; i <= Question.QUESTION_COUNT; i++) {
                // Ladder blocks are looked up by the names txt1 to txtN, where N is
                // QUESTION_COUNT, so the layout has to define each of them.
                TextView currentPrizeBlock = findViewById(getResources().getIdentifier("txt" + String.valueOf(i), "id", getPackageName()));
                currentPrizeBlock.setBackgroundResource(R.drawable.rectangle);
            }

            categoryCount = 0;
            secondChance = true;
            getQuestion();
        }
    }

    public void updateViews(){
        updateChoices();    // Reset choice backgrounds
        renewJokers();  // New game was started
    }

    /**
     * Resets the backgrounds only; enableChoices restores the enabled state and alpha.
     */
    public void updateChoices(){

        txtChoiceA.setBackgroundResource(R.drawable.rectangle);
        txtChoiceB.setBackgroundResource(R.drawable.rectangle);
        txtChoiceC.setBackgroundResource(R.drawable.rectangle);
        txtChoiceD.setBackgroundResource(R.drawable.rectangle);
    }

    public void renewJokers(){

        imgJokerChange.setEnabled(true);
        imgJokerPercentage.setEnabled(true);
        imgJokerHalf.setEnabled(true);
        imgJoker2Answer.setEnabled(true);
        imgJokerPhone.setEnabled(true);

        imgJokerChange.setAlpha(1.0f);
        imgJokerPercentage.setAlpha(1.0f);
        imgJokerHalf.setAlpha(1.0f);
        imgJoker2Answer.setAlpha(1.0f);
        imgJokerPhone.setAlpha(1.0f);
    }

    /**
     * Undoes the greying done by remove2Choices and by a two-answer retry, for the new question.
     */
    public void enableChoices(){

        txtChoiceA.setEnabled(true);
        txtChoiceB.setEnabled(true);
        txtChoiceC.setEnabled(true);
        txtChoiceD.setEnabled(true);

        txtChoiceA.setAlpha(1.0f);
        txtChoiceB.setAlpha(1.0f);
        txtChoiceC.setAlpha(1.0f);
        txtChoiceD.setAlpha(1.0f);
    }

    /**
     * Order matters: flags and the slot permutation are reset before the answers are written,
     * because writeChoice puts the correct answer at choiceIndex.get(0) and records its view for
     * later checks; the timer starts only once everything is on screen.
     */
    public void getQuestion(){

        if(!hidePercentage){
            hidePercentages();
        }

        // Initialize parameters for new question
        clickableChoices = true;
        clickableJokers = true;
        twoAnswerBonus = false;
        enableChoices();

        // Randomize choices order
        Collections.shuffle(choiceIndex);

        int currentQuestionIndex = Datas.questionIndexes.get(categoryCount);    // Next unused question index of the current category

        // Questions have been finished, so start from the first
        if(currentQuestionsList.get(categoryCount).size() <= currentQuestionIndex){
            // A category that has run out is reshuffled and restarted: with 20 questions and a
            // stored index of 20, the list is shuffled, question 0 is used and 1 is stored.
            Collections.shuffle(currentQuestionsList.get(categoryCount));
            currentQuestionIndex = 0;
        }

        currentQuestion = currentQuestionsList.get(categoryCount).get(currentQuestionIndex);
        Datas.questionIndexes.set(categoryCount, currentQuestionIndex + 1);     // Prepare index for next time of the board

        categoryCount++;

        Log.d("****", currentQuestion.getCorrectAnswer());
        questionCount++;    // increase question count for interval ads

        // Display new question on the board
        SoundEffects.getInstance(GameActivity.this).newQuestionSound();
        txtQuestion.setText(currentQuestion.getQuestion());

        // The correct answer always goes to the slot in choiceIndex.get(0), and the wrong ones go
        // to entries 1 to 3 in their stored order.
        writeChoice(currentQuestion.getCorrectAnswer(), choiceIndex.get(0));
        writeChoice(currentQuestion.getAnswer2(), choiceIndex.get(1));
        writeChoice(currentQuestion.getAnswer3(), choiceIndex.get(2));
        writeChoice(currentQuestion.getAnswer4(), choiceIndex.get(3));
        txtPrize.setText(String.valueOf(currentQuestion.getCategory()));

        // timerCount is reset before the start, so the first tick shows the full time.
        timerCount = 0;
        mCountDownTimer.start();

        // With categoryCount already incremented, this runs after levels 4, 8, 12 and so on are
        // shown.
        if(categoryCount % 4 == 0) {
            checkConnection();  //  Control Internet Connection every 4 question
        }
    }

    /**
     * Writes one answer into slot A to D; when the text equals the correct answer, that slot's
     * choice and percentage views are recorded as the correct ones, and an index outside 0 to 3
     * writes nothing.
     */
    public void writeChoice(String choice, int choiceIndex){

        switch(choiceIndex){

            case 0:
                txtChoiceA.setText(choice);

                if (currentQuestion.getCorrectAnswer().equals(choice)) {
                    correctQuestionView = txtChoiceA;
                    correctPercentageView = txtPercentageA;
                }
                break;

            case 1:
                txtChoiceB.setText(choice);

                if (currentQuestion.getCorrectAnswer().equals(choice)) {
                    correctQuestionView = txtChoiceB;
                    correctPercentageView = txtPercentageB;
                }
                break;

            case 2:
                txtChoiceC.setText(choice);

                if (currentQuestion.getCorrectAnswer().equals(choice)) {
                    correctQuestionView = txtChoiceC;
                    correctPercentageView = txtPercentageC;
                }
                break;

            case 3:
                txtChoiceD.setText(choice);

                if (currentQuestion.getCorrectAnswer().equals(choice)) {
                    correctQuestionView = txtChoiceD;
                    correctPercentageView = txtPercentageD;
                }
                break;

        }
    }

    /**
     * Non-cancelable hint dialog registered in openDialog so that a timeout or game end can close
     * it; the countdown keeps running behind it.
     */
    public void phoneJokerDialog() {    // Show phone joker hint on dialog

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_one_button);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView txtTitle, txtText;
        Button btnOK;

        txtTitle = dialog.findViewById(R.id.txtTitle);
        txtText = dialog.findViewById(R.id.txtText);
        txtText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        btnOK = dialog.findViewById(R.id.btnOK);

        txtTitle.setText(getResources().getString(R.string.title_phone_joker));

        // categoryCount is the 1-based level here, so levels 1 to 8 get the correct answer, and
        // later levels get the text of getAnswer4 instead.
        if(categoryCount <= 8) {
            txtText.setText(getResources().getString(R.string.text_phone_joker1) + currentQuestion.getCorrectAnswer());
        }else{
            txtText.setText(currentQuestion.getAnswer4() + getResources().getString(R.string.text_phone_joker2));
        }

        btnOK.setText(getResources().getString(R.string.button_phone_joker));

        txtTitle.setTypeface(fontBold);
        txtText.setTypeface(fontRegular);
        btnOK.setTypeface(fontRegular);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        openDialog = dialog;
    }

    /**
     * Builds four shares that always add up to 100: the correct share depends on the level, one
     * wrong answer gets a third of the rest, and the last two split what remains at random. The
     * wrong shares go to the non-correct labels in A to D order.
     */
    public void getPercentages(){

        Random random = new Random();

        int[] percentages = new int[4];

        // Correct percentage relative to Question that is being shown
        int difficulty = categoryCount - 1;

        // difficulty is the 0-based level, since categoryCount was incremented when the question
        // was shown: 0 to 2 easy, 3 to 5 medium, 6 and 7 hard, higher others. nextInt(11) adds 0
        // to 10, so the correct share is 60 to 70, 50 to 60, 40 to 50 or 25 to 35.
        if(difficulty < 3){     // Easy Questions
            percentages[0] = 60 + random.nextInt(11);
        }else if(difficulty < 6){   // Medium Questions
            percentages[0] = 50 + random.nextInt(11);
        }else if(difficulty < 8){   // Hard Questions
            percentages[0] = 40 + random.nextInt(11);
        }else { // Other Questions
            percentages[0] = 25 + random.nextInt(11);
        }

        int tmpInt = 100 - percentages[0];

        // Worked example: a correct share of 65 leaves 35, this one gets 11 and leaves 24, the
        // next is 0 to 18 (say 7), and the last takes 17, so 65+11+7+17 = 100. The smallest
        // remainder here is 20, so the bound tmpInt - 5 stays at least 15. On late levels a wrong
        // share can beat the correct one: 25 leaves 75, one wrong answer gets 25, and another can
        // get up to 50.
        percentages[1] = (tmpInt / 3);  // A third of the remaining percentage
        tmpInt -= percentages[1];       // Update remaining percentage
        percentages[2] = random.nextInt(tmpInt - 5);
        percentages[3] = tmpInt - percentages[2];

        int otherIndex = 1;

        for(int i = 0; i < percentagesViewList.size(); i++){

            if(percentagesViewList.get(i).getId() == correctPercentageView.getId()){
                percentagesViewList.get(i).setText("%" + String.valueOf(percentages[0]));
            }else{
                percentagesViewList.get(i).setText("%" + String.valueOf(percentages[otherIndex]));
                otherIndex++;
            }
        }

        showPercentages();  // Show Percentages
    }

    public void showPercentages(){
        hidePercentage = false;
        txtPercentageA.setVisibility(View.VISIBLE);
        txtPercentageB.setVisibility(View.VISIBLE);
        txtPercentageC.setVisibility(View.VISIBLE);
        txtPercentageD.setVisibility(View.VISIBLE);
    }

    public void hidePercentages(){      // Hide Percentages
        if(!hidePercentage) {
            txtPercentageA.setVisibility(View.GONE);
            txtPercentageB.setVisibility(View.GONE);
            txtPercentageC.setVisibility(View.GONE);
            txtPercentageD.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the slots in this question's shuffled order and disables the first two that do not
     * hold the correct answer. Entry 0 is the correct slot and entries 1 and 2 hold getAnswer2 and
     * getAnswer3, so the wrong answer left enabled is always the one from getAnswer4.
     */
    public void remove2Choices(){

        int wrongChoiceIndex = 0;

        for (int i = 0; i < choiceIndex.size(); i++){
            switch (choiceIndex.get(i)){
                case 0:
                    if(correctQuestionView.getId() != txtChoiceA.getId()) {
                        txtChoiceA.setEnabled(false);
                        txtChoiceA.setAlpha(0.3f);
                        wrongChoiceIndex++;
                    }
                    break;

                case 1:
                    if(correctQuestionView.getId() != txtChoiceB.getId()) {
                        txtChoiceB.setEnabled(false);
                        txtChoiceB.setAlpha(0.3f);
                        wrongChoiceIndex++;
                    }
                    break;

                case 2:
                    if(correctQuestionView.getId() != txtChoiceC.getId()) {
                        txtChoiceC.setEnabled(false);
                        txtChoiceC.setAlpha(0.3f);
                        wrongChoiceIndex++;
                    }
                    break;

                case 3:
                    if(correctQuestionView.getId() != txtChoiceD.getId()) {
                        txtChoiceD.setEnabled(false);
                        txtChoiceD.setAlpha(0.3f);
                        wrongChoiceIndex++;
                    }
                    break;
            }

            // Stops after the second wrong slot, so one wrong answer stays available.
            if(wrongChoiceIndex == 2){
                break;
            }
        }
    }

    /**
     * Full-length question clock: one tick per second, each showing QUESTION_SECONDS minus the
     * ticks already seen, with a clock sound in the last 5 seconds only while the app is in the
     * foreground.
     */
    public void initializeTimer(){

        mCountDownTimer = new CountDownTimer(Question.QUESTION_SECONDS * 1000, 1000) {
            @Override
            public void onTick(long l) {

                // Read before the increment, so the tick fired at start shows the full time.
                int count = Question.QUESTION_SECONDS - timerCount;
                progressBarTimer.setProgress(count);
                txtTime.setText(String.valueOf(count));
                timerCount++;
                if(count <= 5 && AppLifecycleObserver.onForeground) {
                    SoundEffects.getInstance(GameActivity.this).singleClockSound();
                }
            }

            @Override
            public void onFinish() {
                progressBarTimer.setProgress(0);
                txtTime.setText("0");
                // A timeout in the background is deferred to onResume through gameOverOnBackground
                // instead of opening dialogs while the screen is not visible.
                if(AppLifecycleObserver.onForeground) {
                    timesUp();
                }else{
                    gameOverOnBackground = true;
                }
            }
        };

    }

    /**
     * Resumes a question whose clock was stopped, for the given seconds, using the same tick
     * logic, so timerCount and the display carry on where they were; the clock sound here does not
     * check the foreground. onFinish clears tmpTimer, so the cancel calls elsewhere skip it once
     * it has run out.
     */
    public void timer4AdDismiss(long seconds){
        tmpTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long l) {

                int count = Question.QUESTION_SECONDS - timerCount;
                progressBarTimer.setProgress(count);
                txtTime.setText(String.valueOf(count));
                timerCount++;
                if(count <= 5) {
                    SoundEffects.getInstance(GameActivity.this).singleClockSound();
                }
            }

            @Override
            public void onFinish() {
                progressBarTimer.setProgress(0);
                txtTime.setText("0");
                tmpTimer = null;
                if(AppLifecycleObserver.onForeground) {
                    timesUp();
                }else{
                    gameOverOnBackground = true;
                }
            }
        }.start();
    }

    /**
     * Points currentQuestionsList at the lists for Datas.language, with Turkish for any other
     * value. Only the first category is checked: if it holds questions the game starts at once;
     * otherwise a loading dialog opens and loading is handed to Methods.checkInternet.
     */
    public void checkQuestionList(){

        switch (Datas.language){

            case "tr":
                currentQuestionsList = Datas.questionsListTR;
                break;

            case "en":
                currentQuestionsList = Datas.questionsListEN;
                break;

            case "az":
                currentQuestionsList = Datas.questionsListAZ;
                break;

            default:
                // Load Turkish data in other cases
                currentQuestionsList = Datas.questionsListTR;
                break;
        }

        if(currentQuestionsList.size() != 0 && currentQuestionsList.get(0).size() != 0){
            // Questions have been loaded previously
            startGame();

        }else {
            // There is no such question list yet. Fetch data from server
            dialogLoading = new ProgressDialog(this);
            dialogLoading.setCancelable(false);

            String text = getResources().getString(R.string.loading_dialog);
            SpannableString textLoading = new SpannableString(text);
            textLoading.setSpan(new ForegroundColorSpan(Color.BLACK), 0, textLoading.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            dialogLoading.setMessage(textLoading);
            dialogLoading.show();

            // Methods reads its target activity and page from these static fields, so they are set
            // before checkInternet is called.
            Methods.context = this;
            Methods.pageId = Datas.GAME_PAGE_ID;
            Methods.checkInternet(false, true);

        }
    }

    /**
     * Fetches the question set with Volley: a response goes to parseJSONData, and any error falls
     * back to the bundled data.json, which also starts the game.
     */
    public void HttpGET(String url){

        // GET request to the web service
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("----", response);
                parseJSONData(response);     // Parse Data
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

               loadQuestionFromAssets();   // Something went wrong. Load questions from asset

                if(dialogLoading.isShowing()) {
                    dialogLoading.dismiss();
                }
            }
        });

        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Rebuilds the Datas lists from the server reply. The reply's status key is read first: only 1
     * leads to parsing the data array, and any other value uses data.json instead. Unlike the
     * asset path, categories are not shuffled here, so a category is first shuffled when
     * getQuestion runs out of it. Malformed JSON shows the no-connection dialog.
     */
    public void parseJSONData(String jsonData) {
        try{
            Datas.initializeQuestionLists();    // Initialize question lists, fill with new questions

            int response = new JSONObject(jsonData).getInt(getResources().getString(R.string.response_tag));
            if(response == 1){

                JSONArray jsonArray = new JSONObject(jsonData).getJSONArray(getResources().getString(R.string.data_array));
                int len = jsonArray.length();

                for(int i = 0; i < len; i++){

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    Question question = new Question();
                    question.setQuestion(jsonObject.getString(getResources().getString(R.string.question_tag)));
                    question.setCorrectAnswer(jsonObject.getString(getResources().getString(R.string.correct_tag)));
                    question.setAnswer2(jsonObject.getString(getResources().getString(R.string.other1_tag)));
                    question.setAnswer3(jsonObject.getString(getResources().getString(R.string.other2_tag)));
                    question.setAnswer4(jsonObject.getString(getResources().getString(R.string.other3_tag)));
                    question.setCategory(jsonObject.getInt(getResources().getString(R.string.category_tag)));
                    question.setLang(jsonObject.getInt(getResources().getString(R.string.lang_tag)));

                    addQuestion2List(question);     // Add loaded question to its respective language category
                }

                if(dialogLoading.isShowing()) {
                    dialogLoading.dismiss();
                }

                startGame();    // Start the game

            }else{
                // If response is not 1, then something has gone wrong. Load questions from asset folder
                loadQuestionFromAssets();
            }

        }catch (JSONException e) {

            Methods.showNoConnectionDialog(this, false, false, true);
            e.printStackTrace();
        }
    }

    /**
     * Files a question by matching its category against each Datas.gameCategoryList entry's value
     * and using that entry's index as the slot; lang 0, 1 and 2 map to the TR, EN and AZ lists.
     * Only the first matching entry is used, and a question with an unmatched category or another
     * lang value is dropped.
     */
    public void addQuestion2List(Question question){    // Place question to its lang and category

        for (int i = 0; i < Datas.gameCategoryList.size(); i++){
            if(question.getCategory() == Datas.gameCategoryList.get(i).getValue()){

                switch (question.getLang()){
                    case 0:
                        Datas.questionsListTR.get(Datas.gameCategoryList.get(i).getIndex()).add(question);
                        break;

                    case 1:
                        Datas.questionsListEN.get(Datas.gameCategoryList.get(i).getIndex()).add(question);
                        break;

                    case 2:
                        Datas.questionsListAZ.get(Datas.gameCategoryList.get(i).getIndex()).add(question);
                        break;

                    default:
                        break;
                }
                break;
            }
        }
    }

    public void initializeLists(){  // Initialize question lists before loading assets/data.json
        Datas.initializeQuestionLists();
    }

    // Load json data from assets when server can not be reached
    public void loadQuestionFromAssets() {

        try {
            initializeLists();
            String jsonData = loadJSONFromAsset();
            // Keeps only the text from the first { to the last }, so anything before or after the
            // JSON object in the file is ignored.
            String data = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1);
            // Unlike the server reply, the array key here is the literal data, and no status field
            // is read.
            JSONArray jsonArray = new JSONObject(data).getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Question question = new Question();
                question.setQuestion(jsonObject.getString(getResources().getString(R.string.question_tag)));
                question.setCorrectAnswer(jsonObject.getString(getResources().getString(R.string.correct_tag)));
                question.setAnswer2(jsonObject.getString(getResources().getString(R.string.other1_tag)));
                question.setAnswer3(jsonObject.getString(getResources().getString(R.string.other2_tag)));
                question.setAnswer4(jsonObject.getString(getResources().getString(R.string.other3_tag)));
                question.setCategory(jsonObject.getInt(getResources().getString(R.string.category_tag)));
                question.setLang(jsonObject.getInt(getResources().getString(R.string.lang_tag)));

                addQuestion2List(question);
            }

            // Only the current language's categories are shuffled, giving them a random order
            // before getQuestion walks them by index.
            for(int i = 0; i < currentQuestionsList.size(); i++){
                Collections.shuffle(currentQuestionsList.get(i));
            }

            if(dialogLoading.isShowing()){
                dialogLoading.dismiss();
            }

            // Start the game
            startGame();

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads data.json with one read sized by available() and decodes it as UTF-8; an IOException
     * makes it return null.
     */
    public String loadJSONFromAsset() {

        String json = null;
        try {
            InputStream is = getAssets().open("data.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * GameOverActivity's result: RESULT_OK starts a new game on this same activity, and anything
     * else closes it.
     */
    ActivityResultLauncher<Intent> actGameOverResLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if(result.getResultCode() == RESULT_OK){
                        startGame();    // Start the game again
                    }else{
                        finish();   // Close GameActivity
                    }
                }
            });

    /**
     * HowToActivity's result: only RESULT_OK marks the tutorial as seen, by making lastTimeInMilis
     * non-zero, and starts the game; other results start nothing.
     */
    ActivityResultLauncher<Intent> actHowToResLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if(result.getResultCode() == Activity.RESULT_OK){
                        Datas.lastTimeInMilis = 1;
                        startGame();    // Start the game
                    }
                }
            });

    /**
     * Offered when the player can't pay for a question change. The clock keeps running while it is
     * open and only the OK button stops it; that button sets insufficient4ChangeQ so the rewarded
     * ad's callbacks know a question change is wanted.
     */
    public void insufficient4ChangeQ(){     // Dialog when user has not enough coin for changing question

        final Dialog dialogNoCoin = new Dialog(this);
        dialogNoCoin.setContentView(R.layout.dialog_two_button);
        dialogNoCoin.setCancelable(true);

        TextView txtTitle, txtText;
        Button btnOK, btnNo;

        txtTitle = dialogNoCoin.findViewById(R.id.txtTitle);
        txtText = dialogNoCoin.findViewById(R.id.txtText);
        btnNo = dialogNoCoin.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogNoCoin.dismiss();
                SoundEffects.getInstance(GameActivity.this).clickSound();
            }
        });

        btnOK = dialogNoCoin.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogNoCoin.dismiss();
                SoundEffects.getInstance(GameActivity.this).clickSound();
                insufficient4ChangeQ = true;
                mCountDownTimer.cancel();
                if(tmpTimer != null){
                    tmpTimer.cancel();
                }
                watchVideoAd();     // Watch rewarded video ad to change the question
                watchedAd = true;   // Because of the coming reward video ad, no fullscreen ad now
            }
        });

        txtTitle.setText(getResources().getString(R.string.change_question_insufficient_title));
        txtText.setText(getResources().getString(R.string.change_question_insufficient_text));
        btnNo.setText(getResources().getString(R.string.change_question_insufficient_button_no));
        btnOK.setText(getResources().getString(R.string.change_question_insufficient_button_ok));

        txtTitle.setTypeface(fontBold);
        txtText.setTypeface(fontRegular);
        btnNo.setTypeface(fontRegular);
        btnOK.setTypeface(fontRegular);

        dialogNoCoin.show();
    }

    // Second chance dialog when first time user loses the game
    public void secondChanceDialog(){

        String text;
        String button2Txt;

        // The text and the left button offer to pay SECOND_CHANCE_PRICE coins when that is
        // affordable, otherwise a rewarded video; openDialog2Buttons makes the same coin check
        // again when the button is tapped.
        if(Datas.coin >= Datas.SECOND_CHANCE_PRICE){
            text = String.valueOf(Datas.SECOND_CHANCE_PRICE) + getResources().getString(R.string.try_again_coin_text);
            button2Txt = getResources().getString(R.string.try_again_coin_left);
        }else {
            text = getResources().getString(R.string.try_again_video_text);
            button2Txt = getResources().getString(R.string.try_again_video_left);
        }

        // lostGame true turns the left button into the retry and the right one into ending the
        // game as lost; stand false keeps this dialog out of openDialog.
        openDialog2Buttons(getResources().getString(R.string.try_again_title) + currentQuestion.getPrizeText(true, false), text,
                getResources().getString(R.string.try_again_right), button2Txt, true, false);

    }

    /**
     * Shared two-button dialog for standing and for the second chance. The left button acts only
     * when lostGame is set, retrying for coins or for a rewarded video. The right button ends the
     * game with lostGame as the result, after an interstitial when one is due and loaded.
     */
    public void openDialog2Buttons(String title, String text, String verticalButtonText, String horizontalButtonText, final boolean lostGame, final boolean stand){

        if(openDialog != null){
            openDialog.dismiss();
        }

        final Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.dialog_two_button);
        dialog.setCancelable(false);

        TextView txtTitle, txtText;
        Button btnOK, btnNo;

        txtTitle = dialog.findViewById(R.id.txtTitle);
        txtText = dialog.findViewById(R.id.txtText);
        btnNo = dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                SoundEffects.getInstance(GameActivity.this).clickSound();

                if(lostGame) {
                    if (Datas.coin < Datas.SECOND_CHANCE_PRICE) {
                        // Not sufficient coins
                        watchVideoAd();     // Watch video ad for second chance
                        watchedAd = true;   // TRUE, video ad has been watched
                    } else {
                        // User has sufficient coin
                        updateCoin(false, Datas.SECOND_CHANCE_PRICE);
                        secondChance();     // continue from second chance
                    }
                }
            }
        });

        btnOK = dialog.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                SoundEffects.getInstance(GameActivity.this).clickSound();
                // Only the stand dialog stops the timers here; for a lost game they have already
                // stopped or run out.
                if(stand){
                    mCountDownTimer.cancel();
                    if(tmpTimer != null){
                        tmpTimer.cancel();
                    }
                }

                // Same interstitial rule as in checkAnswer and timesUp: losted carries the result
                // to the ad callback, which then calls gameOver.
                if(questionCount >= AD_INTERVAL && !watchedAd && !Datas.removedAds){
                    if(mInterstitialAd != null){
                        losted = lostGame;
                        mInterstitialAd.show(GameActivity.this);    // Display Intersitial Ad
                        questionCount = 0;
                    }else{
                        gameOver(lostGame, false);  // If Ad is not ready
                    }
                }else {
                    gameOver(lostGame, false);  // Not time for an ad
                }
                // A new load is requested after every right-button tap, whether or not an ad was
                // shown.
                loadInterstitial();
            }
        });

        txtTitle.setText(title);
        txtText.setText(text);
        btnNo.setText(horizontalButtonText);
        btnOK.setText(verticalButtonText);

        txtTitle.setTypeface(fontBold);
        txtText.setTypeface(fontRegular);
        btnNo.setTypeface(fontRegular);
        btnOK.setTypeface(fontRegular);

        dialog.show();
        // Only the stand dialog is registered, so a timeout while it is open closes it before
        // timesUp acts.
        if(stand) {
            openDialog = dialog;
        }
    }

    /**
     * Adds the question's coin reward for this outcome to the XP before the result is shown.
     */
    public void gameOver(boolean lostGame, boolean wonGame){

        Datas.xp += currentQuestion.getCoin(wonGame, lostGame);
        gameOverDialog(lostGame, wonGame);
    }

    /**
     * Results reach GameOverActivity through its static fields, so they are set before the launch;
     * its result comes back through actGameOverResLauncher.
     */
    public void gameOverDialog(boolean lostGame, boolean wonGame){

        if(openDialog != null){
            openDialog.dismiss();
        }

        GameOverActivity.earnedCoin = currentQuestion.getCoin(wonGame, lostGame);
        GameOverActivity.prize = getResources().getString(R.string.game_over_prize) + currentQuestion.getPrizeText(wonGame, lostGame) + getResources().getString(R.string.money_currency);
        GameOverActivity.coin = getResources().getString(R.string.game_over_coin) + String.valueOf(GameOverActivity.earnedCoin);

        gameCount++;
        Intent intent = new Intent(GameActivity.this, GameOverActivity.class);
        actGameOverResLauncher.launch(intent);  // Start Game Over Activity
    }

    /**
     * Turns surplus XP into levels, saving each step, shows the level layout for 1.5 seconds, then
     * opens the game-over screen. Example: with levelXP 100 and xp 250, the level rises and xp
     * becomes 150, then the loop repeats against the newly calculated levelXP.
     */
    public void levelUP(boolean lostGame, boolean wonGame){

        while(Datas.levelXP <= Datas.xp){
            // Level UP
            Datas.level++;
            Datas.xp -= Datas.levelXP;
            Datas.levelXP = Methods.calcualteLevelXP(Datas.level);
            Methods.updateLevel(this);  // Save user level
        }

        findViewById(R.id.clLevelUp).setVisibility(View.VISIBLE);    // Display level UP layout
        TextView textLevel = findViewById(R.id.txtLevel);
        textLevel.setText(String.valueOf(Datas.level) + getResources().getString(R.string.game_level));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.clLevelUp).setVisibility(View.GONE);
                gameOverDialog(lostGame, wonGame);
            }
        }, 1500);
    }

    /**
     * Retries the current level: stepping categoryCount back one makes getQuestion draw from the
     * same category, taking the next question stored there, because its index already moved past
     * the missed one.
     */
    public void secondChance(){

        // The guard keeps the slot from going negative; categoryCount is at least 1 whenever a
        // question has been shown.
        if(categoryCount > 0) {
            categoryCount--;    // Go back to the last question. Try again!
            updateChoices();
            getQuestion();
        }
    }

    /**
     * Adding coins also adds the same amount of XP, while spending takes coins only; the new total
     * is saved through Methods.updateCoin and shown.
     */
    public void updateCoin(boolean isAdd, int value) {   // TRUE, ADD COIN, FASLE, SUBSTRACT COIN.

        if(isAdd){
            // Add Coin, also increase XP
            Datas.coin += value;
            Datas.xp += value;
        }else{
            // Substract Coin
            Datas.coin -= value;
        }
        Methods.updateCoin(this);
        txtCoin.setText(String.valueOf(Datas.coin));
    }

    /**
     * Runs when a clock runs out in the foreground, or on resume after a timeout in the
     * background. Any tracked dialog is dismissed first; then the same second-chance, interstitial
     * and game-over choices as for a wrong answer follow.
     */
    public void timesUp() {
        // No time for answering the question.

        SoundEffects.getInstance(GameActivity.this).timesUpSound();

        if(openDialog != null){
            openDialog.dismiss();
        }

        if(secondChance){
            // If user has not used second chance in current game
            secondChanceDialog();
            secondChance = false;

        }else{
            // User has already used second chance
            if(questionCount >= AD_INTERVAL && !watchedAd && !Datas.removedAds){
                // Try to show Interstitial Ad
                if(mInterstitialAd != null){
                    losted = true;
                    mInterstitialAd.show(GameActivity.this);    // Show Interstitial Ad
                    loadInterstitial();
                    questionCount = 0;
                }else {
                    // User has lost the game.
                    gameOver(true, false);
                    loadInterstitial();
                }
            }else {
                // If it is not its time/turn for Ad, then show gameOver.
                gameOver(true, false);
            }
        }
    }

    /**
     * Refreshes the coin label from Datas.coin and handles a timeout that happened while the app
     * was in the background.
     */
    @Override
    public void onResume(){
        super.onResume();

        txtCoin.setText(String.valueOf(Datas.coin));
        if(gameOverOnBackground){
            // Time finished on background, handle the user
            timesUp();
            gameOverOnBackground = false;
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(appLifecycleObserver);
    }

    /**
     * Doesn't call super, so Back only opens this confirmation; the clock keeps running until Yes
     * stops both timers and finishes the activity.
     */
    @Override
    public void onBackPressed(){
        // User is trying to leave the game. Is user sure?

        SoundEffects.getInstance(GameActivity.this).clickSound();

        final Dialog dialogLeave = new Dialog(this);

        dialogLeave.setContentView(R.layout.dialog_two_button);

        final Typeface fontBold = Typeface.createFromAsset(getAssets(), "Montserrat-SemiBold.ttf");
        final Typeface fontRegular = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");

        TextView txtTitle, txtText;
        Button btnOK, btnNo;

        txtTitle = dialogLeave.findViewById(R.id.txtTitle);
        txtText = dialogLeave.findViewById(R.id.txtText);
        btnNo = dialogLeave.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundEffects.getInstance(GameActivity.this).clickSound();
                dialogLeave.dismiss();
            }
        });

        btnOK = dialogLeave.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SoundEffects.getInstance(GameActivity.this).clickSound();
                dialogLeave.dismiss();
                mCountDownTimer.cancel();
                if(tmpTimer != null){
                    tmpTimer.cancel();
                }
                finish();   // Finish the game activity
            }
        });

        txtTitle.setText(getResources().getString(R.string.quit_dialog_title_text));
        txtText.setText(getResources().getString(R.string.are_you_sure_to_quit_text));
        btnNo.setText(getResources().getString(R.string.no_text));
        btnOK.setText(getResources().getString(R.string.yes_text));

        txtTitle.setTypeface(fontBold);
        txtText.setTypeface(fontRegular);
        btnNo.setTypeface(fontRegular);
        btnOK.setTypeface(fontRegular);

        dialogLeave.show();
        openDialog = dialogLeave;
    }

    /**
     * Hands off to Methods.checkInternet only when there is no active network at all; with a
     * network this does nothing.
     */
    public void checkConnection(){

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetworkInfo == null) {
            // Network is null
            Methods.context = this;
            Methods.pageId = Datas.GAME_PAGE_ID;
            Methods.checkInternet(true, false);
        }
    }

    /**
     * A ready interstitial or null; it is cleared once shown, so it can't be shown twice, and
     * loadInterstitial fills it again.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Loads an interstitial and attaches callbacks that finish the game using losted; a failed
     * load retries at once.
     */
    public void loadInterstitial(){

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                        mInterstitialAd = interstitialAd;

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            // Every game end that goes through an interstitial is finished here
                            // after the ad closes or fails to show, using losted as set just
                            // before show().
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Go back to GameOverAct
                                gameOver(losted, false);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                gameOver(losted, false);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad shows, so a non-null mInterstitialAd
                                // always means an unshown ad is ready.
                                mInterstitialAd = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                        loadInterstitial();
                    }
                });
    }

    AdView mAdView;

    /**
     * The loaded rewarded ad; watchVideoAd shows it when it is not null and takes its fallback
     * otherwise.
     */
    private RewardedAd mRewardedAd;

    /**
     * Loads a rewarded ad and attaches its callbacks; the dismiss callback reloads it after each
     * showing.
     */
    public void createAndLoadRewardedAd(){

        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(this, getResources().getString(R.string.rewarded_ad_id), adRequest, new RewardedAdLoadCallback() {

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;

                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show: handled as an ad that is not loaded.
                        mRewardedAd = null;
                        // With mRewardedAd cleared, this call takes watchVideoAd's no-ad branch:
                        // the clock resumes for a question change or the game ends for a second
                        // chance, and the toast is shown.
                        watchVideoAd();
                    }

                    // Both rewards are acted on here, after the ad has closed. If no
                    // reward was earned, the question's timer, cancelled before the ad, is
                    // restarted with the seconds it had left.
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        if(rewarded){
                            if(insufficient4ChangeQ){
                                // User did not have enough coins for changing question
                                changeQuestion();
                                insufficient4ChangeQ = false;
                            }else {
                                // User wants to continue from Second Chance
                                secondChance();
                            }
                        }else {
                            // User did not watch Ad, so won't be rewared
                            if(insufficient4ChangeQ){
                                // User was trying to change question
                                timer4AdDismiss(Question.QUESTION_SECONDS - timerCount);   // Previous timer was canceled, so start its timer.
                                insufficient4ChangeQ = false;
                            }
                        }

                        createAndLoadRewardedAd();  // Reload Rewarded Ad

                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                    }

                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                    }
                });
            }

            // A failed load leaves mRewardedAd as it was and starts no retry.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        });
    }

    /**
     * Shows the rewarded ad with rewarded reset first, so only a reward earned in this showing
     * counts. When no ad is loaded, it settles the pending action at once, clears watchedAd and
     * shows a toast.
     */
    public void watchVideoAd(){

        rewarded = false;
        if(mRewardedAd != null) {
            mRewardedAd.show(GameActivity.this, new OnUserEarnedRewardListener() {

                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    rewarded = true;
                    // Both rewards are acted on in onAdDismissedFullScreenContent.
                }
            });
        }else{
            // Video Ad could not be loaded for some reasons.

            if(insufficient4ChangeQ){
                // User wanted to watch video ad for changing question
                timer4AdDismiss(Question.QUESTION_SECONDS - timerCount);
                insufficient4ChangeQ = false;
            }else {
                // User wanted to watch video ad for second change
                gameOver(true, false);
            }

            watchedAd = false;

            Toast.makeText(this, getResources().getString(R.string.rewarded_ad_not_loaded), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The first tap on an answer locks further answers and jokers, stops both timers and marks the
     * choice, then checks it one second later; the lock holds until getQuestion or a two-answer
     * retry reopens it.
     */
    View.OnClickListener choiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if(clickableChoices) {
                // User has not answered the question yet
                SoundEffects.getInstance(GameActivity.this).selectedSound();
                clickableChoices = false;
                clickableJokers = false;
                mCountDownTimer.cancel();
                if(tmpTimer != null) {
                    tmpTimer.cancel();
                }

                selectedView = view;    // TextView is our view
                selectedView.setBackgroundResource(R.drawable.rectangle_selected);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkAnswer();
                    }
                }, 1000);
            }
        }
    };

}
