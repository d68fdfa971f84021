package com.lge.pegsolitaire.network;

import android.net.Network;

import org.robolectric.shadows.ShadowNetwork;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;

/**
 * The internet as a test stands it in: while online, the connectivity callback has reported a
 * network and an https connection to any host succeeds; offline (the default), it fails as it does
 * on this machine. The switch is a system property, as the URL handler factory is set once per JVM.
 */
public final class Net {
    private static final Network NETWORK = ShadowNetwork.newInstance(61);

    public static void online(boolean on) {
        System.setProperty("test.online", String.valueOf(on));
        try {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) {
                    return new HttpsURLConnection(url) {
                        @Override
                        public void connect() throws IOException {
                            if (!Boolean.getBoolean("test.online")) {
                                throw new IOException("offline");
                            }
                        }

                        @Override
                        public void disconnect() {
                        }

                        @Override
                        public boolean usingProxy() {
                            return false;
                        }

                        @Override
                        public String getCipherSuite() {
                            return null;
                        }

                        @Override
                        public Certificate[] getLocalCertificates() {
                            return null;
                        }

                        @Override
                        public Certificate[] getServerCertificates() {
                            return null;
                        }
                    };
                }
            } : null);
        } catch (Error alreadySet) {
            // Set by an earlier test in this JVM; it reads the same property.
        }
        NetworkMonitor.NetworkChangeCallback callback = new NetworkMonitor.NetworkChangeCallback();
        if (on) {
            callback.onAvailable(NETWORK);
        } else {
            callback.onLost(NETWORK);
        }
    }
}
