// Stand-in for PRDownloader (not served here): a real HTTP download on a background thread.
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PRDownloader {
    /**
     * This stub does nothing here, whereas the real PRDownloader sets up its configuration in
     * initialize.
     */
    public static void initialize(Context context) {}

    public static Request download(String url, String dirPath, String fileName) {
        return new Request(url, dirPath, fileName);
    }

    /** Downloads url into dirPath/fileName; the callbacks run on the main thread. Nothing pauses or cancels it. */
    public static class Request {
        private final String url, dirPath, fileName;
        private final Handler main = new Handler(Looper.getMainLooper());
        private OnStartOrResumeListener onStart;
        private OnProgressListener onProgress;

        Request(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public Request build() { return this; }

        public Request setOnStartOrResumeListener(OnStartOrResumeListener listener) {
            onStart = listener;
            return this;
        }

        /**
         * This stub ignores the pause and cancel listeners and never pauses or cancels, whereas
         * PRDownloader calls these listeners.
         */
        public Request setOnPauseListener(OnPauseListener listener) { return this; }

        public Request setOnCancelListener(OnCancelListener listener) { return this; }

        public Request setOnProgressListener(OnProgressListener listener) {
            onProgress = listener;
            return this;
        }

        public int start(final OnDownloadListener listener) {
            new Thread() {
                public void run() {
                    final boolean done = fetch();
                    main.post(new Runnable() {
                        public void run() {
                            if (done)
                                listener.onDownloadComplete();
                            else
                                listener.onError(new Error());
                        }
                    });
                }
            }.start();
            // This stub uses only the URL's hash as the id, whereas PRDownloader also folds the
            // folder and the file name into it.
            return url.hashCode();
        }

        // Writes to a .part file renamed once whole, so a failure leaves no partial file behind.
        private boolean fetch() {
            File part = new File(dirPath, fileName + ".part");
            try {
                if (onStart != null)
                    main.post(new Runnable() {
                        public void run() { onStart.onStartOrResume(); }
                    });
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() / 100 != 2)
                    return false;
                final long total = connection.getContentLengthLong();
                new File(dirPath).mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[64 * 1024];
                    long current = 0;
                    for (int count; (count = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, count);
                        current += count;
                        final Progress progress = new Progress(current, total);
                        if (onProgress != null)
                            main.post(new Runnable() {
                                public void run() { onProgress.onProgress(progress); }
                            });
                    }
                }
                return part.renameTo(new File(dirPath, fileName));
            } catch (Exception e) {
                part.delete();
                return false;
            }
        }
    }
}
