/*
 * Plays the game's short sound effects through one shared SoundPool, honoring a global mute flag.
 * getInstance creates the single instance on its first call, and the constructor builds the pool
 * and loads every sample, storing each returned sample ID in a static field. Each play method
 * checks Datas.soundOn and, when it is true, plays its sample once at full volume and normal
 * speed. The first Context passed to getInstance is kept for the life of the instance; later
 * contexts are ignored.
 */
package objects;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.symera.kimmilyonerbilgiyarismasi.R;

public class SoundEffects {
    private Context mCtx;
    private static SoundEffects mInstance;
    private static int wrongSound;
    private static int correctSound;
    private static int audienceSound;
    private static int timesUpSound;
    private static int clickSound;
    private static int halfSound;
    private static int selectedSound;
    private static int earnCoinSound;
    private static int twoAnswerSound;
    private static int singleClockSound;
    private static int levelUpSound;
    private static int newQuestionSound;
    private static int phoneSound;
    private SoundPool sound;
    private AudioAttributes audio;

    private SoundEffects(Context context) {
        mCtx = context;
        // AudioAttributes and SoundPool.Builder exist only from API 21. Newer devices get MAX
        // streams tagged as game sonification, while older ones get the deprecated constructor
        // with 6 streams on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            audio = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            sound = new SoundPool.Builder()
                    .setMaxStreams(MAX)
                    .setAudioAttributes(audio)
                    .build();
        } else {
            sound = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        }

        // load works asynchronously and returns a sample ID at once; a play call made before the
        // sample finishes decoding produces no sound.
        wrongSound = sound.load(context, R.raw.wrong23, 1);
        correctSound = sound.load(context, R.raw.correct_answer2, 1);
        audienceSound = sound.load(context, R.raw.audience2, 1);
        timesUpSound = sound.load(context, R.raw.times_up, 1);
        earnCoinSound = sound.load(context, R.raw.coin, 1);
        clickSound = sound.load(context, R.raw.click, 1);
        halfSound = sound.load(context, R.raw.half1, 1);
        newQuestionSound = sound.load(context, R.raw.new_question3, 1);
        phoneSound = sound.load(context, R.raw.phone5, 1);
        selectedSound = sound.load(context, R.raw.selected5, 1);
        singleClockSound = sound.load(context, R.raw.single_clock_tick5, 1);
        twoAnswerSound = sound.load(context, R.raw.two_answer2, 1);
        levelUpSound = sound.load(context, R.raw.l3, 1);

    }

    /**
     * This is synchronized so two threads racing on the first call cannot build two pools and load
     * the samples twice.
     */
    public static synchronized SoundEffects getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SoundEffects(context);
        }
        return mInstance;
    }

    final int MAX = 13;

    public void levelUpSound() {
        if (Datas.soundOn) {
            // The arguments are left and right volume, priority, loop count (0 plays once) and
            // rate 1.0. levelUp, earnCoin and timesUp use priority 1, so when every stream is busy
            // they are less likely to be cut off than the priority-0 effects below.
            sound.play(levelUpSound, 1, 1, 1, 0, 1);
        }
    }

    public void earnCoinSound() {
        if (Datas.soundOn) {
            sound.play(earnCoinSound, 1, 1, 1, 0, 1);
        }
    }

    public void timesUpSound() {
        if (Datas.soundOn) {
            sound.play(timesUpSound, 1, 1, 1, 0, 1);
        }

    }
    public void twoAnswerSound() {
        if (Datas.soundOn) {
            // From here down priority is 0, the lowest, so these sounds are the first dropped or
            // stopped when the pool runs out of streams.
            sound.play(twoAnswerSound, 1, 1, 0, 0, 1);
        }

    }

    public void wrongSound() {
        if (Datas.soundOn) {
            sound.play(wrongSound, 1, 1, 0, 0, 1);
        }
    }

    public void correctSound() {
        if (Datas.soundOn) {
            sound.play(correctSound, 1, 1, 0, 0, 1);
        }

    }

    public void audienceSound() {
        if (Datas.soundOn) {
            sound.play(audienceSound, 1, 1, 0, 0, 1);
        }

    }

    public void clickSound() {
        if (Datas.soundOn) {
            sound.play(clickSound, 1, 1, 0, 0, 1);
        }

    }

    public void halfSound() {
        if (Datas.soundOn) {
            sound.play(halfSound, 1, 1, 0, 0, 1);
        }

    }

    public void newQuestionSound() {
        if (Datas.soundOn) {
            sound.play(newQuestionSound, 1, 1, 0, 0, 1);
        }

    }

    public void phoneSound() {
        if (Datas.soundOn) {
            sound.play(phoneSound, 1, 1, 0, 0, 1);
        }

    }

    public void singleClockSound() {
        if (Datas.soundOn) {
            sound.play(singleClockSound, 1, 1, 0, 0, 1);
        }
    }

    public void selectedSound() {
        if (Datas.soundOn) {
            sound.play(selectedSound, 1, 1, 0, 0, 1);
        }

    }


}
