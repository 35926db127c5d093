/*
 * Shows the end-of-game screen with the prize won, level, XP bar and coin total, and credits coins
 * and level-ups into the shared Datas values, passing each change to Methods. onCreate reads
 * static inputs (coin, prize, earnedCoin, GameActivity.gameCount) and either runs levelUP, which
 * credits earnedCoin after a 2.5 s overlay, or credits earnedCoin at once through updateCoinWAnim.
 * A coin chest becomes collectable once gameCount reaches Datas.COIN_CHEST_COUNT; collecting pays
 * a fixed prize directly or 2000 coins after a rewarded ad, and resetChest sets the counter back
 * to zero. A rate prompt can add a further reward.
 */
package com.symera.kimmilyonerbilgiyarismasi;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import objects.Datas;
import objects.Methods;
import objects.SoundEffects;

public class GameOverActivity extends AppCompatActivity {

    //Game variables
    public static String coin;
    /**
     * coin, prize and earnedCoin are static inputs read only in onCreate, so the caller must set
     * them before starting this activity; coin and prize are shown as text, earnedCoin is added to
     * Datas.coin.
     */
    public static String prize;
    public static int earnedCoin;

    //Typefaces
    Typeface fontRegular;
    Typeface fontBold;

    //TextViews
    TextView txtDescription;
    TextView txtLevel;
    TextView txtXP;
    TextView txtCoin;
    TextView txtCoinChest;


    //progress Bar
    private ProgressBar pbXP;

    //Level UP
    int currentPrize = 0;

    //Confetti View
    KonfettiView konfettiView;

    //Rewarded Ad
    private RewardedAd mRewardedAd;
    /**
     * Set by the ad's reward callback and read when the ad is dismissed, because coins are
     * credited only after the full-screen ad closes.
     */
    boolean rewarded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_over);

        //Set Language
        Methods.setLanguage4Activity(getBaseContext());

        //Create Rewarded Ad
        createAndLoadRewardedAd();

        //Typefaces
        fontRegular = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
        fontBold = Typeface.createFromAsset(getAssets(), "Montserrat-SemiBold.ttf");

        //TextViews
        txtDescription = findViewById(R.id.txtDescription);
        txtDescription.setTypeface(fontRegular);

       //EXP Part
        txtLevel = findViewById(R.id.txtLevel);
        txtLevel.setTypeface(fontBold);

        //get XP info
        txtXP = findViewById(R.id.txtXP);
        txtXP.setTypeface(fontRegular);
        pbXP = findViewById(R.id.pbXP);

        //Coin TextView
        txtCoin = findViewById(R.id.txtCoin);
        txtCoin.setTypeface(fontRegular);

        //Set Levels
        txtLevel.setText(String.valueOf(Datas.level));

        //Update XP & Level Data
        updateText();

        //Update Coins Data
        txtCoin.setText(String.valueOf(Datas.coin));

        //Coin Chest
        txtCoinChest = findViewById(R.id.txtCoinChest);
        txtCoinChest.setTypeface(fontRegular);

        // Below the threshold the label shows progress, e.g. with COIN_CHEST_COUNT 5 and gameCount
        // 3 it reads the chest text, then 3 / 5; at or above it the label becomes a button that
        // opens getCoinChest.
        if (GameActivity.gameCount < Datas.COIN_CHEST_COUNT) {
            txtCoinChest.setText(getResources().getString(R.string.game_over_chest)
                    + "  " + String.valueOf(GameActivity.gameCount) + " / " + String.valueOf(Datas.COIN_CHEST_COUNT));
        }
        else {

            txtCoinChest.setBackgroundResource(R.drawable.chest_rectangle);
            txtCoinChest.setText(getResources().getString(R.string.game_over_collect_prize));

            txtCoinChest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    SoundEffects.getInstance(GameOverActivity.this).clickSound();

                    getCoinChest();
                }
            });
        }


        TextView txtTitle = findViewById(R.id.txtTitle);
        TextView txtPrize = findViewById(R.id.txtPrize);
        TextView txtCoinPrize = findViewById(R.id.txtCoinPrize);
        TextView btnNewGame = findViewById(R.id.btnNewGame);
        TextView btnExit = findViewById(R.id.btnExit);

        // Only an earned amount of exactly 2000 picks the millionaire text; every other value,
        // larger ones included, shows the keep-trying text.
        if (earnedCoin == 2000) {
            txtDescription.setText(getResources().getString(R.string.game_over_millionaire));
        }
        else {
            txtDescription.setText(getResources().getString(R.string.game_over_keep_trying));
        }

        btnNewGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SoundEffects.getInstance(GameOverActivity.this).clickSound();

                Intent intent = new Intent();
                // RESULT_OK tells an activity that started this one for a result to begin a new
                // game; the exit button below finishes without setting a result, so that caller
                // sees RESULT_CANCELED.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SoundEffects.getInstance(GameOverActivity.this).clickSound();

                finish();
            }
        });


        txtTitle.setText(getResources().getString(R.string.game_over_title));
        txtPrize.setText(prize);
        txtCoinPrize.setText(coin);

        btnNewGame.setText(getResources().getString(R.string.game_over_new_game));
        btnExit.setText(getResources().getString(R.string.game_over_exit));


        txtTitle.setTypeface(fontBold);
        txtPrize.setTypeface(fontRegular);
        txtCoinPrize.setTypeface(fontBold);
        btnNewGame.setTypeface(fontBold);
        btnExit.setTypeface(fontBold);

        //Confetti View
        konfettiView = findViewById(R.id.konfettiView);

        //Update Earned Coin
        if (Datas.levelXP <= Datas.xp) {

            // When xp has reached or passed levelXP, levelUP credits earnedCoin itself after its
            // overlay; otherwise earnedCoin is credited right away, so it is added once on either
            // path.
            SoundEffects.getInstance(GameOverActivity.this).levelUpSound();

            levelUP();
        }
        else {
            updateCoinWAnim(earnedCoin);
        }

        //Ask To Rate Dialog
        if (Datas.askToRate && !Datas.hasRated && GameActivity.gameCount == 3) {
            // The prompt appears only while rating is still wanted, the user has not rated, and
            // gameCount is exactly 3.
            askToRateDialog();
        }

    }

    public void levelUP() {

        // The starting level is kept so the delayed task can count txtLevel up from it to the new
        // level.
        int currentLevel = Datas.level;
        // currentPrize is a field, not a local, so the delayed Runnable can read the final total
        // after the loop.
        currentPrize = 0;

        // Trace with LEVEL_UP_PRIZE 10, level 4, xp 250, levelXP 200: level becomes 5,
        // currentPrize 50, xp 50, and levelXP is recalculated for level 5; the loop repeats only
        // while the leftover xp still covers the new requirement, so one large gain can cross
        // several levels.
        while (Datas.levelXP <= Datas.xp) {
            Datas.level += 1;
            currentPrize += (Datas.level * Datas.LEVEL_UP_PRIZE);
            // Subtracting before levelXP is recalculated removes the requirement of the level just
            // completed, keeping the leftover xp as progress into the next level.
            Datas.xp -= Datas.levelXP;
            Datas.levelXP = Methods.calcualteLevelXP(Datas.level);

            //Update Level Data Database
            Methods.updateLevel(GameOverActivity.this);

        }

        //Show Level UP Layout
        ConstraintLayout clLevelUp = findViewById(R.id.clLevelUp);
        clLevelUp.setVisibility(View.VISIBLE);

        TextView txtLevelUp = findViewById(R.id.txtLevelUp);
        txtLevelUp.setText(String.valueOf(Datas.level));

        ConstraintLayout clLevelUpStar = findViewById(R.id.clLevelUpStar);
        clLevelUpStar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in));

        //Fonts
        TextView textLevel1 = findViewById(R.id.textLevel1);
        TextView textLevel2 = findViewById(R.id.textLevel2);

        textLevel1.setTypeface(fontBold);
        textLevel2.setTypeface(fontBold);
        txtLevelUp.setTypeface(fontBold);
        ((TextView) findViewById(R.id.txtCoins)).setTypeface(fontBold);

        TextView txtCoins = findViewById(R.id.txtCoins);
        // The overlay shows only the level prize; earnedCoin is added to it when coins are
        // credited after the delay.
        txtCoins.setText(getResources().getString(R.string.game_over_earned) + String.valueOf(currentPrize));

        //Update XP & Level Data
        updateText();

        //Start KonfettiView Animation
        konfettiView.build()
                .addColors(getResources().getColor(R.color.bg_joker), getResources().getColor(R.color.correct_answer), getResources().getColor(R.color.coin_yellow))
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, getResources().getDisplayMetrics().widthPixels + 50f, -50f, -50f)
                .streamFor(150, 1500L);

        // After 2.5 s the overlay is hidden, the level counts up and the level prize is added
        // together with the coins earned in the game.
        Handler handler = new Handler();
        // new Handler() binds to the looper of the thread running levelUP, the main thread when
        // called from onCreate, so the Runnable may change views.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                //Hide Level Up Layout
                ConstraintLayout clLevelUp = findViewById(R.id.clLevelUp);
                clLevelUp.setVisibility(View.GONE);

                //Update Level Anim
                updateLevelAnim(currentLevel);

                //Update Coin
                updateCoinWAnim(currentPrize + earnedCoin);

            }
        }, 2500);

    }

    public void askToRateDialog() {

        final Dialog dialog = new Dialog(GameOverActivity.this);
        dialog.setContentView(R.layout.dialog_two_button);

        // Cancelable, so the back button closes the dialog with no reward and no change to the
        // rating flags.
        dialog.setCancelable(true);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtText = dialog.findViewById(R.id.txtText);
        Button btnNo = dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                SoundEffects.getInstance(GameOverActivity.this).clickSound();
            }
        });

        Button btnOK = dialog.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                SoundEffects.getInstance(GameOverActivity.this).clickSound();

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.symera.kimmilyonerbilgiyarismasi"));

                //Play Sound
                SoundEffects.getInstance(GameOverActivity.this).earnCoinSound();

                // The reward is credited as soon as OK is tapped, before the store page starts;
                // there is no animation here, txtCoin jumps straight to the new total.
                Datas.coin += Datas.RATE_REWARD_COIN;

                //Update Coin DataBase
                Methods.updateCoin(GameOverActivity.this);

                //Update Text View
                txtCoin.setText(String.valueOf(Datas.coin));


                // Both flags make the onCreate check fail from now on, and Methods.setRated is
                // then called to record the choice.
                Datas.hasRated = true;
                Datas.askToRate = false;

                //Update Rated on Preferences
                Methods.setRated(GameOverActivity.this);


                // Started last, so coins and flags are already updated when the store page takes
                // over.
                startActivity(i);

            }
        });

        txtTitle.setText(getResources().getString(R.string.game_over_rate_dialog_title));
        txtText.setText(getResources().getString(R.string.game_over_rate_dialog_text));
        btnNo.setText(getResources().getString(R.string.game_over_rate_dialog_btn_no));
        btnOK.setText(getResources().getString(R.string.game_over_rate_dialog_btn_ok));

        txtTitle.setTypeface(fontBold);
        txtText.setTypeface(fontRegular);
        btnNo.setTypeface(fontRegular);
        btnOK.setTypeface(fontRegular);

        dialog.show();

    }

    /**
     * Starts a 900 ms count on txtCoin from the current total to the new one while Datas.coin is
     * raised at once and passed to Methods.updateCoin, so the stored value never waits on the
     * animation. Example: coin 1000 and itemPrize 300 count 1000 to 1300 while Datas.coin is
     * already 1300. Zero or negative amounts do nothing and play no sound.
     */
    public void updateCoinWAnim(int itemPrize) {

        if (itemPrize > 0) {

            // Both ends are read before Datas.coin is increased below; increasing first would make
            // the count start from the new total.
            ValueAnimator animator = ValueAnimator.ofInt(Datas.coin, Datas.coin + itemPrize);
            animator.setDuration(900);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    txtCoin.setText(animation.getAnimatedValue().toString());
                }
            });
            animator.start();

            //Play Sound
            SoundEffects.getInstance(GameOverActivity.this).earnCoinSound();

            //Update Coin Data
            Datas.coin += itemPrize;

            //Update Coin DataBase
            Methods.updateCoin(GameOverActivity.this);
        }

    }

    /**
     * Counts txtLevel from the old level to Datas.level in 900 ms; if no level was gained the
     * label is left as it is.
     */
    public void updateLevelAnim(int currentLevel) {

        if (currentLevel != Datas.level) {

            ValueAnimator animator = ValueAnimator.ofInt(currentLevel, Datas.level);
            animator.setDuration(900);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    txtLevel.setText(animation.getAnimatedValue().toString());
                }
            });
            animator.start();

        }
    }

    public void updateText() {

        // Max is set before progress because ProgressBar clamps progress to the current max; the
        // other order would cut xp against the previous level's requirement.
        pbXP.setMax(Datas.levelXP);
        pbXP.setProgress(Datas.xp);
        txtXP.setText(String.valueOf(Datas.xp));

    }

    /**
     * Not cancelable, so the user has to choose: the no button pays COIN_CHEST_PRIZE at once and
     * resets the chest, the OK button tries the rewarded ad instead.
     */
    public void getCoinChest() {

        final Dialog dialog = new Dialog(GameOverActivity.this);
        dialog.setContentView(R.layout.dialog_two_button);
        dialog.setCancelable(false);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtText = dialog.findViewById(R.id.txtText);
        Button btnNo = dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SoundEffects.getInstance(GameOverActivity.this).clickSound();

                dialog.dismiss();

                updateCoinWAnim(Datas.COIN_CHEST_PRIZE);

                resetChest();
            }
        });

        Button btnOK = dialog.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SoundEffects.getInstance(GameOverActivity.this).clickSound();

                dialog.dismiss();

                // The chest is not reset here; if no ad is ready, watchVideoAd only shows a toast
                // and the chest label stays clickable for another try.
                watchVideoAd();

            }
        });

        txtTitle.setText(getResources().getString(R.string.game_over_chest_dialog_title));
        txtText.setText(getResources().getString(R.string.game_over_chest_dialog_text));
        btnNo.setText(getResources().getString(R.string.game_over_chest_dialog_btn_no));
        btnOK.setText(getResources().getString(R.string.game_over_chest_dialog_btn_ok));

        txtTitle.setTypeface(fontBold);
        txtText.setTypeface(fontRegular);
        btnNo.setTypeface(fontRegular);
        btnOK.setTypeface(fontRegular);

        dialog.show();
    }

    /**
     * Removing the listener and dimming the label blocks a second collection on this screen;
     * zeroing the static GameActivity.gameCount restarts the chest count.
     */
    public void resetChest() {

        txtCoinChest.setOnClickListener(null);
        txtCoinChest.setAlpha(0.5f);
        GameActivity.gameCount = 0;
    }

    /**
     * Loading is asynchronous: mRewardedAd stays null until onAdLoaded and is set to null again on
     * load failure, failed show or dismissal, which is how watchVideoAd knows whether an ad can be
     * shown.
     */
    public void createAndLoadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getResources().getString(R.string.rewarded_ad_id_go),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;

                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.

                                if (rewarded) {
                                    // Coins are paid here, after the ad closes, and only when the
                                    // reward callback fired; closing the ad without earning the
                                    // reward pays nothing.
                                    updateCoinWAnim(2000);
                                }

                                // A RewardedAd can be shown only once, so the used one is dropped
                                // and a new one loaded for a later chest.
                                mRewardedAd = null;
                                createAndLoadRewardedAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // After a failed show no new ad is loaded here; the next
                                // watchVideoAd call finds null and starts a load.
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mRewardedAd = null;
                    }
                });
    }

    public void watchVideoAd() {
        if (mRewardedAd != null) {
            mRewardedAd.show(GameOverActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // The reward callback only marks the reward and locks the chest; the 2000
                    // coins follow in onAdDismissedFullScreenContent.
                    rewarded = true;
                    resetChest();
                }
            });
        }
        else {
            // With no ad ready, a fresh load starts and a toast shows the not-loaded message;
            // nothing is paid and the chest stays open.
            createAndLoadRewardedAd();
            Toast.makeText(GameOverActivity.this, getResources().getString(R.string.rewarded_ad_not_loaded), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The click sound plays after super.onBackPressed has started finishing this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SoundEffects.getInstance(GameOverActivity.this).clickSound();
    }
}
