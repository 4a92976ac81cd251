/*
 * Turns an image file into JPEG bytes for a share thumbnail: it first scales the image down to fit
 * a box, then lowers the quality or the size until the bytes fit a limit. imageCompress calls
 * itself on each scaled copy, and the finally block recycles the bitmap it was given. Decode or
 * I/O failures give null.
 */
package com.mirazo.one;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {

    //微信分享图片用的缩略图
    public static byte[] getWxThumb(String path) {
      // The limit is 32 KB, which is 32768 bytes, inside a 200 by 200 box.
      return getThumb(path, 32 * 1024, 200, 200);
    }

    private static byte[] getThumb(String path, int maxSize, double maxWidth, double maxHeight) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            return imageCompress(bitmap, maxSize, maxWidth, maxHeight);
        }catch (Exception ex) {
            Log.e("one", ex.toString());
            return null;
        }
    }

    private static byte[] imageCompress(Bitmap bitmap, int maxSize, double maxWidth, double maxHeight) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            if (maxWidth>0 || maxHeight>0) {
                double w_scale = 1;
                if (maxHeight > 0) w_scale = maxHeight / bitmap.getWidth();

                double h_scale = 1;
                if (maxWidth >0) h_scale = maxWidth / bitmap.getHeight();

                // For a 1000 by 500 image, w_scale is 200/1000 = 0.2 and h_scale is 200/500 = 0.4,
                // so scale 0.2 gives 200 by 100. A smaller image keeps scale 1 and is never
                // enlarged.
                double scale = Math.min(Math.min(w_scale, 1), Math.min(h_scale, 1));
                if (scale < 1) {
                    Matrix m = new Matrix();
                    m.postScale((float)scale, (float)scale);
                    // The scaled copy re-enters imageCompress, where it now fits the box, so the
                    // next call goes straight to compression.
                    return imageCompress(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false), maxSize, maxWidth, maxHeight);
                }
            }

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);//将图片压缩到流中
            byte[] result = output.toByteArray();
            // Quality 100 is tried first, and its bytes are returned as they are if they already
            // fit.
            if (result.length <= maxSize) {
                output.close();
                bitmap.recycle();
                return result;
            }

            output.reset();//重置输出流
            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, output);
            result = output.toByteArray();
            // If even quality 10 is too big, quality alone cannot help. Each side shrinks to 66%,
            // about 44% of the pixels, and the whole sequence restarts on the smaller copy.
            if (result.length >= maxSize) {
                Matrix m = new Matrix();
                m.postScale(0.66f, 0.66f);
                return imageCompress(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false), maxSize, maxWidth, maxHeight);
            }

            output.reset();//重置输出流
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
            result = output.toByteArray();
            if (result.length <= maxSize) {
                return result;
            }

            // Getting here means quality 10 fits but 90 does not, so 80, 70 and lower are tried
            // down to 10, and the loop stops at the first one that fits.
            int options = 80;//从80开始
            while (result.length > maxSize && options > 0) {
                output.reset(); //清空output,
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, output);//这里压缩options%，把压缩后的数据存放到output中
                result = output.toByteArray();
                options -= 10;//每次都减少10
            }
            return result;
        } catch (IOException e) {
            Log.e("one", e.toString());
            return null;
        } finally {
            try {
                bitmap.recycle();
                output.close();
            } catch (IOException ex) {
                Log.e("one", ex.toString());
            }
        }
    }
}
