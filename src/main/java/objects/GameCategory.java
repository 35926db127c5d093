/*
 * Lists the twelve prize levels in ascending order, each with its amount and a zero-based index
 * equal to its position. getPrize4Category returns the amount of the level just below a given
 * amount.
 */
package objects;

public enum GameCategory {
    CATEGORY500(500, 0),
    CATEGORY1000(1000, 1),
    CATEGORY2000(2000, 2),
    CATEGORY3000(3000, 3),
    CATEGORY5000(5000, 4),
    CATEGORY7500(7500, 5),
    CATEGORY15000(15000, 6),
    CATEGORY30000(30000, 7),
    CATEGORY60000(60000, 8),
    CATEGORY125000(125000, 9),
    CATEGORY250000(250000, 10),
    CATEGORY1000000(1000000, 11);

    private int value, index;

    GameCategory(int val, int index) {
        this.index = index;
        this.value = val;
    }

    public int getValue() {
        return this.value;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Example: 2000 returns 1000. 500 returns 0 because i > 0 excludes the first level. An amount
     * that matches no level also returns 0.
     */
    public static int getPrize4Category(int val) {
        for (int i = 0; i < values().length; i++) {
            if (GameCategory.values()[i].getValue() == val && i > 0) {
                return GameCategory.values()[i - 1].getValue();
            }
        }
        return 0;
    }
}
