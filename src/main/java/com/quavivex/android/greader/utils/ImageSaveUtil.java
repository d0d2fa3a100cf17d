/*
 * Downloads an image through Picasso and writes it as a JPEG file in a given directory.
 * downloadAndSaveImage builds a target holding the URL, directory and base file name, registers it
 * in a static set and starts the load; Picasso then calls back onBitmapLoaded, which writes the
 * file, or onBitmapFailed. Either callback removes the target from the set, releasing it.
 */
package com.quavivex.android.greader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 下载图片并保存在本地的工具类
 * 
 *
 */
public class ImageSaveUtil {

    // Picasso holds a target only weakly: each is kept here until its image is saved or fails.
    private static final Set<Target> PENDING = new HashSet<Target>();

    /**
     * 下载图片并以jpg格式保存在本地
     * 
     * @param context
     * @param url 下载的地址
     * @param dir 保存的本地目录
     * @param fileName 本地保存的图片名字（不带后缀）
     */
    public static void downloadAndSaveImage(Context context, String url,
            String dir, String fileName) {
        // A null or empty URL starts no request and writes no file.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageSaveTarget target = new ImageSaveTarget(url, dir, fileName);
        RequestCreator requestCreator = Picasso.with(context).load(url);
        requestCreator.skipMemoryCache();
        // Targets rely on identity equality, so two requests for the same URL are separate
        // entries, each removed by its own callback.
        PENDING.add(target);
        requestCreator.into(target);
    }

    private static class ImageSaveTarget implements Target {

        private String url;
        private String saveDir;
        private String fileName;

        public ImageSaveTarget(String url, String saveDir, String fileName) {
            super();
            this.url = url;
            this.saveDir = saveDir;
            this.fileName = fileName;
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            PENDING.remove(this);

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap arg0, Picasso.LoadedFrom arg1) {
            PENDING.remove(this);
            // 保存图片
            File dirFile = new File(saveDir);
            // mkdirs also creates missing parents; a directory that cannot be made shows up as a
            // failure when the file is created.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            String downloadFileName = fileName + ".jpg";

            File myCaptureFile = new File(dirFile, downloadFileName);
            FileOutputStream fos = null;
            try {
                // An existing file with the same name is deleted and recreated, so a new download
                // replaces the old image; quality 100 is the highest JPEG setting.
                myCaptureFile.delete();
                myCaptureFile.createNewFile();
                fos = new FileOutputStream(myCaptureFile);

                // compress returns false when it cannot write; turning that into an IOException
                // routes it to the same log-and-delete handling as other write errors.
                if (!arg0.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    throw new IOException("Failed to write image " + myCaptureFile);
                }
                fos.flush();
            } catch (NullPointerException e) {
                Log.e("ImageSaveUtil", "Failed to save image from " + url, e);
                myCaptureFile.delete();
            } catch (FileNotFoundException e) {
                Log.e("ImageSaveUtil", "Failed to save image from " + url, e);
                myCaptureFile.delete();
            } catch (IOException e) {
                Log.e("ImageSaveUtil", "Failed to save image from " + url, e);
                myCaptureFile.delete();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Log.e("ImageSaveUtil", "Failed to save image from " + url, e);
                        myCaptureFile.delete();
                    }
                }
            }
        }
    }

}
