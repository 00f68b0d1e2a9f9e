/* Stand-in for the native HTTP library com.example.libevent2, which no registry serves: built on the JDK's HTTP server and HttpURLConnection. */
package com.example.libevent2;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The HTTP file server (one per process, on port 4331) and the downloads, each on its own thread.
 * A running download is named by its URI, so any instance can cancel or stop it.
 */
public class HttpDownload {
    private static final int PORT = 4331;
    private static final int RUNNING = 0, CANCEL = 1, STOP = 2;

    private static HttpServer server;
    private static volatile String serverRoot;
    private static volatile InterFaceHttpDownloadServer serverCb;
    private static final Map<String, AtomicInteger> downloads = new ConcurrentHashMap<String, AtomicInteger>();

    private InterFaceHttpDownloadServer serverListener;
    private InterFaceHttpdownloadClient clientListener;

    public void seronehttpdownloadserver(InterFaceHttpDownloadServer cb) {
        serverListener = cb;
    }

    public void setOnehttpdownloadcliend(InterFaceHttpdownloadClient cb) {
        clientListener = cb;
    }

    public void startHttpServer(String root) {
        synchronized (HttpDownload.class) {
            serverRoot = root;
            serverCb = serverListener;
            if (server == null) {
                try {
                    server = HttpServer.create(new InetSocketAddress(PORT), 0);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                server.createContext("/", HttpDownload::serve);
                server.start();
            }
        }
        InetSocketAddress address = server.getAddress();
        serverListener.onHttpServerStart(address.getAddress().getHostAddress(), address.getPort());
    }

    private static void serve(HttpExchange exchange) throws IOException {
        InterFaceHttpDownloadServer cb = serverCb;
        String path = exchange.getRequestURI().getPath();
        String redirect = cb.onRedirectFind(path);
        File file = new File(redirect != null ? redirect : serverRoot + path);
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        long total = file.length();
        String client = exchange.getRemoteAddress().getAddress().getHostAddress();
        exchange.sendResponseHeaders(200, total);
        try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
            byte[] buffer = new byte[16 * 1024];
            long sent = 0;
            for (int n; (n = in.read(buffer)) > 0; sent += n) {
                out.write(buffer, 0, n);
                cb.onTransportUpdata(client, file.getName(), sent, sent + n, total);
            }
        }
    }

    public void StartClientDownload(final String clientname, int n, final String httpuri, final String savepath) {
        final InterFaceHttpdownloadClient cb = clientListener;
        final AtomicInteger state = new AtomicInteger(RUNNING);
        downloads.put(httpuri, state);
        new Thread(() -> {
            download(cb, httpuri, savepath, state);
            downloads.remove(httpuri, state);
        }, "HttpDownload " + clientname).start();
    }

    private static void download(InterFaceHttpdownloadClient cb, String httpuri, String savepath, AtomicInteger state) {
        HttpURLConnection connection;
        InputStream in;
        try {
            connection = (HttpURLConnection) new URL(httpuri).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                cb.onDownloadFailt(httpuri);
                return;
            }
            in = connection.getInputStream();
        } catch (IOException e) {
            cb.onDownloadConnectionError(httpuri);
            return;
        }
        String name = new File(URI.create(httpuri).getPath()).getName();
        File file = new File(savepath, name);
        long total = connection.getContentLengthLong();
        long done = 0;
        try (InputStream body = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[16 * 1024];
            for (int n; (n = body.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
                done += n;
                cb.onDownloadUpdate(new UpdateDownloadPress(httpuri, done, total));
                if (state.get() != RUNNING) {
                    break;
                }
            }
        } catch (IOException e) {
            done = -1;
        }
        if (state.get() == CANCEL) {
            file.delete();
            cb.onDownloadCancle(httpuri);
        } else if (state.get() == STOP) {
            cb.onDownloadStop(httpuri);
        } else if (total >= 0 ? done == total : done >= 0) {
            cb.onDownloadOk(httpuri);
        } else {
            cb.onDownloadFailt(httpuri);
        }
    }

    public void CancldHttpDownload(String httpuri) {
        end(httpuri, CANCEL);
    }

    public void StopHttpDownload(String httpuri) {
        end(httpuri, STOP);
    }

    private static void end(String httpuri, int how) {
        AtomicInteger state = downloads.get(httpuri);
        if (state != null) {
            state.set(how);
        }
    }
}
