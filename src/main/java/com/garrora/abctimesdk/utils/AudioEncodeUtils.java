package com.garrora.abctimesdk.utils;

import com.garrora.abctimesdk.impl.EncodeCompleteListener;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;

/**
 * 评测录音 wav 转 mp3（lame）
 */
public class AudioEncodeUtils {
    private static AudioEncodeUtils instance;

    private AudioEncodeUtils() {
    }

    public static AudioEncodeUtils getInstance() {
        if (instance == null) {
            synchronized (AudioEncodeUtils.class) {
                if (instance == null) {
                    instance = new AudioEncodeUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 子线程转码，完成后回调 onComplete(是否成功, mp3路径)
     */
    public void wavToMp3(final String wavPath, final String mp3Path, final EncodeCompleteListener listener) {
        new Thread() {
            @Override
            public void run() {
                boolean success;
                try {
                    encode(wavPath, mp3Path);
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }
                if (listener != null) {
                    listener.onComplete(success, mp3Path);
                }
            }
        }.start();
    }

    private static void encode(String wavPath, String mp3Path) throws IOException {
        File wavFile = new File(wavPath);
        byte[] wav = new byte[(int) wavFile.length()];
        FileInputStream in = new FileInputStream(wavFile);
        int read = 0;
        while (read < wav.length) {
            int n = in.read(wav, read, wav.length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        in.close();
        // 解析 RIFF 头里的 fmt 和 data 块
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        int channels = 1, sampleRate = 16000, bits = 16, dataOffset = -1, dataLen = 0;
        int pos = 12;
        while (pos + 8 <= wav.length) {
            String id = new String(wav, pos, 4, "US-ASCII");
            int size = header.getInt(pos + 4);
            if ("fmt ".equals(id)) {
                channels = header.getShort(pos + 10);
                sampleRate = header.getInt(pos + 12);
                bits = header.getShort(pos + 22);
            } else if ("data".equals(id)) {
                dataOffset = pos + 8;
                dataLen = Math.min(size, wav.length - dataOffset);
                break;
            }
            pos += 8 + size + (size & 1);
        }
        if (dataOffset < 0) {
            throw new IOException("no wav data: " + wavPath);
        }
        LameEncoder encoder = new LameEncoder(new AudioFormat(sampleRate, bits, channels, true, false),
                32, channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_STEREO, 5, false);
        FileOutputStream out = new FileOutputStream(mp3Path);
        try {
            int step = encoder.getPCMBufferSize();
            // lame 最坏情况：1.25 * 采样数 + 7200
            byte[] mp3 = new byte[step + 7200];
            for (int off = 0; off < dataLen; off += step) {
                int n = encoder.encodeBuffer(wav, dataOffset + off, Math.min(step, dataLen - off), mp3);
                out.write(mp3, 0, n);
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        } finally {
            encoder.close();
            out.close();
        }
    }
}
