/*
 * Scales views laid out for one screen to the current one by multiplying their margins, sizes and
 * text size by AppConst.X_DENSITY and Y_DENSITY. Horizontal values use X and vertical values use
 * Y, and a bitmask selects which fields change. A separate helper saves a bitmap as a timestamped
 * JPEG in DCIM and asks the media scanner to index it.
 */
package com.norvomex.main.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvomex.main.AppConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class JeffUtils {
    /**
     * Applies the full scaling to every view returned by Utils.getAllChildViews.
     */
    public static void adaptationLayer(View v) {
        List<View> allV = Utils.getAllChildViews(v);
        for (View view : allV) {
            // 63: scale all margins and both sizes
            scalParamFix(view, 63);
        }
    }

    /**
     * Bits of type: 1 is left margin, 2 is top, 4 is right, 8 is bottom, 16 is width and 32 is
     * height. For example, type 5 scales only the left and right margins.
     */
    public static void scalParamFix(View sV, int type) {
        if (null == sV) {
            return;
        }
     // The view must have MarginLayoutParams; other params types fail this cast.
     ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) sV.getLayoutParams();
        if ((type & 1) == 1) {
            layoutParams.leftMargin = getWide(layoutParams.leftMargin);
        }
        if ((type & 4) == 4) {
            layoutParams.rightMargin = getWide(layoutParams.rightMargin);
        }
        if ((type & 2) == 2) {
            layoutParams.topMargin = getHeight(layoutParams.topMargin);
        }
        if ((type & 8) == 8) {
            layoutParams.bottomMargin = getHeight(layoutParams.bottomMargin);
     }
        if ((type & 16) == 16) {
         // A view whose width equals its height gets its width scaled by Y, so it stays square.
         // For example, 100x100 with X 1.5 and Y 1.2 becomes 120x120.
         if(layoutParams.width == layoutParams.height){
          layoutParams.width = getHeight(layoutParams.height);
         }else{
          layoutParams.width = getWide(layoutParams.width);
         }
        }
        if ((type & 32) == 32) {
            layoutParams.height = getHeight(layoutParams.height);
        }

        // Text size is scaled for every TextView whatever the type bits are, so each call
        // multiplies the size again.
        final TextView view = convertView(sV);
        if(view != null){
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() * AppConst.X_DENSITY);
        }
    }

    private static TextView convertView(View sV) {
        if (sV instanceof TextView)
            return (TextView) sV;
        return null;
    }

    /**
     * 0, WRAP_CONTENT and MATCH_PARENT are returned unchanged. Scaled results between 0 and 1
     * become 1, so small sizes do not vanish; other results are truncated. For example, 3 at 0.3
     * gives 1, and 10 at 1.55 gives 15.
     */
    private static int getWide(int cc) {
        if (cc == 0 || cc == ViewGroup.LayoutParams.WRAP_CONTENT || cc == ViewGroup.LayoutParams.MATCH_PARENT) {
            return cc;
        }
        float lc = (cc * AppConst.X_DENSITY);
        if (lc < 1 && lc > 0) {
            return 1;
        }
        return (int) lc;
    }

    /**
     * Same rules as getWide, but it scales by Y_DENSITY.
     */
    private static int getHeight(int cc) {
        if (cc == 0 || cc == ViewGroup.LayoutParams.WRAP_CONTENT || cc == ViewGroup.LayoutParams.MATCH_PARENT) {
            return cc;
        }
        float lc = (cc * AppConst.Y_DENSITY);
        if (lc < 1 && lc > 0.0) {
            return 1;
        }
        return (int) lc;
    }

    /**
     * Writes IMG_yyyyMMdd_HHmmss.jpg at JPEG quality 90. Any exception returns before the scan
     * broadcast and the toast. mContext must be an Activity, because the success toast is posted
     * through its runOnUiThread.
     */
    public static void saveBmp2Gallery(Bitmap bitmap, String bitName, final Context mContext) {
        FileOutputStream fileOutputStream = null;
        String file = null;
        File file1 = null;
        try {
            String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE).format(new Date());
            file1 =  new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator + "IMG_" + name + ".jpg");

            file = file1.toString();
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
        } catch (Exception e) {
            e.getStackTrace();
            return;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Asks the media scanner to index the new file so gallery apps can show it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file1);
        intent.setData(uri);
        mContext.sendBroadcast(intent);

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show("图片保存成功");
            }
        });
    }
}
