package com.norvomex.main.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.norvomex.main.AppConst;
import com.norvomex.main.GameTestCase;
import com.norvomex.main.Norvomex;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SoundUtilTest extends GameTestCase {

    @Test
    public void soundsPlayToTheirEndAndStopWhenTold() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // 1 s each
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Norvomex main = startLoggedIn();
        Application app = RuntimeEnvironment.getApplication();

        // the background music: started with the game, as Android starts the service; stopped with the Activity
        Intent bg = shadowOf(app).getNextStartedService();
        assertEquals(BgsoundService.class.getName(), bg.getComponent().getClassName());
        ServiceController<BgsoundService> service = Robolectric.buildService(BgsoundService.class, bg).create().startCommand(0, 1);
        ShadowMediaPlayer music = players.get(players.size() - 1);
        idle(5000);
        assertTrue(music.isReallyPlaying());

        String sd = AppConst.SD + "sounds/";
        SoundUtil.getInstance().playSound(sd + "a.mp3," + sd + "b.mp3", "words");
        idle(1500);
        assertFalse(gameTold("playSoundFinish(\"words\")"));
        idle(1000);
        assertTrue(gameTold("playSoundFinish(\"words\")"));

        SoundUtil.getInstance().playSound(sd + "c.mp3", "story");
        main.stop();
        idle(2000);
        assertFalse(gameTold("playSoundFinish(\"story\")"));

        JavaUtil.getInstance2().playMusic(sd + "click.mp3");
        idle(10);
        ShadowMediaPlayer click = players.get(players.size() - 1);
        assertEquals(State.STARTED, click.getState());
        assertEquals(DataSource.toDataSource(sd + "click.mp3"), click.getDataSource());

        AudioPlayerController.getInstance().setMusicUrls(Arrays.asList(sd + "name.mp3")); // the baby's name, as the user centre plays it
        AudioPlayerController.getInstance().playNextMusic();
        ShadowMediaPlayer name = players.get(players.size() - 1);
        main.pauseSound();
        assertEquals(State.END, name.getState());

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        assertEquals(BgsoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(State.END, music.getState());
    }
}
