/* Stand-in for the native HTTP library com.example.libevent2, which no registry serves: built on the JDK's HTTP server and HttpURLConnection. */
package com.example.libevent2;

public interface InterFaceHttpdownloadClient {
    void onDownloadOk(String httpuri);

    void onDownloadFailt(String httpuri);

    void onDownloadStop(String httpuri);

    void onDownloadCancle(String httpuri);

    void onDownloadConnectionError(String httpuri);

    void onDownloadUpdate(UpdateDownloadPress downloadPress);
}
