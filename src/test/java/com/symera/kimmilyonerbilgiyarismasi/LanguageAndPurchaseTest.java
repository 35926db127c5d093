package com.symera.kimmilyonerbilgiyarismasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.robolectric.Robolectric;

import objects.Datas;

public class LanguageAndPurchaseTest extends GameTestBase {

    private static void chooseLanguage(MenuActivity menu, int radio) {
        menu.findViewById(R.id.imgLanguage).performClick();
        Dialog dialog = latestDialog();
        dialog.findViewById(radio).performClick();
        dialog.findViewById(R.id.btnOK).performClick();
    }

    private static int flag(MenuActivity menu) {
        // getCreatedFromResId is Robolectric's record of the resource behind a drawable, so the
        // flag can be compared with R.drawable ids.
        return shadowOf(((ImageView) menu.findViewById(R.id.imgLanguage)).getDrawable()).getCreatedFromResId();
    }

    private void checkLanguage(int radio, String code, String play, int flag, int questionLang) {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        chooseLanguage(menu, radio);
        assertEquals(play, text(menu, R.id.btnPlay));
        assertEquals(flag, flag(menu));
        assertEquals(code, prefs().getString("language", null));

        MenuActivity restarted = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals(play, text(restarted, R.id.btnPlay));
        assertEquals(flag, flag(restarted));

        GameActivity game = playFromMenu().get();
        // In these calls, en must give lang 1 and az must give lang 2.
        assertEquals(questionLang, game.currentQuestion.getLang());
    }

    @Test
    public void languageDialogSwitchesTextsFlagAndQuestions() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Before any choice, the menu shows the "Oyna" label and flag_tur.
        assertEquals("Oyna", text(menu, R.id.btnPlay));
        assertEquals(R.drawable.flag_tur, flag(menu));

        checkLanguage(R.id.radioEnglish, "en", "Play", R.drawable.flag_uk, 1);
        checkLanguage(R.id.radioAzerbaijan, "az", "Oyna", R.drawable.flag_az, 2);
        // Choosing az also labels Play "Oyna", so the other-apps text is checked too, which tells
        // it apart from the starting state.
        assertEquals("Digər Tətbiqlər", text(Robolectric.buildActivity(MenuActivity.class).setup().get(), R.id.btnOtherApps));
    }

    /** Taps the remove-ads icon once the menu has the product from the billing stand-in. */
    private static MenuActivity tapRemoveAds(boolean paidByTest) {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        advance(100);
        // Passing false also clears the static owned list, so no purchase left over from another
        // test can remove the ads.
        BillingClient.setPaidForTest(paidByTest);
        menu.findViewById(R.id.imgRemoveAds).performClick();
        advance(100);
        return menu;
    }

    @Test
    public void unpaidRemoveAdsChangesNothing() throws Exception {
        MenuActivity menu = tapRemoveAds(false);

        assertEquals(View.VISIBLE, menu.findViewById(R.id.imgRemoveAds).getVisibility());
        assertFalse(Datas.removedAds);
        GameActivity game = playFromMenu().get();
        advance(100);
        // Both ad objects must exist; the interstitial is set only after the advance runs its
        // posted load.
        assertTrue(game.mAdView != null && getField(game, "mInterstitialAd") != null);
    }

    @Test
    public void purchaseRemovesAdsFromTheNextGame() throws Exception {
        MenuActivity menu = tapRemoveAds(true);

        assertEquals(View.GONE, menu.findViewById(R.id.imgRemoveAds).getVisibility());
        assertTrue(Datas.removedAds);
        GameActivity game = playFromMenu().get();
        advance(100);
        assertNull(game.mAdView);
        assertNull(getField(game, "mInterstitialAd"));

        Datas.removedAds = false;
        MenuActivity restarted = Robolectric.buildActivity(MenuActivity.class).setup().get();
        advance(100);
        assertEquals(View.GONE, restarted.findViewById(R.id.imgRemoveAds).getVisibility());
        assertTrue(Datas.removedAds);
    }
}
