/*
 * Checks the result screen as GameActivity opens it: the prize, coins, XP and level shown and
 * saved, the level-up panel, the coin chest after ten games, the rate dialog on the third game,
 * and the new-game and exit results sent back to the game. Each test plays a short game from the
 * menu and builds GameOverActivity from the intent the game started.
 */
package com.symera.kimmilyonerbilgiyarismasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import objects.Datas;

public class GameOverActivityTest extends GameTestBase {
    /**
     * Kept so the new-game test can send the result back to the same game that opened the screen.
     */
    private GameActivity game;
    private Intent gameOverIntent;

    /** Plays from the menu, stands at the second question and opens the result as the game does. */
    private GameOverActivity standAtSecondQuestion() {
        game = playFromMenu().get();
        answerRight(game);
        game.findViewById(R.id.imgStand).performClick();
        latestDialog().findViewById(R.id.btnOK).performClick();
        gameOverIntent = nextStarted(game, GameOverActivity.class);
        GameOverActivity gameOver = Robolectric.buildActivity(GameOverActivity.class, gameOverIntent).setup().get();
        // The 100 ms lets posts the screen made on opening run before the test checks it.
        advance(100);
        return gameOver;
    }

    @Test
    public void lostGameShowsItsPrizeAndCoins() {
        game = playFromMenu().get();
        answerRight(game);
        answerRight(game);
        answer(wrongChoice(game));
        advance(1500);
        // Here OK on the offer turns the second chance down, and the game goes to the result
        // screen.
        latestDialog().findViewById(R.id.btnOK).performClick();
        GameOverActivity gameOver = Robolectric.buildActivity(GameOverActivity.class, nextStarted(game, GameOverActivity.class)).setup().get();
        advance(1000);

        // Losing on the third question pays 1.000 TL and 2 coins, giving 750 + 2 = 752 shown and
        // saved; it also gives 2 XP of level 1's 500, and this first game counts 1 of 10 toward
        // the chest.
        assertEquals("Ödülün: 1.000 TL", text(gameOver, R.id.txtPrize));
        assertEquals("Kazanılan jeton: 2", text(gameOver, R.id.txtCoinPrize));
        assertEquals(gameOver.getString(R.string.game_over_keep_trying), text(gameOver, R.id.txtDescription));
        assertEquals("752", text(gameOver, R.id.txtCoin));
        assertEquals(752, prefs().getInt("coin", 0));
        assertEquals("1", text(gameOver, R.id.txtLevel));
        assertEquals("2", text(gameOver, R.id.txtXP));
        assertEquals(500, ((ProgressBar) gameOver.findViewById(R.id.pbXP)).getMax());
        assertTrue(text(gameOver, R.id.txtCoinChest).endsWith("1 / 10"));
    }

    @Test
    public void xpPastTheLevelsNeedRaisesTheLevelWithItsPrize() {
        Datas.xp = 499;
        // 499 XP plus this game's XP passes level 1's 500, so the level-up panel shows level 2
        // with its 500-coin reward.
        GameOverActivity gameOver = standAtSecondQuestion();

        assertEquals(View.VISIBLE, gameOver.findViewById(R.id.clLevelUp).getVisibility());
        assertEquals("2", text(gameOver, R.id.txtLevelUp));
        assertEquals("Seviye ödülü: 500", text(gameOver, R.id.txtCoins));
        // After 3.5 s the panel is gone, and level 2, the coins 750 + 500 + this game's coins, 0
        // XP and level 2's need of 1000 are shown and saved.
        advance(3500);

        assertEquals(View.GONE, gameOver.findViewById(R.id.clLevelUp).getVisibility());
        assertEquals("2", text(gameOver, R.id.txtLevel));
        assertEquals(750 + 500 + GameOverActivity.earnedCoin, Datas.coin);
        assertEquals(Datas.coin, prefs().getInt("coin", 0));
        assertEquals(2, prefs().getInt("level", 0));
        assertEquals(0, prefs().getInt("xp", -1));
        assertEquals(1000, ((ProgressBar) gameOver.findViewById(R.id.pbXP)).getMax());
    }

    @Test
    public void chestAfterTenGamesGivesAThousandThenCloses() {
        GameActivity.gameCount = 9;
        // Nine earlier games make this the tenth, so the chest is ready to collect.
        GameOverActivity gameOver = standAtSecondQuestion();
        assertEquals(gameOver.getString(R.string.game_over_collect_prize), text(gameOver, R.id.txtCoinChest));
        int coins = Datas.coin;

        gameOver.findViewById(R.id.txtCoinChest).performClick();
        // No pays 1000 coins without a video, resets the game count and removes the chest's click
        // listener so it cannot pay twice.
        latestDialog().findViewById(R.id.btnNo).performClick();

        assertEquals(coins + 1000, Datas.coin);
        assertEquals(0, GameActivity.gameCount);
        assertFalse(gameOver.findViewById(R.id.txtCoinChest).hasOnClickListeners());
    }

    @Test
    public void chestThroughARewardedVideoGivesTwoThousand() {
        GameActivity.gameCount = 9;
        GameOverActivity gameOver = standAtSecondQuestion();
        int coins = Datas.coin;

        gameOver.findViewById(R.id.txtCoinChest).performClick();
        // OK goes through the rewarded video and pays 2000 instead, which is saved too.
        latestDialog().findViewById(R.id.btnOK).performClick();

        assertEquals(coins + 2000, Datas.coin);
        assertEquals(coins + 2000, prefs().getInt("coin", 0));
        assertFalse(gameOver.findViewById(R.id.txtCoinChest).hasOnClickListeners());
    }

    @Test
    public void rateDialogOnTheThirdGameGivesCoinsAndOpensTheStore() {
        Datas.askToRate = true;
        GameActivity.gameCount = 2;
        // Two earlier games make this the third, and with askToRate set the rate dialog opens over
        // the result.
        GameOverActivity gameOver = standAtSecondQuestion();
        Dialog rate = latestDialog();
        assertTrue(rate.isShowing());
        int coins = Datas.coin;

        // OK pays 2000 coins, marks the game as rated in preferences and opens the app's store
        // page.
        rate.findViewById(R.id.btnOK).performClick();

        assertEquals(coins + 2000, Datas.coin);
        assertEquals(coins + 2000, prefs().getInt("coin", 0));
        assertTrue(prefs().getBoolean("rated", false));
        Intent store = shadowOf(gameOver).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.symera.kimmilyonerbilgiyarismasi"));
    }

    @Test
    public void newGameStartsAnotherGameAndExitReturnsToTheMenu() {
        GameOverActivity gameOver = standAtSecondQuestion();

        // New game finishes with RESULT_OK; passing that to the game starts a fresh one at 500 and
        // keeps the game open.
        gameOver.findViewById(R.id.btnNewGame).performClick();
        assertTrue(gameOver.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gameOver).getResultCode());
        shadowOf(game).receiveResult(gameOverIntent, Activity.RESULT_OK, shadowOf(gameOver).getResultIntent());
        assertEquals("500", text(game, R.id.txtPrize));
        assertFalse(game.isFinishing());

        game.findViewById(R.id.imgStand).performClick();
        latestDialog().findViewById(R.id.btnOK).performClick();
        Intent second = nextStarted(game, GameOverActivity.class);
        GameOverActivity secondGameOver = Robolectric.buildActivity(GameOverActivity.class, second).setup().get();
        // Exit finishes with RESULT_CANCELED, and that result makes the game finish as well.
        secondGameOver.findViewById(R.id.btnExit).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(secondGameOver).getResultCode());
        shadowOf(game).receiveResult(second, Activity.RESULT_CANCELED, null);
        assertTrue(game.isFinishing());
    }
}
