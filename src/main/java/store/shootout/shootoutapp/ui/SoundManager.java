/*
 * Keeps one process-wide SoundPool and hands it to ResourceGetterSound when the singleton is
 * built. Weapon shot sounds are then played through that helper, with the volume capped at 100
 * percent.
 */
package store.shootout.shootoutapp.ui;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import store.shootout.shootoutapp.utilities.ResourceGetterSound;

public class SoundManager {

    SoundPool soundPool;
    public static SoundManager TheInstance = new SoundManager();

    private SoundManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            AudioAttributes attr = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            // At most three sounds play at once. Below Lollipop, the older constructor with the
            // music stream gives the same limit.
            soundPool = new SoundPool.Builder().setMaxStreams(3).setAudioAttributes(attr).build();
        }else{
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        }
        ResourceGetterSound.SetSoundPool(soundPool);
    }

    public void PlayWeaponShotSound(String source, double volume){
        volume = Math.min(volume,100); // Never more than 100%
        // Percent is scaled to the 0..1 range that the helper receives, so a volume of 150 becomes
        // 100 and then 1.0f.
        ResourceGetterSound.LoadSoundFromAssetOrFileOrWebAsync(source, (float)(volume/100.0));
    }

}
