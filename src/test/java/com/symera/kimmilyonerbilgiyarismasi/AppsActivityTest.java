/*
 * Checks the other-apps screen in two cases. Opened from the menu with the server running, it
 * lists the server's apps, and tapping a row opens that app's store address. With the server
 * stopped, it shows a problem dialog whose OK closes the screen.
 */
package com.symera.kimmilyonerbilgiyarismasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;

public class AppsActivityTest extends AppTestBase {

    private AppsActivity openFromMenu() {
        // Going through the menu checks that its button really starts AppsActivity, and the test
        // then opens the screen with that exact intent.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.btnOtherApps).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(AppsActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheServersAppsAndOpensARowsUrl() {
        AppsActivity apps = openFromMenu();
        RecyclerView list = apps.findViewById(R.id.rvAppList);

        // The adapter is set only after the list arrives from the network, so the test polls for
        // it.
        idleUntil(() -> list.getAdapter() != null);
        // RecyclerView creates row views only during layout, so getChildAt would return null
        // without this; an 800 px height leaves room for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Kelime Avı", ((TextView) list.getChildAt(0).findViewById(R.id.txtName)).getText().toString());
        assertEquals("Sayı Bulmaca", ((TextView) list.getChildAt(1).findViewById(R.id.txtName)).getText().toString());
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.numberpuzzle", intent.getDataString());
    }

    @Test
    public void serverDownShowsTheProblemDialogWhoseOkCloses() throws Exception {
        server.stop();
        // A listening socket passes the connection check, while the stopped server makes the list
        // request itself fail.
        try (ServerSocket network = new ServerSocket(0)) {
            System.setProperty("internet_check_port", String.valueOf(network.getLocalPort()));
            AppsActivity apps = Robolectric.buildActivity(AppsActivity.class).setup().get();

            idleUntil(() -> latestDialog() != null && latestDialog().isShowing());
            Dialog dialog = latestDialog();
            assertEquals(apps.getString(R.string.title_problem_occured), ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
            dialog.findViewById(R.id.btnOK).performClick();
            assertTrue(apps.isFinishing());
        }
    }
}
