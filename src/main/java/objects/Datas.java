/*
 * Holds the game's global mutable state in static fields. This covers settings flags, coin, level
 * and XP progress, timestamps for the daily reward, and per-category question lists for three
 * languages. Methods.getSharedData overwrites several of these from SharedPreferences, and the
 * defaults here apply until it runs. The question lists start empty and must be set up with
 * initializeQuestionLists before anything indexes them.
 */
package objects;

import java.util.ArrayList;
import java.util.EnumSet;

public class Datas {

    public static boolean hasRated = false, soundOn = true, askToRate = false, hasDailyReward = false, removedAds = false;
    public static String language = "";

    public static final int LEVEL1 = 500, LEVEL2 = 1000;
    public static final int DAILY_REWARD_COIN = 500, RATE_REWARD_COIN = 2000, COIN_CHEST_PRIZE = 1000;

    public static final int SECOND_CHANCE_PRICE = 500, CHANGE_QUESTION_PRICE = 250, LEVEL_UP_PRIZE = 250;

    public static final int COIN_CHEST_COUNT = 10;

    public static final int MENU_PAGE_ID = 1001, APPS_PAGE_ID = 1002, GAME_PAGE_ID = 1003;

    public static int level = 1, levelXP = 10, coin = 750, xp;
    public static long lastTimeInMilis, currentTimeInMilis;

    public static ArrayList<Integer> questionIndexes = new ArrayList<>();
    public static ArrayList<ArrayList<Question>> questionsListTR = new ArrayList<>();
    public static ArrayList<ArrayList<Question>> questionsListAZ = new ArrayList<>();
    public static ArrayList<ArrayList<Question>> questionsListEN = new ArrayList<>();

    /**
     * EnumSet iterates in declaration order, so element i is the constant whose getIndex() is i
     * (12 entries).
     */
    public static ArrayList<GameCategory> gameCategoryList = new ArrayList<>(EnumSet.allOf(GameCategory.class));

    public static void initializeQuestionLists() {
        questionsListTR.clear();
        questionsListEN.clear();
        questionsListAZ.clear();
        questionIndexes.clear();

        // Clears everything, then adds one empty list per language and a 0 index for each
        // category. Calling it again discards any questions already loaded.
        for (int i = 0; i < Datas.gameCategoryList.size(); i++) {
            questionsListTR.add(new ArrayList<Question>());
            questionsListEN.add(new ArrayList<Question>());
            questionsListAZ.add(new ArrayList<Question>());
            questionIndexes.add(0);
        }
    }
}
