package com.norvomex.main.util;

import static org.junit.Assert.*;

import android.media.MediaFormat;

import com.norvomex.main.AppConst;
import com.norvomex.main.GameTestCase;
import com.norvomex.main.Norvomex;

import org.junit.Test;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;

public class SoundMonitUtilTest extends GameTestCase {
    static volatile short level; // the microphone's loudness

    @Test
    public void theMicrophoneIsHeardRecordedAndUploaded() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] a, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    a[offset + i] = (short) (i % 2 == 0 ? level : -level);
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                }
                return size;
            }
        });
        Norvomex main = startLoggedIn();
        level = 3000;
        SoundMonitUtil.getInstance().start(5, "apple", "xbl");
        waitFor("a loud sound", () -> gameTold("acceptedVoice(3)"));
        level = 10;
        waitFor("its end", () -> gameTold("acceptedVoice(2)"));
        SoundMonitUtil.getInstance().start(5, "apple", "xbl");
        waitFor("7 s with nothing loud", () -> gameTold("acceptedVoice(0)"));

        // the platform's AMR encoder: a stand-in that passes the samples through
        MediaFormat amr = new MediaFormat();
        amr.setString(MediaFormat.KEY_MIME, "audio/3gpp");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("amrnb.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(amr).setIsEncoder(true).build()).build());
        ShadowMediaCodec.addEncoder("audio/3gpp", new ShadowMediaCodec.CodecConfig(320, 320, (in, out) -> out.put(in)));
        UtilsRecord.needRecordSound = true; // the game's switch: nothing in Java sets it
        level = 3000;
        main.prepareAmrStorage();
        main.startRecord(5, "301", "1");
        Thread.sleep(500);
        main.stopRecord(true);
        File[] dirs = new File(AppConst.USER_FILES_FOLDER).listFiles();
        assertEquals(1, dirs.length);
        File amrFile = new File(dirs[0], "301_0_1_1.amr");
        waitFor("the recording encoded", () -> amrFile.length() > 6 && new File(dirs[0], "301_0_1_1.wav").length() > 44);
        main.uploadAfterSuccessPlay();
        waitFor("the upload", () -> stub("GET", "game").contains("301_0_1_1.amr"));
        waitFor("the folder gone", () -> new File(AppConst.USER_FILES_FOLDER).list().length == 0);
    }
}
