/* Stand-in for the native HTTP library com.example.libevent2, which no registry serves: built on the JDK's HTTP server and HttpURLConnection. */
package com.example.libevent2;

public interface InterFaceHttpDownloadServer {
    void onHttpServerStart(String serverip, int port);

    void onHttpServerStop();

    /** The file to send for a request path, or null to serve it under the server's root. */
    String onRedirectFind(String path);

    void onTransportUpdata(String dev, String filename, long start, long end, long total);
}
