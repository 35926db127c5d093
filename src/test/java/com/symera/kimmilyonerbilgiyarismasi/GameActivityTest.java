/*
 * Plays GameActivity through its rules: the prize ladder up to the million, the second-chance
 * offer after a wrong answer or a time-out, each joker, standing, leaving, ads at game end, the
 * connection check during play, and where questions come from. Each test starts from the menu
 * through GameTestBase with 750 coins. It then presses views and advances the main looper's clock
 * so the reveal and the money tree can pass. The coin amounts below are traced from that starting
 * 750.
 */
package com.symera.kimmilyonerbilgiyarismasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import gameserver.GameServer;
import objects.AppLifecycleObserver;
import objects.Datas;
import objects.GameCategory;

public class GameActivityTest extends GameTestBase {

    @Test
    public void twelveRightAnswersWinTheMillion() {
        GameActivity game = playFromMenu().get();
        assertEquals("500", text(game, R.id.txtPrize));
        // Counting distinct texts across the four choice views checks that no answer appears
        // twice.
        assertEquals(4, java.util.Arrays.stream(CHOICES).mapToObj(id -> text(game, id)).distinct().count());

        answer(game.correctQuestionView);
        // One second after the pick the money tree is showing; 1.5 s later it is hidden and the
        // next prize, 1000, is in place, which is the 2.5 s that answerRight waits.
        advance(1000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.llMoneyTree).getVisibility());
        advance(1500);
        assertEquals(View.INVISIBLE, game.findViewById(R.id.llMoneyTree).getVisibility());
        assertEquals("1000", text(game, R.id.txtPrize));

        // Steps 2 to 12 are eleven more right answers, twelve in all.
        for (int step = 2; step <= 12; step++) {
            answerRight(game);
        }
        nextStarted(game, GameOverActivity.class);
        assertTrue(GameOverActivity.prize.contains("1.000.000"));
        assertEquals(2000, GameOverActivity.earnedCoin);
    }

    @Test
    public void wrongAnswerOffersOneSecondChanceForCoins() {
        GameActivity game = playFromMenu().get();
        answerRight(game);
        answerRight(game);
        // Two right answers leave the game on the third question, worth 2000.
        String question = text(game, R.id.txtQuestion);

        answer(wrongChoice(game));
        advance(1500);
        Dialog offer = latestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.txtTitle)).getText().toString().startsWith(game.getString(R.string.try_again_title)));
        // With 750 coins, No buys the second chance: 750 - 500 leaves 250, which is saved too, and
        // play goes on at the same prize with a different question.
        offer.findViewById(R.id.btnNo).performClick();

        assertEquals(250, Datas.coin);
        assertEquals(250, prefs().getInt("coin", 0));
        assertEquals("2000", text(game, R.id.txtPrize));
        assertNotEquals(question, text(game, R.id.txtQuestion));

        answer(wrongChoice(game));
        advance(1500);
        // The second wrong answer brings no new offer, and the game pays 1.000 TL, the step below
        // 2000.
        assertSame(offer, latestDialog());
        nextStarted(game, GameOverActivity.class);
        assertEquals("Ödülün: 1.000 TL", GameOverActivity.prize);
        assertEquals(2, GameOverActivity.earnedCoin);
    }

    @Test
    public void secondChanceBelow500CoinsPlaysAVideoAndAsksOnce() {
        GameActivity game = playFromMenu().get();
        // Set after the game opens, so the second chance can no longer be paid for with coins.
        Datas.coin = 100;
        answer(wrongChoice(game));
        advance(1500);

        latestDialog().findViewById(R.id.btnNo).performClick();

        // Under 500 coins, No takes no coins and keeps the prize at 500; 10.5 s later the clock
        // reads 20.
        assertEquals(100, Datas.coin);
        assertEquals("500", text(game, R.id.txtPrize));
        advance(10500);
        assertEquals("20", text(game, R.id.txtTime));
    }

    @Test
    public void changeQuestionVideoThatCannotShowLeavesTheClockAndTheSecondChance() {
        ActivityController<GameActivity> controller = playFromMenu();
        GameActivity game = controller.get();
        Datas.coin = 100;
        String question = text(game, R.id.txtQuestion);
        game.findViewById(R.id.imgChangeQuestion).performClick();

        // OK is pressed while the activity is stopped, the case where the video cannot show; after
        // resume the clock reads 19 after 10.5 s, and neither the question nor the joker was used.
        controller.pause().stop();
        latestDialog().findViewById(R.id.btnOK).performClick();
        controller.start().resume();
        advance(10500);
        assertEquals("19", text(game, R.id.txtTime));
        assertEquals(question, text(game, R.id.txtQuestion));
        assertTrue(game.findViewById(R.id.imgChangeQuestion).isEnabled());

        answer(wrongChoice(game));
        advance(1500);
        // Unlike secondChanceBelow500CoinsPlaysAVideoAndAsksOnce, here No with 100 coins leads to
        // the result screen.
        latestDialog().findViewById(R.id.btnNo).performClick();
        nextStarted(game, GameOverActivity.class);
    }

    @Test
    public void audienceJokerShowsPercentagesAddingUpTo100() {
        GameActivity game = playFromMenu().get();

        game.findViewById(R.id.imgPercentage).performClick();

        int sum = 0;
        for (int id : new int[]{R.id.txtPercentageA, R.id.txtPercentageB, R.id.txtPercentageC, R.id.txtPercentageD}) {
            assertEquals(View.VISIBLE, game.findViewById(id).getVisibility());
            // Each percentage text has one leading character before its number, which substring(1)
            // drops.
            sum += Integer.parseInt(text(game, id).substring(1));
        }
        assertEquals(100, sum);
        assertFalse(game.findViewById(R.id.imgPercentage).isEnabled());
        answerRight(game);
        // The next question hides the percentages and the joker stays disabled, so it is used once
        // per game.
        assertEquals(View.GONE, game.findViewById(R.id.txtPercentageA).getVisibility());
        assertFalse(game.findViewById(R.id.imgPercentage).isEnabled());
    }

    @Test
    public void phoneJokerNamesTheAnswer() {
        GameActivity game = playFromMenu().get();

        game.findViewById(R.id.imgPhone).performClick();

        String hint = ((TextView) latestDialog().findViewById(R.id.txtText)).getText().toString();
        assertTrue(hint.endsWith(game.currentQuestion.getCorrectAnswer()));
        assertFalse(game.findViewById(R.id.imgPhone).isEnabled());
    }

    @Test
    public void halfJokerLeavesTheAnswerAndOneOther() {
        GameActivity game = playFromMenu().get();

        game.findViewById(R.id.imgHalf).performClick();

        int enabled = 0;
        for (int id : CHOICES) {
            enabled += game.findViewById(id).isEnabled() ? 1 : 0;
        }
        // Exactly two choices stay enabled, and one of them is the right answer.
        assertEquals(2, enabled);
        assertTrue(game.correctQuestionView.isEnabled());
    }

    @Test
    public void doubleAnswerJokerSurvivesOneWrongPick() {
        GameActivity game = playFromMenu().get();
        game.findViewById(R.id.img2Answer).performClick();

        View wrong = wrongChoice(game);
        answer(wrong);

        // The wrong pick is only disabled and no offer appears; the following right answer still
        // raises the prize from 500 to 1000.
        assertFalse(wrong.isEnabled());
        assertNull(latestDialog());
        answerRight(game);
        assertEquals("1000", text(game, R.id.txtPrize));
    }

    @Test
    public void changeQuestionCosts250() {
        GameActivity game = playFromMenu().get();
        String question = text(game, R.id.txtQuestion);

        game.findViewById(R.id.imgChangeQuestion).performClick();

        // 750 - 250 = 500 coins; the prize stays 500 because the new question is on the same step.
        assertEquals(500, Datas.coin);
        assertNotEquals(question, text(game, R.id.txtQuestion));
        assertEquals("500", text(game, R.id.txtPrize));
        assertFalse(game.findViewById(R.id.imgChangeQuestion).isEnabled());
    }

    @Test
    public void changeQuestionShortOfCoinsOffersAVideo() {
        GameActivity game = playFromMenu().get();
        // 100 is below the 250 price, so the click opens a dialog whose OK changes the question
        // through a video without taking coins.
        Datas.coin = 100;
        String question = text(game, R.id.txtQuestion);

        game.findViewById(R.id.imgChangeQuestion).performClick();
        latestDialog().findViewById(R.id.btnOK).performClick();

        assertEquals(100, Datas.coin);
        assertNotEquals(question, text(game, R.id.txtQuestion));
        assertFalse(game.findViewById(R.id.imgChangeQuestion).isEnabled());
    }

    @Test
    public void standTakesThePrizeOfTheStepBelow() {
        GameActivity game = playFromMenu().get();
        answerRight(game);
        answerRight(game);

        game.findViewById(R.id.imgStand).performClick();
        latestDialog().findViewById(R.id.btnOK).performClick();

        nextStarted(game, GameOverActivity.class);
        // Standing on the third question, worth 2000, pays the step below it.
        assertEquals("Ödülün: 1.000 TL", GameOverActivity.prize);
    }

    @Test
    public void timeOutOffersTheSecondChanceThenEnds() {
        GameActivity game = playFromMenu().get();

        // 31 s runs the clock out; after No, a second run-out brings the result screen.
        advance(31000);
        Dialog offer = latestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.btnNo).performClick();
        advance(31000);

        nextStarted(game, GameOverActivity.class);
    }

    @Test
    public void timeOutInTheBackgroundIsHandledOnResume() {
        ActivityController<GameActivity> controller = playFromMenu();
        // While the app is marked as in the background, a time-out shows no dialog; the offer
        // appears on resume.
        AppLifecycleObserver.onForeground = false;
        controller.pause();

        advance(31000);
        assertNull(latestDialog());

        AppLifecycleObserver.onForeground = true;
        controller.resume();
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void backAsksToLeaveAndYesStopsTheGame() {
        GameActivity game = playFromMenu().get();

        game.onBackPressed();
        Dialog leave = latestDialog();
        leave.findViewById(R.id.btnNo).performClick();
        assertFalse(game.isFinishing());
        game.onBackPressed();
        latestDialog().findViewById(R.id.btnOK).performClick();

        assertTrue(game.isFinishing());
        advance(31000);
        // After OK finishes the game, 31 s pass with no dialog showing, so the clock stopped with
        // the game.
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void interstitialAfterSixQuestionsAtGameEnd() {
        GameActivity game = playFromMenu().get();
        assertTrue(game.findViewById(R.id.adView) instanceof com.google.android.gms.ads.AdView);
        for (int step = 1; step <= 6; step++) {
            answerRight(game);
        }

        game.findViewById(R.id.imgStand).performClick();
        latestDialog().findViewById(R.id.btnOK).performClick();

        // The question count goes back to 0 at game end; six right answers put the game on the
        // seventh question, whose step below pays 7.500 TL.
        assertEquals(0, game.questionCount);
        nextStarted(game, GameOverActivity.class);
        assertEquals("Ödülün: 7.500 TL", GameOverActivity.prize);
    }

    @Test
    public void interstitialThatCannotShowStillEndsTheGame() {
        ActivityController<GameActivity> controller = playFromMenu();
        GameActivity game = controller.get();
        for (int step = 1; step <= 6; step++) {
            answerRight(game);
        }
        answer(wrongChoice(game));
        advance(1500);
        latestDialog().findViewById(R.id.btnNo).performClick();

        answer(wrongChoice(game));
        // Stopping the activity before the reveal ends is the case where the interstitial cannot
        // show, and the result screen still opens.
        controller.pause().stop();
        advance(1500);

        nextStarted(game, GameOverActivity.class);
        assertEquals("Ödülün: 1.000 TL", GameOverActivity.prize);
    }

    @Test
    public void connectionIsCheckedEveryFourQuestionsWithoutANetwork() throws Exception {
        GameActivity game = playFromMenu().get();
        // Removes both the active network and a listening check port before the test counts
        // questions.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        System.setProperty("internet_check_port", String.valueOf(closedPort()));
        answerRight(game);
        answerRight(game);
        advance(100);
        // Two right answers in, no check has run yet.
        assertNull(latestDialog());

        answerRight(game);
        // The third right answer brings the check, which finds no connection and shows its dialog.
        idleUntil(() -> latestDialog() != null && latestDialog().isShowing());
        Dialog dialog = latestDialog();
        assertEquals(game.getString(R.string.title_no_internet_connection), ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());

        System.setProperty("internet_check_port", String.valueOf(GameServer.PORT));
        dialog.findViewById(R.id.btnOK).performClick();
        advance(500);
        // With the port pointing back at the live server, OK retries, the check passes and the
        // dialog closes with no new one after it.
        assertSame(dialog, latestDialog());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void questionsComeFromTheServerWhenItAnswers() throws Exception {
        StringBuilder data = new StringBuilder("{\"data\": [");
        for (GameCategory category : GameCategory.values()) {
            // Writes one question per category, with no comma before the category of index 0 so
            // the array stays valid JSON; the category of value 500 gets the text "Sunucu 500" and
            // the category field 500.
            data.append(category.getIndex() == 0 ? "" : ",").append("{\"question\": \"Sunucu ").append(category.getValue())
                    .append("\", \"correct\": \"a\", \"other1\": \"b\", \"other2\": \"c\", \"other3\": \"d\", \"category\": ")
                    .append(category.getValue()).append(", \"lang\": 0}");
        }
        Path questions = Files.createTempFile("questions", ".json");
        Files.write(questions, data.append("]}").toString().getBytes("UTF-8"));
        server.stop();
        server = new GameServer(questions, APPS, GameServer.PORT).start();
        Datas.lastTimeInMilis = 1;
        Datas.language = "tr";

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        // Questions load off the main thread, so the test waits for the first one, which is the
        // server's question for category 500.
        idleUntil(() -> game.currentQuestion != null);
        assertEquals("Sunucu 500", text(game, R.id.txtQuestion));
    }

    @Test
    public void questionsComeFromTheBundledFileWhenTheServerFails() throws Exception {
        server.stop();
        Datas.lastTimeInMilis = 1;
        Datas.language = "tr";
        // The open socket passes the connection check while the stopped server fails the fetch, so
        // questions come from the bundled file.
        try (ServerSocket network = new ServerSocket(0)) {
            System.setProperty("internet_check_port", String.valueOf(network.getLocalPort()));

            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

            idleUntil(() -> game.currentQuestion != null);
            assertEquals(500, game.currentQuestion.getCategory());
            assertEquals(0, game.currentQuestion.getLang());
            // The bundled Turkish list holds two questions at index 11, the twelfth step.
            assertEquals(2, Datas.questionsListTR.get(11).size());
        }
    }

    @Test
    public void withoutAConnectionTheDialogRetriesUntilOneIsFound() throws Exception {
        System.setProperty("internet_check_port", String.valueOf(closedPort()));
        Datas.lastTimeInMilis = 1;
        Datas.language = "tr";
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        // Also waiting for GameActivity.openDialog to be this dialog makes sure the game has
        // registered it before OK is pressed.
        idleUntil(() -> latestDialog() != null && latestDialog().isShowing() && GameActivity.openDialog == latestDialog());
        Dialog first = latestDialog();
        first.findViewById(R.id.btnOK).performClick();
        // With the port still closed, OK retries and a new dialog replaces the first.
        idleUntil(() -> latestDialog() != first && latestDialog().isShowing());

        System.setProperty("internet_check_port", String.valueOf(GameServer.PORT));
        latestDialog().findViewById(R.id.btnOK).performClick();
        idleUntil(() -> game.currentQuestion != null);
        assertEquals("500", text(game, R.id.txtPrize));
    }
}
