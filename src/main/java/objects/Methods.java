/*
 * Static helpers shared by the activities. They cover a connectivity check that starts the current
 * page's data download, two one-button error dialogs, SharedPreferences reads and writes of Datas
 * fields, the daily reward check, locale setup and the level XP formula. pageId and context are
 * shared state. Before calling checkInternet, the caller must set them to the current activity,
 * because onPostExecute casts context to the activity class that matches pageId. sharedPrefs and
 * editor are opened lazily on first use by any reader or writer.
 */
package objects;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.symera.kimmilyonerbilgiyarismasi.AppsActivity;
import com.symera.kimmilyonerbilgiyarismasi.GameActivity;
import com.symera.kimmilyonerbilgiyarismasi.MenuActivity;
import com.symera.kimmilyonerbilgiyarismasi.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Locale;

public class Methods {
    /**
     * Compared against Datas.MENU_PAGE_ID, APPS_PAGE_ID and GAME_PAGE_ID to choose which activity
     * class context is cast to.
     */
    public static int pageId;
    /**
     * Filled together by openSharedPrefs; each writer then commits with apply, which writes
     * asynchronously.
     */
    static SharedPreferences sharedPrefs;
    static SharedPreferences.Editor editor;

    /**
     * Overwritten by both dialog methods. InternetCheck reads it when the check completes, not
     * when it starts, so the context current at that moment receives the result.
     */
    public static Context context;

    /**
     * The socket check runs on a background thread and its result is handled on the UI thread in
     * onPostExecute. decideToGoOn is stored as the task's connection field.
     */
    public static void checkInternet(boolean decideToGoOn, boolean getData) {
        new InternetCheck(decideToGoOn, getData).execute();
    }

    // Checks connectivity by opening a TCP connection to a public DNS server
    public static class InternetCheck extends AsyncTask<Void, Void, Boolean> {
        boolean connection, getData;

        public InternetCheck(boolean connection, boolean getData) {
            this.connection = connection;
            this.getData = getData;
        }

        /**
         * Reachability is a TCP connect with a 1500 ms timeout. Any IOException,
         * including a timeout, counts as offline. Host and port are the system properties
         * internet_check_host and internet_check_port, 8.8.8.8 and 53 unless set.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                Socket socket = new Socket();
                SocketAddress socketAddress = new InetSocketAddress(System.getProperty("internet_check_host", "8.8.8.8"),
                        Integer.getInteger("internet_check_port", 53));

                socket.connect(socketAddress, 1500);
                socket.close();

                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean internet) {

            // When online, the menu and apps pages always start their download, and the game page
            // starts one only when getData is set. When offline, only the game page reacts, with a
            // no-connection dialog whose button reruns this check. This repeats until a connection
            // is found.
            if (internet) {
                if (Methods.pageId == Datas.MENU_PAGE_ID) {
                    ((MenuActivity) Methods.context).HttpGET(Methods.context.getResources().getString(R.string.data_link));
                }
                else if (Methods.pageId == Datas.APPS_PAGE_ID) {
                    ((AppsActivity) Methods.context).HttpGET(Methods.context.getResources().getString(R.string.other_apps_link));
                }
                else if (Methods.pageId == Datas.GAME_PAGE_ID) {
                    if (getData) {
                        ((GameActivity) Methods.context).HttpGET(Methods.context.getResources().getString(R.string.data_link));
                    }
                }
            } else {
                if (Methods.pageId == Datas.GAME_PAGE_ID) {
                    // Passing true for connection selects the no-internet texts and the retry
                    // behaviour of the button.
                    showNoConnectionDialog(Methods.context, true, true, getData);
                }
            }
        }
    }

    /**
     * If connection is true, the dialog shows no-internet texts and OK dismisses it and reruns
     * checkInternet with the same flags. Otherwise it shows problem texts and OK finishes the
     * activity, so ctx must be an Activity. The dialog cannot be cancelled, so only the button
     * closes it. context is replaced so that a retry's result goes to this activity.
     */
    public static void showNoConnectionDialog(final Context ctx, final boolean connection, final boolean decideToGoOn, final boolean getData) {

        context = ctx;

        Typeface typeface = Typeface.createFromAsset(ctx.getAssets(), "Montserrat-Regular.ttf");
        Typeface typefaceSemiBold = Typeface.createFromAsset(context.getAssets(), "Montserrat-SemiBold.ttf");
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_one_button);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtText = dialog.findViewById(R.id.txtText);
        txtText.setGravity(Gravity.CENTER);
        Button btnOK = dialog.findViewById(R.id.btnOK);

        if (connection) {
            txtTitle.setText(context.getResources().getString(R.string.title_no_internet_connection));
            txtText.setText(context.getResources().getString(R.string.text_no_internet_connection));
            btnOK.setText(context.getResources().getString(R.string.button_text_no_internet_connection));
        } else {
            txtTitle.setText(context.getResources().getString(R.string.title_problem_occured));
            txtText.setText(context.getResources().getString(R.string.text_problem_occured));
            btnOK.setText(context.getResources().getString(R.string.button_problem_occured));
        }

        txtTitle.setTypeface(typefaceSemiBold);
        txtText.setTypeface(typeface);
        btnOK.setTypeface(typefaceSemiBold);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connection) {
                    dialog.dismiss();
                    checkInternet(decideToGoOn, getData);
                } else {
                    dialog.dismiss();
                    ((Activity) context).finish();
                }
            }
        });

        dialog.show();

        // On the game page the dialog is also kept in GameActivity.openDialog.
        if (pageId == Datas.GAME_PAGE_ID) {
            GameActivity.openDialog = dialog;
        }
    }

    /**
     * Uses the same layout as the problem branch of showNoConnectionDialog, with fixed texts. OK
     * finishes the activity, so ctx must be an Activity or the cast throws ClassCastException.
     */
    public static void somethingWentWrongDialog(Context ctx) {
        context = ctx;

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Montserrat-Regular.ttf");
        Typeface typefaceSemiBold = Typeface.createFromAsset(context.getAssets(), "Montserrat-SemiBold.ttf");
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_one_button);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtText = dialog.findViewById(R.id.txtText);
        txtText.setGravity(Gravity.CENTER);
        Button btnOK = dialog.findViewById(R.id.btnOK);

        txtTitle.setText(context.getResources().getString(R.string.title_problem_occured));
        txtText.setText(context.getResources().getString(R.string.text_problem_occured));
        btnOK.setText(context.getResources().getString(R.string.button_problem_occured));

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });

        txtTitle.setTypeface(typefaceSemiBold);
        txtText.setTypeface(typeface);
        btnOK.setTypeface(typefaceSemiBold);

        dialog.show();
    }

    public static void openSharedPrefs(Context context) {
        // The file name comes from a string resource. The editor is kept and reused by every
        // writer below.
        sharedPrefs = context.getSharedPreferences(context.getResources().getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);
        editor = sharedPrefs.edit();
    }

    /**
     * Each key falls back to the current Datas value when absent, so a first launch keeps the
     * defaults. levelXP is not stored; it is recomputed from the loaded level.
     */
    public static void getSharedData(Context context) {
        if (sharedPrefs == null || editor == null) {
            openSharedPrefs(context);
        }

        Datas.soundOn = sharedPrefs.getBoolean(context.getResources().getString(R.string.shared_preferences_sound_key), Datas.soundOn);
        Datas.hasRated = sharedPrefs.getBoolean(context.getResources().getString(R.string.shared_preferences_rate_key), Datas.hasRated);
        Datas.language = sharedPrefs.getString(context.getResources().getString(R.string.shared_preferences_lang_key), Datas.language);
        Datas.coin = sharedPrefs.getInt(context.getResources().getString(R.string.shared_preferences_coin_key), Datas.coin);

        Datas.level = sharedPrefs.getInt(context.getResources().getString(R.string.shared_preferences_level_key), Datas.level);
        // Example: a stored level 3 gives 500 + 1000 = 1500.
        Datas.levelXP = calcualteLevelXP(Datas.level);
        Datas.xp = sharedPrefs.getInt(context.getResources().getString(R.string.shared_preferences_xp_key), Datas.xp);

        Datas.lastTimeInMilis = sharedPrefs.getLong(context.getResources().getString(R.string.shared_preferences_time_key), Datas.lastTimeInMilis);
    }

    /**
     * This and the writers below take their values from the Datas fields, not from parameters, so
     * the caller must update Datas first.
     */
    public static void setSound(Context context) {
        if (sharedPrefs == null || editor == null) {
            openSharedPrefs(context);
        }

        editor.putBoolean(context.getResources().getString(R.string.shared_preferences_sound_key), Datas.soundOn);
        editor.apply();
    }

    public static void setRated(Context context) {
        if (sharedPrefs == null || editor == null) {
            openSharedPrefs(context);
        }

        editor.putBoolean(context.getResources().getString(R.string.shared_preferences_rate_key), Datas.hasRated);
        editor.apply();
    }

    public static void setLanguage(Context context) {
        if (sharedPrefs == null || editor == null) {
            openSharedPrefs(context);
        }

        editor.putString(context.getResources().getString(R.string.shared_preferences_lang_key), Datas.language);
        editor.apply();
    }

    public static void updateLevel(Context context) {
        if (sharedPrefs == null || editor == null) {
            openSharedPrefs(context);
        }

        editor.putInt(context.getResources().getString(R.string.shared_preferences_level_key), Datas.level);
        editor.putInt(context.getResources().getString(R.string.shared_preferences_xp_key), Datas.xp);
        editor.apply();
    }

    public static void updateCoin(Context context) {
        if (sharedPrefs == null || editor == null) {
            openSharedPrefs(context);
        }

        editor.putInt(context.getResources().getString(R.string.shared_preferences_coin_key), Datas.coin);
        // Saving coins also saves the current XP.
        editor.putInt(context.getResources().getString(R.string.shared_preferences_xp_key), Datas.xp);
        editor.apply();
    }

    /**
     * The caller must set Datas.currentTimeInMilis beforehand. The reward flag is set when no time
     * is stored (0) or when at least a day has passed. Example: last 1,000,000 and current
     * 87,400,000 differ by exactly 86,400,000, which grants the reward. The new time is saved at
     * once, so a second call within the day does not grant it again. This method never sets
     * hasDailyReward back to false.
     */
    public static void hasDailyReward(Context context) {
        if (sharedPrefs == null) {
            openSharedPrefs(context);
        }

        Datas.lastTimeInMilis = sharedPrefs.getLong(context.getResources().getString(R.string.shared_preferences_time_key), Datas.lastTimeInMilis);

        if (Datas.lastTimeInMilis == 0 || (Datas.currentTimeInMilis - Datas.lastTimeInMilis >= 86400 * 1000L)) {
            Datas.hasDailyReward = true;

            editor.putLong(context.getResources().getString(R.string.shared_preferences_time_key), Datas.currentTimeInMilis);
            editor.apply();
        }
    }

    public static void setLanguage4Activity(Context context) {
        // Changes both the JVM default Locale and the configuration of the given context's
        // resources.
        Locale myLocale = new Locale(Datas.language);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.setLocale(myLocale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Fibonacci-like growth starting from LEVEL1 and LEVEL2: level 1 gives 500, 2 gives 1000, 3
     * gives 1500, 4 gives 2500 and 5 gives 4000. For a level of 0 or below the loop never runs and
     * the result is 0. Very high levels overflow int and wrap around.
     */
    public static int calcualteLevelXP(int level) {
        int a = Datas.LEVEL1, b = Datas.LEVEL2, c = 0;

        if (level == 1) {
            return a;
        } else if (level == 2) {
            return b;
        }

        // a and b hold the previous two values, and each step shifts them forward by one.
        for (int i = 3; i <= level; i++) {
            c = a + b;
            a = b;
            b = c;
        }

        return c;
    }
}
