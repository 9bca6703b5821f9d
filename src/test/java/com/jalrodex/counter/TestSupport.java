package com.jalrodex.counter;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What a device gives the app and Robolectric does not: decodable sounds.
 */
class TestSupport {

    /**
     * Registers the raw count sounds, as a device would decode them, so MediaPlayer.create finds
     * them.
     */
    static void registerSounds() {
        Context context = RuntimeEnvironment.getApplication();
        for (int id : new int[]{R.raw.increment_sound, R.raw.decrement_sound}) {
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(50, 0));
        }
    }
}
