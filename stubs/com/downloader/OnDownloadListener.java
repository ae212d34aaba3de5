// Stand-in for PRDownloader (not served here): a real HTTP download on a background thread.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
