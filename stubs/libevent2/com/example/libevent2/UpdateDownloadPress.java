/* Stand-in for the native HTTP library com.example.libevent2, which no registry serves: built on the JDK's HTTP server and HttpURLConnection. */
package com.example.libevent2;

/** Progress of one download: its URI, the bytes saved so far and the total (-1 when unknown). */
public class UpdateDownloadPress {
    public final String httpuri;
    public final long downloadsize;
    public final long totalsize;

    UpdateDownloadPress(String httpuri, long downloadsize, long totalsize) {
        this.httpuri = httpuri;
        this.downloadsize = downloadsize;
        this.totalsize = totalsize;
    }
}
