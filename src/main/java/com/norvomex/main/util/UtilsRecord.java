package com.norvomex.main.util;

import android.media.AmrInputStream;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.model.WaveHeader;
import com.norvomex.main.task.FileUploadTask;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UtilsRecord {
    private static final String TAG = "UtilsRecord";

    private final static int MAIN_VIEW = 110;
    private AudioRecord mAudioRecord = null;
    private int minBuffSize;
    private short[] checkDbBuffer;
    private int checkDbBufferResult = 0;
    //取样率
    private static int SAMPLE_RATE_IN_HZ = 8000;
    private int dB = 0;

    private static UtilsRecord instance;
    public static UtilsRecord getInstance() {
        if(instance == null)
            instance = new UtilsRecord();
        return instance;
    }

    private UtilsRecord() {
    }

    private boolean isRecording = false;
    public void start(int timeLeft,String lessonId,String fileSeq) {
        canBeginWrite = false;
        haveHighSound = false;
        Log.i(TAG, "WriteFileRunnable4- " + needRecordSound);
        if(needRecordSound) {
            if(storageDirName == null) {
                String curTime = String.valueOf(System.currentTimeMillis() / 1000);
                storageDirName = timeLeft + "_" + lessonId + "_" + curTime + "_0_tmp";
                File dirfile = new File(AppConst.USER_FILES_FOLDER + storageDirName);
                Log.i(TAG + " ", "make dir--->" + storageDirName);
                dirfile.mkdir();
                storageFileNum = 0;
            }else{
                storageFileNum += 1;
            }
            storageFilePath = AppConst.USER_FILES_FOLDER + storageDirName + "/" + lessonId + "_" + storageFileNum + "_1_" + fileSeq + ".amr";
            Log.i(TAG + " ", "start record file--->" + storageFilePath);
        }else{
            storageDirName = null;
            storageFilePath =null;
            storageFileNum = 0;
        }
        if(mAudioRecord==null) {
            createAr();
        }
        if(!isRecording && mAudioRecord!=null) {
            try {
                Log.i(TAG + " ", "startRecording--->");
                mAudioRecord.startRecording();
                isRecording = true;
                checkDbBufferResult = 0;
                new Thread(new WriteFileRunnable()).start();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "UtilsRecord error1");
            }
        }
    }

    public int getdB(){
        if(mAudioRecord==null){
            return -2;
        }

        if(checkDbBufferResult==0)
            return -1;
        return dB;
    }

    private boolean canBeginWrite = false;
    public void startWriteData(){
        canBeginWrite = true;
    }

    private String storageDirName = null;
    private int storageFileNum = 0;
    private String storageFilePath = null;
    public void uploadAfterSuccessPlay(){
        final String storageDirNameTmp = storageDirName;
        AppConst.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(needRecordSound && storageDirNameTmp != null){
                    String storageDirNameTmpNew = storageDirNameTmp.replace("_tmp","");
                    BaseApplication.changeFileName(AppConst.USER_FILES_FOLDER+storageDirNameTmp,AppConst.USER_FILES_FOLDER+storageDirNameTmpNew);
                    FileUploadTask.getInstance().scanAndUpload();
                    storageDirName = null;
                    storageFilePath =null;
                    storageFileNum = 0;
                }
            }
        }, 1000);
    }

    public void prepareAmrStorage(){
        storageDirName = null;
        storageFilePath =null;
        storageFileNum = 0;
    }

    public void release(){
        isRecording = false;
        canBeginWrite = false;
        haveHighSound = false;
        try {
            if (mAudioRecord != null) {
                try {
                    mAudioRecord.stop();
                } finally {
                    mAudioRecord.release();
                    mAudioRecord = null;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG + " ", "UtilsRecord error2");
        }
    }

    public void stop(boolean isNeedStore){
        release();
        if(!isNeedStore){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        if (!TextUtils.isEmpty(storageFilePath)){
                            File file = new File(storageFilePath);
                            if (file.exists()){
                                Utils.clear(file);//不存放在磁盘
                                Thread.sleep(200);
                            }
                            storageFilePath = null;
                        }
                    }catch (Exception e){
                    }
                }
            }).start();
        }
    }

    /**转化成2进制*/
    private byte[] getBytes(short s) {
        byte[] buf = new byte[2];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = (byte) (s & 0x00ff);
            s >>= 8;
        }
        return buf;
    }

    private byte[] getBytesList(short s[], int n) {
        byte[] buf=new byte[n*2];
        for(int i=0;i<n;i++){
            buf[i] = (byte) (s[i/2] & 0x00ff);
            s[i/2] >>= 8;
            i++;
            buf[i] = (byte) (s[i/2] & 0x00ff);
        }
        return buf;
    }

    //获取录音器
    private void createAr(){
        //录音最小缓冲器大小
        minBuffSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        checkDbBuffer = new short[minBuffSize];
        Log.e("minBuffSize ", "createAr minBuffSize " + minBuffSize);
        try {
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffSize);
        }catch (Exception e) {
            e.printStackTrace();
            mAudioRecord = null;
        }
    }

    public static boolean needRecordSound = false;
    public boolean haveHighSound = false;
    private class WriteFileRunnable  implements Runnable{
        @Override
        public void run() {
            String tmppcmFilePath=null;
            DataOutputStream pcmOutput = null;
            FileOutputStream fos=null;
            BufferedOutputStream bos=null;
            if(storageFilePath != null)  {
                tmppcmFilePath = storageFilePath.replace(".amr", ".pcm");
                File tmpfile = new File(tmppcmFilePath);
                try{
                    tmpfile.createNewFile();
                    fos = new FileOutputStream(tmpfile);
                    bos = new BufferedOutputStream(fos);
                    pcmOutput = new DataOutputStream(bos);
                }catch(Exception e){
                    e.printStackTrace();
                    Log.e("WriteFileRunnable ", "WriteFileRunnable 1");
                    return;
                }
            }
            Log.e("WriteFileRunnable ", "WriteFileRunnable2- " + isRecording);
            int maxReader = 6553600/(minBuffSize*16);
            int reader = 0;
            short[] tmpBuffer = new short[minBuffSize];
            Log.i(TAG + " ", "isRecording--->" + isRecording);
            boolean isPreBufferAdd = false;
            boolean canFlush = false;
            while (isRecording) {
                try{
                    if (!isPreBufferAdd){
                        System.arraycopy(checkDbBuffer,0,tmpBuffer,0 ,minBuffSize);
                    }
                    //返回读取到的数据数量
                    checkDbBufferResult = mAudioRecord.read(checkDbBuffer, 0, minBuffSize);

                    //录音分贝
                    long sum = 0;
                    for (int i = 0; i < checkDbBuffer.length; i++) {
                        sum += checkDbBuffer[i] * checkDbBuffer[i];
                    }
                    int v = (checkDbBuffer.length > 0) ? (int) (sum / checkDbBuffer.length)  : 0;
                    if (v <= 1) {
                        dB = 0;
                    } else {
                        dB = (int)((float)Math.log10(v) * 10.0f);
                    }

                    //有录音数据保存文件
                    if (canBeginWrite && pcmOutput != null && reader <= maxReader) {
                        if(haveHighSound) {
                            canFlush = true;
                        }
                        if (!isPreBufferAdd ) {
                            for (int i = 0; i < tmpBuffer.length; i++) {
                                pcmOutput.write(getBytes(tmpBuffer[i]));
                            }
                            isPreBufferAdd = true;
                        }
                        int len = checkDbBufferResult;
                        for (int i = 0; i < len; i++) {
                            pcmOutput.write(getBytes(checkDbBuffer[i]));
                        }
                    }
                    reader +=1;

                }catch (Exception e){
                    e.printStackTrace();
                    checkDbBufferResult = 0;
                    Log.e(TAG + " ", "WriteFileRunnable error1 ");
                }
            }
            if (pcmOutput != null) {
                try{
                    pcmOutput.close();
                    if (bos != null){
                        bos.close();
                    }
                    if (fos != null){
                        fos.close();
                    }
                    Log.i(TAG + " ", "canFlush:" + canFlush+",recordCount:"+reader + ",maxRecordCount:" + maxReader);
                    if (canFlush && reader<=maxReader) {
                        Log.e(TAG + " ", "WriteFileRunnable convert ");
                        Thread.sleep(200);
                        String wavfilePath = storageFilePath.replace(".amr", ".wav");
                        Log.i(TAG + " ", "convertAudioFiles--->");
                        convertAudioFiles(tmppcmFilePath, wavfilePath);
                        Thread.sleep(200);
                        wav2amr(wavfilePath);
                        new File(tmppcmFilePath).delete();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG + " ", "WriteFileRunnable error2 ");
                }
            }
        }
    }

    public void wav2amr(String wavPath) throws IOException{
        AmrInputStream ais=new AmrInputStream(new FileInputStream(wavPath));
        OutputStream os=null;
        try {
        File f=new File(wavPath.replace(".wav", ".amr"));//转换为amr格式的声音文件
        f.createNewFile();
        os=new FileOutputStream(f);
        byte[] buffer=new byte[1024];
        int len=0;
        os.write('#');
        os.write('!');
        os.write('A');
        os.write('M');
        os.write('R');
        os.write('\n');
        while ((len=ais.read(buffer))>=0){
            os.write(buffer,0,len);
        }
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } finally {
                ais.close();
            }
        }
    }

    public static void convertAudioFiles(String inPath,String outPath) throws Exception{
        FileInputStream fin = new FileInputStream(inPath);
        FileOutputStream fout = null;
        try {
        fout = new FileOutputStream(outPath);
        byte []in=new byte[4096];
        int len=0;
        int count=0;
        len=fin.read(in);
        while(len!=-1){
            count+=len;
            len=fin.read(in);
        }
        fin.close();
        WaveHeader header=new WaveHeader();
        //由于不包括RIFF和WAV,所以是44-8=36
        header.fileLength=count+36;
        header.FmtHdrLeth=16;
        header.BitsPerSample=16;
        header.Channels=1;
        header.FormatTag=0x0001;
        header.SamplesPerSec=8000;
        header.BlockAlign=(short)(header.Channels*header.BitsPerSample/8);
        header.AvgBytesPerSec=  header.BlockAlign*header.SamplesPerSec;
        header.DataHdrLeth=count;
        byte[] h=header.getHeader();
        fout.write(h,0,h.length);
        fin=new FileInputStream(inPath);
        len=fin.read(in);
        while(len!=-1){
            fout.write(in,0,len);
            len=fin.read(in);
        }
        } finally {
            try {
                fin.close();
            } finally {
                if (fout != null) {
                    fout.close();
                }
            }
        }
        System.out.println("Convert OK!");
    }

}
