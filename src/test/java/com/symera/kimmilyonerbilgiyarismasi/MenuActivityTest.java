/*
 * Tests MenuActivity on its own. It covers the saved level, xp and coin values, the language saved
 * on first start, and question fetching with the once-a-day reward dialog. It also covers
 * behaviour without a network, the sound toggle, the suggested-app link and the quit dialog on
 * back. State passes through the preferences returned by prefs() and the static fields of Datas.
 * Asynchronous work is waited out with idleUntil and advance, and latestDialog must be null where
 * no dialog opened.
 */
package com.symera.kimmilyonerbilgiyarismasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import objects.Datas;

public class MenuActivityTest extends AppTestBase {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsSavedLevelXpAndCoins() {
        prefs().edit().putInt("level", 3).putInt("xp", 700).putInt("coin", 1234).putString("language", "tr").commit();

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

        assertEquals("3", text(menu, R.id.txtLevel));
        assertEquals("700", text(menu, R.id.txtXP));
        assertEquals("1234", text(menu, R.id.txtCoin));
        ProgressBar pbXP = menu.findViewById(R.id.pbXP);
        // Saved level 3 must give a bar maximum of 1500, while progress is the raw xp of 700.
        assertEquals(1500, pbXP.getMax());
        assertEquals(700, pbXP.getProgress());
    }

    @Test
    public void firstStartSavesTheDeviceLanguage() {
        Robolectric.buildActivity(MenuActivity.class).setup();

        // No language was saved beforehand, so "tr" is the value the menu chose and wrote back to
        // the preferences.
        assertEquals("tr", Datas.language);
        assertEquals("tr", prefs().getString("language", null));
    }

    @Test
    public void fetchesQuestionsAndCollectsTheDailyReward() {
        Robolectric.buildActivity(MenuActivity.class).setup();

        idleUntil(() -> latestDialog() != null && latestDialog().isShowing());
        // Indexes 0 to 11 of each of the three lists must each hold two fetched questions.
        for (int i = 0; i < 12; i++) {
            assertEquals(2, Datas.questionsListTR.get(i).size());
            assertEquals(2, Datas.questionsListEN.get(i).size());
            assertEquals(2, Datas.questionsListAZ.get(i).size());
        }
        Dialog dialog = latestDialog();
        assertEquals("Günlük Ödül", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        dialog.findViewById(R.id.btnOK).performClick();

        // btnOK takes the plain reward and leaves 1250 coins, both in Datas and in the
        // preferences.
        assertEquals(1250, Datas.coin);
        assertEquals(1250, prefs().getInt("coin", 0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void doubleDailyRewardPlaysAVideoForAThousand() {
        Robolectric.buildActivity(MenuActivity.class).setup();
        idleUntil(() -> latestDialog() != null && latestDialog().isShowing());
        Dialog dialog = latestDialog();

        dialog.findViewById(R.id.btnNo).performClick();

        assertEquals(1750, Datas.coin);
        assertEquals(1750, prefs().getInt("coin", 0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dailyRewardOnlyOnceADay() {
        // A last reward two minutes ago is within a day, so no dialog may open; 25 hours ago, set
        // below, is past a day and brings the dialog back.
        prefs().edit().putLong("time", System.currentTimeMillis() - 2 * 60 * 1000).commit();

        Robolectric.buildActivity(MenuActivity.class).setup();

        idleUntil(() -> Datas.questionsListTR.get(0).size() > 0);
        // The extra advance gives a dialog that might follow the fetch time to appear before the
        // test asserts that none did.
        advance(100);
        assertNull(latestDialog());

        prefs().edit().putLong("time", System.currentTimeMillis() - 25 * 60 * 60 * 1000).commit();
        Robolectric.buildActivity(MenuActivity.class).setup();
        idleUntil(() -> latestDialog() != null && latestDialog().isShowing());
    }

    @Test
    public void offlineMenuFetchesNothingAndOpensNoDialog() throws Exception {
        // The system property "internet_check_port" is set to the port from closedPort() before
        // the menu starts, and the test then expects no fetch and no dialog.
        System.setProperty("internet_check_port", String.valueOf(closedPort()));

        Robolectric.buildActivity(MenuActivity.class).setup();

        // The loop runs for 1.5 seconds in 20 ms steps, advancing the looper and also sleeping, so
        // work off the main thread has real time to finish and post back.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            advance(20);
            Thread.sleep(20);
        }
        assertNull(latestDialog());
        assertTrue(Datas.questionsListTR.get(0).isEmpty());
    }

    @Test
    public void soundToggleSwitchesSoundAndSavesIt() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

        menu.findViewById(R.id.toggleSound).performClick();

        assertFalse(Datas.soundOn);
        assertFalse(prefs().getBoolean("sound", true));
        menu.findViewById(R.id.toggleSound).performClick();
        assertTrue(Datas.soundOn);
        assertTrue(prefs().getBoolean("sound", false));
    }

    @Test
    public void suggestedAppOpensItsStorePage() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

        menu.findViewById(R.id.txtSuggestedApp).performClick();

        // The store page opens as an ACTION_VIEW intent whose data is menu.suggestedAppURL.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(menu.suggestedAppURL, intent.getDataString());
    }

    @Test
    public void backAsksToQuitAndOnlyYesCloses() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

        // The first back press opens the dialog titled "Çıkış"; btnNo closes it without finishing,
        // and only btnOK on the second press finishes the menu.
        menu.onBackPressed();
        Dialog dialog = latestDialog();
        assertEquals("Çıkış", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(menu.isFinishing());

        menu.onBackPressed();
        latestDialog().findViewById(R.id.btnOK).performClick();
        assertTrue(menu.isFinishing());
    }
}
