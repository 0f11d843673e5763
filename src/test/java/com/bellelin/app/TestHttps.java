/*
 * Starts an HTTPS server on the loopback interface's port 443 that routes every path to the given
 * handler. Its TLS context takes its key from a PKCS12 file read relative to the working
 * directory. The caller owns the returned server and must stop it.
 */
package com.bellelin.app;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * An HTTPS server on this machine's port 443 with the test certificate (src/test/resources/server.p12),
 * answering the hosts that the hosts file maps to 127.0.0.1. Stop it with stop(0).
 */
public final class TestHttps {
    public static HttpsServer start(HttpHandler handler) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("src/test/resources/server.p12")) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source select the defaults; only the server-side
        // key is supplied.
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", handler);
        server.start();
        return server;
    }
}
