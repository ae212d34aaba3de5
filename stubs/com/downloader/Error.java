// Stand-in for PRDownloader (not served here): a real HTTP download on a background thread.
package com.downloader;

/** Why a download failed: a failed connection or a response that is not a success. */
public class Error {}
