// Stand-in for PRDownloader (not served here): a real HTTP download on a background thread.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
