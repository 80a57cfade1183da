package com.rentebex.mail.update.http;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The update check's shared HTTP client (httpclient 4.5): plain http, 30 s connect and read
 * timeouts, and the system proxy settings (http.proxyHost / http.proxyPort). httpclient's TLS
 * factory is left out: it needs members that Android's own org.apache.http copies lack.
 */
public final class HttpClientHelper {
    /**
     * In milliseconds (30 s), used as both the connect timeout and the socket read timeout.
     */
    private static final int TIMEOUT = 30000;
    /**
     * Only the "http" scheme is registered with the pool. useSystemProperties makes the client
     * read the proxy settings from the system properties.
     */
    private static final HttpClient client = HttpClientBuilder.create().useSystemProperties()
            .setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder
                    .<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.INSTANCE).build()))
            .setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT)
                    .setSocketTimeout(TIMEOUT).build())
            .build();

    /**
     * This class has no instances. Every request goes through the static execute methods, which
     * share one pooled client.
     */
    private HttpClientHelper() {
    }

    /**
     * The request target is resolved against the given host.
     */
    public static HttpResponse execute(HttpHost host, HttpRequest request) throws IOException {
        return client.execute(host, request);
    }

    public static HttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }
}
