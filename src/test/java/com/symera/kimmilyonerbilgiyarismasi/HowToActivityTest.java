/*
 * Drives a first game from the menu through the how-to pager and back. Play is tapped only after
 * Datas.questionsListTR has entries at index 0, and the GameActivity it starts has no current
 * question yet but launches HowToActivity. The test steps through that activity's seven pages with
 * Next and Previous, and finishing returns RESULT_OK. Handing that result back to the game makes
 * it show a 500 prize and its first question.
 */
package com.symera.kimmilyonerbilgiyarismasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import objects.Datas;

public class HowToActivityTest extends GameTestBase {

    @Test
    public void firstGameShowsTheSevenPagesAndFinishStartsIt() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        idleUntil(() -> !Datas.questionsListTR.get(0).isEmpty());
        menu.findViewById(R.id.btnPlay).performClick();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // Null here shows that a first game picks no question until the how-to result is delivered
        // below.
        assertNull(game.currentQuestion);
        Intent howToIntent = nextStarted(game, HowToActivity.class);

        HowToActivity howTo = Robolectric.buildActivity(HowToActivity.class, howToIntent).setup().get();
        ViewPager pager = howTo.findViewById(R.id.viewPager);
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(7, ((LinearLayout) howTo.findViewById(R.id.llDots)).getChildCount());
        // Six Next taps move from page 0 to page 6, the last of seven, and the current item is
        // checked after each tap.
        for (int page = 1; page <= 6; page++) {
            howTo.findViewById(R.id.btnNext).performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(howTo.getString(R.string.how_to_finish), text(howTo, R.id.btnNext));
        // The test steps back to page 5 and forward to page 6 again, then checks that Previous
        // stays visible there before the last tap finishes.
        howTo.findViewById(R.id.btnPrevious).performClick();
        assertEquals(5, pager.getCurrentItem());
        howTo.findViewById(R.id.btnNext).performClick();
        assertEquals(View.VISIBLE, howTo.findViewById(R.id.btnPrevious).getVisibility());
        howTo.findViewById(R.id.btnNext).performClick();

        assertTrue(howTo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(howTo).getResultCode());
        // The result is handed to the game through its Robolectric shadow, paired with the intent
        // that started HowToActivity.
        shadowOf(game).receiveResult(howToIntent, Activity.RESULT_OK, shadowOf(howTo).getResultIntent());
        assertEquals("500", text(game, R.id.txtPrize));
        assertEquals(game.currentQuestion.getQuestion(), text(game, R.id.txtQuestion));
    }
}
