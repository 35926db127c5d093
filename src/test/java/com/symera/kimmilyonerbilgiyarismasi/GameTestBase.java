package com.symera.kimmilyonerbilgiyarismasi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import objects.Datas;

/** A game opened from the menu's Play button, and a player's moves in it. */
public abstract class GameTestBase extends AppTestBase {
    static final int[] CHOICES = {R.id.txtChoiceA, R.id.txtChoiceB, R.id.txtChoiceC, R.id.txtChoiceD};

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Play from a menu that has loaded its questions; not the first game nor day, so no how-to pages. */
    ActivityController<GameActivity> playFromMenu() {
        prefs().edit().putLong("time", System.currentTimeMillis()).commit();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        idleUntil(() -> !Datas.questionsListTR.get(0).isEmpty());
        menu.findViewById(R.id.btnPlay).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    /** Picks a choice and lets the one-second reveal pass. */
    static void answer(View choice) {
        choice.performClick();
        advance(1000);
    }

    static View wrongChoice(GameActivity game) {
        for (int id : CHOICES) {
            View choice = game.findViewById(id);
            if (choice != game.correctQuestionView && choice.isEnabled()) {
                return choice;
            }
        }
        throw new AssertionError("no wrong choice left");
    }

    /** A right answer, the money tree, then the next question. */
    static void answerRight(GameActivity game) {
        answer(game.correctQuestionView);
        advance(2500);
    }

    /** The screen that the game opened last, as the app would start it. */
    static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
