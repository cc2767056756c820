package com.drarero.android.placeprops.testsupport;

import java.net.URI;

import backend.BackendServer;

/**
 * Test helper: the replacement backend, started once per test JVM on the port of the
 * placeprops.base_url setting that the build hands to the tests.
 */
public final class Backend {

    private static BackendServer sServer;

    private Backend() {
    }

    public static synchronized BackendServer server() {
        if (sServer == null) {
            try {
                sServer = BackendServer.start(URI.create(System.getProperty("placeprops.base_url")).getPort());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return sServer;
    }
}
