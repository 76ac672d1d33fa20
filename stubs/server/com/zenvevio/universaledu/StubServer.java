// Stand-in for the app's web server (https://universal-edu.example/client/universalapp/), which
// can't be had here. It answers login.php, getmobile.php and courses.php from a data file, read
// afresh for each request (500 when it can't be read). The app's URLs stay as they are: started,
// it is the JVM's HTTPS proxy, tunnels CONNECT to itself and presents a certificate for the app's
// host that the trust store it writes under target/ trusts. The WebView's pages are not served.
package com.zenvevio.universaledu;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class StubServer {
    static final Path DATA = Paths.get("stubs", "server", "server-data.txt");
    private static final String HOST = "universal-edu.example";
    private static final String PASSWORD = "stubserver";
    private static final String[] PROPERTIES = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
            "javax.net.ssl.trustStoreType", "https.proxyHost", "https.proxyPort"};

    private final MockWebServer server = new MockWebServer();
    private final Path dataFile;
    private final AtomicInteger logins = new AtomicInteger();

    public StubServer(Path dataFile) {
        this.dataFile = dataFile;
    }

    public void start() throws IOException, GeneralSecurityException {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName(HOST).build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return "CONNECT".equals(request.getMethod()) ? tunnel() : answer(request.getRequestUrl());
            }

            @Override
            public MockResponse peek() {
                return tunnel();
            }
        });
        server.start();
        Path trustStore = Paths.get("target", "stub-truststore.p12").toAbsolutePath();
        Files.createDirectories(trustStore.getParent());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setCertificateEntry(HOST, certificate.certificate());
        try (OutputStream out = new FileOutputStream(trustStore.toFile())) {
            keyStore.store(out, PASSWORD.toCharArray());
        }
        String[] values = {trustStore.toString(), PASSWORD, "PKCS12", server.getHostName(), String.valueOf(server.getPort())};
        for (int i = 0; i < PROPERTIES.length; i++) {
            System.setProperty(PROPERTIES[i], values[i]);
        }
    }

    public void shutdown() throws IOException {
        for (String property : PROPERTIES) {
            System.clearProperty(property);
        }
        server.shutdown();
    }

    private static MockResponse tunnel() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    MockResponse answer(HttpUrl url) {
        List<String[]> records = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    records.add(line.split("\\|", -1));
                }
            }
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500).setBody("data file unreadable: " + e);
        }
        StringBuilder body = new StringBuilder();
        switch (url.encodedPath()) {
            case "/client/universalapp/login.php":
                for (String[] user : find(records, "user", url.queryParameter("user_id"))) {
                    if (user[2].equals(url.queryParameter("password"))) {
                        body.append(user[3]).append(';').append(user[4]).append(";Viewers: ").append(logins.incrementAndGet());
                        for (String[] ad : records) {
                            if (ad[0].equals("ad")) {
                                body.append(';').append(ad[1]);
                            }
                        }
                    }
                }
                break;
            case "/client/universalapp/getmobile.php":
                for (String[] user : find(records, "user", url.queryParameter("user_id"))) {
                    body.append(user[5]);
                }
                break;
            case "/client/universalapp/courses.php":
                for (String[] group : find(records, "course", url.queryParameter("view"))) {
                    body.append(body.length() == 0 ? "" : ";[BREAK];").append(group[2]);
                }
                break;
            default:
                return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setBody(body.toString());
    }

    // the records of a kind whose second field is key
    private static List<String[]> find(List<String[]> records, String kind, String key) {
        List<String[]> found = new ArrayList<>();
        for (String[] record : records) {
            if (record[0].equals(kind) && record[1].equals(key)) {
                found.add(record);
            }
        }
        return found;
    }
}
