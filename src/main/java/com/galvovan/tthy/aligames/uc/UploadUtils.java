/*
 * Blocking and background network helpers built on HttpURLConnection with 10-second timeouts. get
 * reads a whole response into memory and is shared by downloadFile and saveImageToAlbum.
 * uploadFile and saveImageToAlbum start their own threads, while downloadFile runs on the caller's
 * thread. Failures are only logged, so callers get no result or error back.
 */
package com.galvovan.tthy.aligames.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载、头像上传、图片保存到相册
 */
public class UploadUtils {
    private static final String TAG = "UploadUtils";

    /**
     * 下载 url 的内容保存到 path（调用方已在子线程）
     */
    public static void downloadFile(String url, String path) {
        try {
            // The whole body is held in memory before the file is opened, so a failed download
            // leaves no file behind.
            byte[] data = get(url);
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The mkdirs result is not checked; if it fails, opening the file throws and the
                // error is logged.
                parent.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                // Closed in finally so a failed write still releases the file.
                out.close();
            }
            Log.d(TAG, "download " + url + " -> " + path);
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + url, e);
        }
    }

    /**
     * 在子线程把图片以 PNG POST 到 url
     */
    public static void uploadFile(Bitmap bitmap, final String url) {
        // 调用方随后会 recycle 图片，所以先在当前线程取出字节
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] data = png.toByteArray();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url);
                    try {
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "image/png");
                        OutputStream out = conn.getOutputStream();
                        out.write(data);
                        out.close();
                        // Reading the response code completes the request; the code is only
                        // logged, so a server error is not reported to the caller.
                        Log.d(TAG, "upload " + url + " -> " + conn.getResponseCode());
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "upload failed: " + url, e);
                }
            }
        }).start();
    }

    /**
     * 在子线程把图片存入相册：filePath 存在则用本地文件，否则从 url 下载
     */
    public static void saveImageToAlbum(final Context context, final String fileName, final String filePath,
                                        final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                // A local file is preferred; a null or missing filePath falls back to downloading
                // url.
                if (filePath != null && new File(filePath).exists()) {
                    bitmap = BitmapFactory.decodeFile(filePath);
                } else {
                    try {
                        byte[] data = get(url);
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    } catch (IOException e) {
                        Log.e(TAG, "download failed: " + url, e);
                        return;
                    }
                }
                // decodeFile and decodeByteArray return null when the bytes are not a decodable
                // image.
                if (bitmap == null) {
                    Log.e(TAG, "not an image: " + fileName);
                    return;
                }
                String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileName, fileName);
                Log.d(TAG, "save " + fileName + " to album -> " + uri);
            }
        }).start();
    }

    /**
     * GET url，返回回复内容
     */
    private static byte[] get(String url) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            // Any status other than 200, for example 204 or 404, becomes an IOException.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The read timeout applies to each wait for data, not to the whole transfer, so a slow but
        // steady download is not cut off.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        return conn;
    }
}
