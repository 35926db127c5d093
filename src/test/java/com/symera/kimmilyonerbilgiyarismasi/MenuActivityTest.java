package com.symera.kimmilyonerbilgiyarismasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuActivityTest extends AppTestBase {

    @Test
    public void startShowsSavedLevelXpAndCoins() {
        prefs().edit().putInt("level", 3).putInt("xp", 700).putInt("coin", 1234).putString("language", "tr").commit();

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

        assertEquals("3", ((TextView) menu.findViewById(R.id.txtLevel)).getText().toString());
        assertEquals("700", ((TextView) menu.findViewById(R.id.txtXP)).getText().toString());
        assertEquals("1234", ((TextView) menu.findViewById(R.id.txtCoin)).getText().toString());
        ProgressBar pbXP = menu.findViewById(R.id.pbXP);
        assertEquals(1500, pbXP.getMax());
        assertEquals(700, pbXP.getProgress());
        assertTrue(menu.findViewById(R.id.imgRemoveAds).isShown());
    }
}
