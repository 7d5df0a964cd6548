/*
 * Stand-in of the outside version service that DDUtils.fetchFirVersion asks (DDUtils.FIR_VERSION_URL),
 * not the real one: HTTPS on port 443 of the stand-in's address, with a certificate for that host
 * made by the build (-Dstubserver.keystore). GET /api/v2/app/version/* answers the newest version
 * from the version record of the app server's store ("app_versions" in seed.json); its installUrl
 * is the APK this service serves. The app id and token in the URL are not checked. It also computes
 * the app server's app_update_status from the same record.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static stubserver.Store.i;
import static stubserver.Store.s;

public final class VersionService {
    private VersionService() {
    }

    static HttpsServer start(DiaryServer owner, String address) throws IOException {
        char[] password = "changeit".toCharArray();
        SSLContext tls;
        try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore", "target/stub-tls.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            Http h = new Http(exchange);
            JsonObject v;
            synchronized (owner) {
                v = record(owner.db).deepCopy();
            }
            String apk = "/apk/DUDU" + s(v, "versionShort") + ".apk";
            if (h.route("GET", "app/version/*")) {
                JsonObject o = new JsonObject();
                o.addProperty("version", i(v, "version"));
                o.addProperty("versionShort", s(v, "versionShort"));
                o.addProperty("changelog", s(v, "changelog"));
                o.addProperty("installUrl", "https://" + h.host + apk);
                o.addProperty("update_url", "https://" + h.host + apk);
                h.send(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
            } else if (h.method.equals("GET") && h.path.equals(apk)) {
                h.send(200, "application/vnd.android.package-archive", apk(v));
            } else {
                h.send(404, "text/plain", new byte[0]);
            }
        });
        server.start();
        return server;
    }

    /** The newest release: a package whose one entry names its version. */
    private static byte[] apk(JsonObject v) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write((s(v, "versionShort") + " " + i(v, "version")).getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    static JsonObject record(Store db) {
        return db.first("app_versions", v -> true);
    }

    /** app_update_status: an update is offered up to the newest release, and forced below the oldest version allowed. */
    static JsonObject status(Store db, String current, String offered) {
        JsonObject v = record(db);
        JsonObject o = new JsonObject();
        o.addProperty("need_update", compare(current, offered) < 0 && compare(offered, s(v, "versionShort")) <= 0);
        o.addProperty("force_update", compare(current, s(v, "oldest_allowed")) < 0);
        return o;
    }

    /** Compares dotted version names part by part as numbers; a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = String.valueOf(a).split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int c = Integer.compare(part(x, k), part(y, k));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int part(String[] parts, int k) {
        return k < parts.length && parts[k].matches("\\d+") ? Integer.parseInt(parts[k]) : 0;
    }
}
