/*
 * Data holder for one quiz question: its text, the correct answer, three other answers, a category
 * and a language id. The category is a GameCategory prize amount, not an index, since it is
 * compared with getValue(). getPrizeText and getCoin map the category and two flags to what the
 * player keeps. The jackpot flag overrides everything, the checkpoint flag uses three bands, and
 * otherwise the result comes from a per-category table.
 */
package objects;

public class Question {

    /**
     * QUESTION_COUNT equals the number of GameCategory levels.
     */
    public static final int QUESTION_SECONDS = 30, QUESTION_COUNT = 12;

    private String correctAnswer, question, answer2, answer3, answer4;

    private int category, lang;

    public int getLang() {
        return lang;
    }

    public void setLang(int id) {
        this.lang = id;
    }

    public String getQuestion() {
        return question;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public String getAnswer2() {
        return answer2;
    }

    public String getAnswer3() {
        return answer3;
    }

    public String getAnswer4() {
        return answer4;
    }

    public int getCategory() {
        return category;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setAnswer2(String answer2) {
        this.answer2 = answer2;
    }

    public void setAnswer3(String answer3) {
        this.answer3 = answer3;
    }

    public void setAnswer4(String answer4) {
        this.answer4 = answer4;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * Checkpoint bands: below 2000 gives " 0 ", 2000 to 29999 gives " 1.000 ", and 30000 or more
     * gives " 15.000 ". Otherwise the text is the previous level's amount, dot-grouped and padded
     * with spaces, which matches GameCategory.getPrize4Category. Example: category 7500 with both
     * flags false gives " 5.000 ". Category 500 or an unknown amount gives " 0 ".
     */
    public String getPrizeText(boolean isJackpotCategory, boolean isCheckPointCategory) {

        if (isJackpotCategory) {
            return " 1.000.000 ";
        } else if (isCheckPointCategory) {
            if (category < GameCategory.CATEGORY2000.getValue()) {
                return " 0 ";
            } else if (category < GameCategory.CATEGORY30000.getValue()) {
                return " 1.000 ";
            } else {
                return " 15.000 ";
            }
        } else {
            switch (category) {
                case 1000:
                    return " 500 ";
                case 2000:
                    return " 1.000 ";
                case 3000:
                    return " 2.000 ";
                case 5000:
                    return " 3.000 ";
                case 7500:
                    return " 5.000 ";
                case 15000:
                    return " 7.500 ";
                case 30000:
                    return " 15.000 ";
                case 60000:
                    return " 30.000 ";
                case 125000:
                    return " 60.000 ";
                case 250000:
                    return " 125.000 ";
                case 1000000:
                    return " 250.000 ";
                default:
                    return " 0 ";
            }
        }
    }

    /**
     * Follows the same branching as getPrizeText but returns coins: 2000 for the jackpot, 0, 2 or
     * 30 for the checkpoint bands, and otherwise a table value. Example: 7500 gives 8 and 1000000
     * gives 1000. Category 500 or an unknown amount gives 0.
     */
    public int getCoin(boolean isJackpotCategory, boolean isCheckPointCategory) {

        if (isJackpotCategory) {
            return 2000;
        } else if (isCheckPointCategory) {
            if (category < GameCategory.CATEGORY2000.getValue()) {
                return 0;
            } else if (category < GameCategory.CATEGORY30000.getValue()) {
                return 2;
            } else {
                return 30;
            }
        } else {
            switch (category) {
                case 1000:
                    return 1;
                case 2000:
                    return 2;
                case 3000:
                    return 3;
                case 5000:
                    return 5;
                case 7500:
                    return 8;
                case 15000:
                    return 15;
                case 30000:
                    return 30;
                case 60000:
                    return 60;
                case 125000:
                    return 125;
                case 250000:
                    return 250;
                case 1000000:
                    return 1000;
                default:
                    return 0;
            }
        }
    }
}
