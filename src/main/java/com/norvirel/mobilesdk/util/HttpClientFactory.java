package com.norvirel.mobilesdk.util;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * The one HttpClient the tasks share. It takes its TLS trust, proxy and agent settings from the
 * JVM's standard system properties.
 */
public class HttpClientFactory {

    private static HttpClient httpClient;

    public static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = HttpClients.createSystem();
        }
        return httpClient;
    }
}
