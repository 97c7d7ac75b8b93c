package com.norvomex.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.dorronex.xblwjk.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 截取图片: 按 aspectX:aspectY 从中间截取, 确定后存为宝宝头像并发出 RECEIVE_CLIP_HEADIMG
 */
public class Clipimage extends BaseActivity {

    private static final int MAX_SIDE = 600;//截取后的最大边长
    private Bitmap clipBitmap;

    public static Builder prepare() {
        return new Builder();
    }

    public static class Builder {
        private int aspectX = 1;
        private int aspectY = 1;
        private String inputPath;

        public Builder aspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        public Builder aspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }

        public Builder inputPath(String inputPath) {
            this.inputPath = inputPath;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, Clipimage.class);
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
            intent.putExtra("inputPath", inputPath);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clipimage);
        Intent intent = getIntent();
        clipBitmap = clip(intent.getStringExtra("inputPath"), intent.getIntExtra("aspectX", 1), intent.getIntExtra("aspectY", 1));
        if (clipBitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_clip)).setImageBitmap(clipBitmap);
        findViewById(R.id.tv_clip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_clip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** 从图片中间截取 aspectX:aspectY 的部分 */
    private Bitmap clip(String path, int aspectX, int aspectY) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap src = BitmapFactory.decodeFile(path, options);
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = width * aspectY / aspectX;
        if (height > src.getHeight()) {
            height = src.getHeight();
            width = height * aspectX / aspectY;
        }
        Bitmap clip = Bitmap.createBitmap(src, (src.getWidth() - width) / 2, (src.getHeight() - height) / 2, width, height);
        if (Math.max(width, height) > MAX_SIDE) {
            clip = Bitmap.createScaledBitmap(clip, width * MAX_SIDE / Math.max(width, height), height * MAX_SIDE / Math.max(width, height), true);
        }
        return clip;
    }

    private void save() {
        try {
            File file = new File(AppConst.MENU_INFO_DIRECTORY + AppConst.BABY_HEAD_NAME);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            clipBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_CLIP_HEADIMG));
        } catch (Exception e) {
            LogUtil.e("XBLTV_BASE", "clip image save failed: " + e);
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
