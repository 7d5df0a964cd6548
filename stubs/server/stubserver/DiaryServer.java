/*
 * Stand-in of the app's server (not the real one), for the start command and the tests: an HTTP
 * server on this machine with the endpoints the app calls (API under /api/vN/, the photo upload
 * server and the photo CDN, told apart by the Host header). Data lives in memory (Store), seeded
 * from stubs/server/seed.json; what the app sends is stored and answered from what was stored.
 * SMS codes it issues are written to the log file given by -Dstubserver.smslog (and stdout).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import static stubserver.Store.arr;
import static stubserver.Store.b;
import static stubserver.Store.has;
import static stubserver.Store.i;
import static stubserver.Store.s;

/**
 * One instance holds all of the server's state: the row store, the token, SMS-code and file maps,
 * and the two HTTP servers. Each request's handle call runs while holding this instance's lock, so
 * handlers read and change db, tokens, smsCodes and files without any further locking. lastSmsCode
 * takes the same lock, so a test reads a code only once the request that issued it has finished.
 */
public final class DiaryServer {
    /**
     * Compared with String.contains against the request's Host, so a POST to either name, or to
     * any Host that appears somewhere inside this string, goes to upload.
     */
    static final String UPLOAD_HOSTS = "upload.qiniu.com up.qiniu.com";
    /**
     * Prefix of every URL that saveFile hands out. Its host starts with the name handle checks for
     * file downloads, and everything after the host's slash is the key in files.
     */
    static final String CDN = "http://kidjournal-photos.cdn.example/";
    /** The school platform's sign-in service, whose app token the app then uses with this server. */
    static final String PLATFORM_HOST = "api.10086school.com.cn";

    /**
     * Tables of JSON rows (users, profiles, classes, students, posts and more), filled from the
     * seed file in start. Handlers change the rows they get back in place.
     */
    final Store db = new Store();
    /**
     * Maps app token to user id. Tokens are only ever added, so every token issued since start
     * works until the server stops.
     */
    final Map<String, Integer> tokens = new HashMap<>();
    /**
     * Maps a phone number (or, through reset_password, an email) to the last code sent to it; a
     * new code replaces the old one. Only PUT reset_password removes an entry, so a code can pass
     * checkSms any number of times until then.
     */
    final Map<String, String> smsCodes = new HashMap<>();
    /**
     * File bytes by key, from upload and saveFile. A saveFile key looks like
     * upload/users/avatar/<hex>.jpg and is served again at CDN + key.
     */
    final Map<String, byte[]> files = new HashMap<>();
    /**
     * Source of tokens, SMS codes, class codes and upload tokens.
     */
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private HttpServer versions;
    /**
     * The pages folder next to the seed file, set in start and read by page.
     */
    private java.nio.file.Path pages;

    /** Thrown by a handler to answer 400 with the app's error body, or another status. */
    static final class Reply extends RuntimeException {
        final int status;
        /**
         * The code put into the errors array of the body. With 0 the reply carries only the status
         * and an empty object {}.
         */
        final int code;

        Reply(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public static void main(String[] args) throws Exception {
        DiaryServer s = new DiaryServer();
        s.start(System.getProperty("stubserver.address", "127.0.0.1"), args.length > 0 ? Integer.parseInt(args[0]) : 80,
                args.length > 1 ? args[1] : "stubs/server/seed.json");
        System.out.println("stub server listening");
    }

    /**
     * Seeds the store before the socket opens, so no request ever sees an empty store.
     */
    public void start(String address, int port, String seed) throws IOException {
        db.seed(Paths.get(seed));
        // resolveSibling puts pages beside the seed file: stubs/server/seed.json gives
        // stubs/server/pages.
        pages = Paths.get(seed).resolveSibling("pages");
        server = HttpServer.create(new InetSocketAddress(address, port), 50);
        // Four worker threads take requests at the same time, but handle runs under the instance
        // lock, so only the work outside the synchronized block overlaps.
        server.setExecutor(Executors.newFixedThreadPool(4));
        // One context catches every path. handle, not the context path, picks the endpoint, and it
        // also looks at the Host header.
        server.createContext("/", exchange -> {
            Http h = new Http(exchange);
            try {
                Object out;
                // Serialises all handlers on this instance, the same monitor lastSmsCode uses.
                synchronized (this) {
                    out = handle(h);
                }
                // The type a handler returns picks the response. A byte[] is a stored file, sent
                // as image/jpeg whatever its bytes are. A String is an HTML page. Anything else is
                // JSON written by its toString.
                if (out instanceof byte[]) {
                    h.send(200, "image/jpeg", (byte[]) out);
                } else if (out instanceof String) {
                    h.send(200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
                } else {
                    // A POST whose JSON object carries the marker $created (set in this file only
                    // by newUser) answers 201, and the marker is removed before sending; every
                    // other answer is 200. Example: POST parents returns
                    // {"token":"…","$created":true}, which goes out as 201 with {"token":"…"}.
                    int status = h.method.equals("POST") && out instanceof JsonObject && ((JsonObject) out).has("$created") ? 201 : 200;
                    if (status == 201) ((JsonObject) out).remove("$created");
                    h.send(status, "application/json; charset=utf-8", String.valueOf(out).getBytes(StandardCharsets.UTF_8));
                }
            } catch (Reply r) {
                JsonObject body = new JsonObject();
                if (r.code != 0) {
                    JsonObject err = new JsonObject();
                    err.addProperty("code", r.code);
                    err.addProperty("message", r.getMessage());
                    JsonArray errors = new JsonArray();
                    errors.add(err);
                    body.add("errors", errors);
                }
                h.send(r.status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                e.printStackTrace();
                h.send(500, "application/json", "{\"status\":500}".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        // The version service is started after the main server; stop closes both with no delay.
        versions = VersionService.start(this, address);
    }

    /**
     * Call only after start has returned, since both servers are set there.
     */
    public void stop() {
        server.stop(0);
        versions.stop(0);
    }

    /** The last SMS code issued for a phone number, as a person would read it from the log. */
    public synchronized String lastSmsCode(String phone) {
        // null when no code was ever sent to that phone, or once PUT reset_password has used it.
        return smsCodes.get(phone);
    }

    // ---------------------------------------------------------------- dispatch

    Object handle(Http h) throws IOException {
        // Routes by Host first: upload POSTs, file downloads and the platform login never reach
        // the API handlers. After that, any GET outside /api/ is a page.
        if (UPLOAD_HOSTS.contains(h.host) && h.method.equals("POST")) return upload(h);
        if (h.host.startsWith("kidjournal-photos")) {
            // The key is the path without its leading slash: GET /upload/children/1a2b.jpg looks
            // up upload/children/1a2b.jpg, the form of key saveFile stores.
            byte[] data = files.get(h.path.substring(1));
            if (data == null) throw new Reply(404, 0, "no file");
            return data;
        }
        if (h.host.equals(PLATFORM_HOST)) return platformLogin(h);
        if (h.method.equals("GET") && !h.path.startsWith("/api/")) return page(h);
        // The API groups are tried in a fixed order. Each returns null when none of its routes
        // matches, so the first group with a match answers, and a request nobody matches gets 404
        // with code 0.
        Object out = account(h);
        if (out == null) out = classes(h);
        if (out == null) out = posts(h);
        if (out == null) out = notices(h);
        if (out == null) out = evaluations(h);
        if (out == null) throw new Reply(404, 0, "no route " + h.method + " " + h.path);
        return out;
    }

    // ---------------------------------------------------------------- users, auth, sign-up

    JsonObject me(Http h) {
        // The app sends Authorization: Token token="abc", with the quotes optional. The regex
        // strips the prefix and a closing quote, leaving abc to look up. A missing header or
        // unknown token throws 401 with code 37. Handlers change the returned user row in place,
        // and each call repeats the lookup.
        String auth = h.exchange.getRequestHeaders().getFirst("Authorization");
        Integer id = auth == null ? null : tokens.get(auth.replaceAll("^Token token=\"?|\"$", ""));
        if (id == null) throw new Reply(401, 37, "token incorrect");
        return db.find("users", id);
    }

    /**
     * Uses the as_role parameter when it is given. Otherwise it uses the role of the caller's
     * first profile, or parent when the caller has none. Example: a user with only a teacher
     * profile who sends no as_role gets teacher.
     */
    String role(Http h) {
        String r = h.get("as_role");
        return r != null ? r : db.first("profiles", p -> i(p, "user_id") == i(me(h), "id")) == null ? "parent"
                : s(db.first("profiles", p -> i(p, "user_id") == i(me(h), "id")), "role");
    }

    /**
     * Every sign-in makes a new token and keeps the earlier ones. 16 random bytes in URL-safe
     * Base64 without padding give 22 characters.
     */
    JsonObject token(JsonObject user) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.put(token, i(user, "id"));
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return o;
    }

    void sms(String phone) {
        // Six digits with leading zeros: nextInt giving 4217 makes the code 004217. The new code
        // replaces any earlier one for that phone.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        String line = "SMS to " + phone + ": " + code + "\n";
        System.out.print(line);
        String log = System.getProperty("stubserver.smslog");
        // The code always goes to stdout, and also to the file named by -Dstubserver.smslog when
        // that property is set. A failed write is ignored, so the request still succeeds.
        if (log != null) {
            try {
                Files.write(Paths.get(log), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException ignored) {
            }
        }
    }

    void checkSms(String phone, String code) {
        // Fails with 400 and code 33 unless code equals the last one sent to phone; a null phone
        // or code fails too. The code is not used up here.
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) throw new Reply(400, 33, "验证码错误");
    }

    /**
     * The public form of a user row: only the listed keys are copied. The password itself is never
     * sent; has_password only tells whether one is set.
     */
    JsonObject user(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "full_name", "first_name", "last_name", "mobile_phone", "email", "gender",
                "is_activated", "phone_verified", "email_verified", "created_at", "date_of_birth"}) {
            if (u.has(k)) o.add(k, u.get(k));
        }
        // Both avatar sizes are the same stored avatar_url.
        o.addProperty("avatar_url_small", s(u, "avatar_url"));
        o.addProperty("avatar_url_thumb", s(u, "avatar_url"));
        o.addProperty("has_password", u.has("password"));
        o.add("oauth_accounts", arr(u, "oauth_accounts"));
        return o;
    }

    /**
     * A profile is answered as its user's fields with the profile's own id, role and created_at
     * laid over them, plus the whole user under user.
     */
    JsonObject profile(JsonObject p) {
        JsonObject u = db.find("users", i(p, "user_id"));
        JsonObject o = user(u);
        // From here on id is the profile id, not the user id; the user id is still in user.id.
        o.addProperty("id", i(p, "id"));
        o.addProperty("role", s(p, "role"));
        o.add("created_at", p.get("created_at"));
        o.add("user", user(u));
        return o;
    }

    /**
     * Every profile of the user, of any role, in the store's order.
     */
    JsonArray profiles(JsonObject u) {
        JsonArray a = new JsonArray();
        for (JsonObject p : db.where("profiles", p -> i(p, "user_id") == i(u, "id"))) a.add(profile(p));
        return a;
    }

    /** A sign-up field: plain, or nested like teacher[full_name] when prefix is "teacher[". */
    static String field(String prefix, String name) {
        // With an empty prefix the name comes back unchanged: field("", "email") gives email, and
        // field("teacher[", "email") gives teacher[email].
        return prefix.isEmpty() ? name : prefix + name + "]";
    }

    /**
     * Signs up a user with one profile of the given role and answers a new token marked $created,
     * which goes out as 201. A phone that is already in use is refused with 400 and code 51 before
     * any code is checked.
     */
    JsonObject newUser(Http h, String role, String prefix) {
        String phone = h.get(field(prefix, "mobile_phone"));
        if (phone != null && db.first("users", u -> phone.equals(s(u, "mobile_phone"))) != null) throw new Reply(400, 51, "手机号已注册");
        // The code is signup_token, or else security_code, the value that
        // user_signup_tokens/validate hands back. It is read flat, without the teacher[ prefix.
        String token = h.get("signup_token") != null ? h.get("signup_token") : h.get("security_code");
        // A sign-up that brings oauth_account[oauth_type] skips the SMS check.
        if (h.get("oauth_account[oauth_type]") == null) checkSms(phone, token);
        JsonObject u = new JsonObject();
        for (String k : new String[]{"email", "mobile_phone", "password", "first_name", "last_name", "full_name"}) {
            if (h.get(field(prefix, k)) != null) u.addProperty(k, h.get(field(prefix, k)));
        }
        u.addProperty("is_activated", true);
        u.addProperty("phone_verified", phone != null);
        // The avatar file part uses the same prefix as the other fields, e.g. teacher[avatar].
        if (h.files.containsKey(field(prefix, "avatar"))) u.addProperty("avatar_url", saveFile("upload/users/avatar", h.files.get(field(prefix, "avatar"))));
        if (h.get("oauth_account[oauth_type]") != null) {
            JsonObject acc = new JsonObject();
            acc.addProperty("oauth_type", h.get("oauth_account[oauth_type]"));
            // open_id is stored as oauth_id, the key that auth/token/by_oauth compares the query's
            // open_id with.
            acc.addProperty("oauth_id", h.get("oauth_account[open_id]"));
            acc.addProperty("union_id", h.get("oauth_account[union_id]"));
            acc.addProperty("access_token", h.get("oauth_account[access_token]"));
            arr(u, "oauth_accounts").add(acc);
        }
        // Inserted before addProfile and token, which both read the id the store gave the user.
        db.insert("users", u);
        addProfile(u, role);
        JsonObject out = token(u);
        out.addProperty("$created", true);
        return out;
    }

    JsonObject addProfile(JsonObject u, String role) {
        JsonObject p = new JsonObject();
        p.addProperty("user_id", i(u, "id"));
        p.addProperty("role", role);
        return db.insert("profiles", p);
    }

    /** The user's profile of that role; with add, a new one when there is none. */
    JsonObject roleProfile(JsonObject u, String role, boolean add) {
        JsonObject p = db.first("profiles", x -> i(x, "user_id") == i(u, "id") && role.equals(s(x, "role")));
        // Asking twice never makes a second profile: a user who already has a teacher profile gets
        // that one back from parent_become_teacher. Without add, a missing profile gives null.
        return p == null && add ? addProfile(u, role) : p;
    }

    /**
     * Keys are kept apart by the hexadecimal System.nanoTime. Prefix upload/children gives a key
     * like upload/children/1b3f2c9a0d.jpg and the URL CDN + that key. The .jpg ending is added
     * whatever the bytes are.
     */
    String saveFile(String prefix, byte[] data) {
        String key = prefix + "/" + Long.toHexString(System.nanoTime()) + ".jpg";
        files.put(key, data);
        return CDN + key;
    }

    Object upload(Http h) {
        // The key form field names the file; without it, nanoTime in hex is used. A later upload
        // under the same key replaces the earlier file.
        String key = h.get("key") != null ? h.get("key") : Long.toHexString(System.nanoTime());
        // Stores the first file part the map yields. With no file part, next throws and the
        // request answers 500.
        files.put(key, h.files.values().iterator().next());
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        // hash and persistentId come from Java hash codes of the bytes and of the key. They are
        // the same for the same input but are not checksums.
        o.addProperty("hash", Integer.toHexString(java.util.Arrays.hashCode(files.get(key))));
        o.addProperty("persistentId", "p" + key.hashCode());
        return o;
    }

    /**
     * Sign-in, sign-up, SMS codes, passwords, phone and email, profiles and linked accounts, plus
     * upload tokens, the update check, popups and avatars. Returns null when no route here
     * matches, so handle goes on to classes.
     */
    Object account(Http h) {
        if (h.route("GET", "auth/token")) {
            String auth = h.exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Basic ")) throw new Reply(401, 0, "");
            // HTTP Basic: the decoded text is split at its first colon only, so "user:pa:ss" gives
            // the name user and the password pa:ss. The name may be the phone, the email or the
            // username. A wrong pair gives 401 with {}.
            String[] up = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            JsonObject u = db.first("users", x -> up.length == 2 && up[1].equals(s(x, "password"))
                    && (up[0].equals(s(x, "mobile_phone")) || up[0].equals(s(x, "email")) || up[0].equals(s(x, "username"))));
            if (u == null) throw new Reply(401, 0, "");
            return token(u);
        }
        // Finds a user with a linked account whose oauth_type and oauth_id equal the query's
        // oauth_type and open_id. When there is none, the answer is 400 with code 41.
        if (h.route("GET", "auth/token/by_oauth")) {
            JsonObject u = db.first("users", x -> {
                for (JsonElement e : arr(x, "oauth_accounts")) {
                    JsonObject a = e.getAsJsonObject();
                    if (h.get("oauth_type").equals(s(a, "oauth_type")) && h.get("open_id").equals(s(a, "oauth_id"))) return true;
                }
                return false;
            });
            if (u == null) throw new Reply(400, 41, "账号未绑定");
            return token(u);
        }
        // Signs in by username alone; no password is read.
        if (h.route("POST", "hejiaoyu/login")) {
            JsonObject u = db.first("users", x -> h.get("username").equals(s(x, "username")));
            if (u == null) throw new Reply(404, 0, "no such user");
            return token(u);
        }
        // Creates a user with only a username and a full name, and with no password or phone. The
        // profile is teacher when usertype is 1 or teacher, and parent otherwise.
        if (h.route("POST", "hejiaoyu_users")) {
            JsonObject u = new JsonObject();
            u.addProperty("username", h.get("username"));
            u.addProperty("full_name", h.get("realname"));
            u.addProperty("is_activated", true);
            db.insert("users", u);
            addProfile(u, "1".equals(h.get("usertype")) || "teacher".equals(h.get("usertype")) ? "teacher" : "parent");
            return user(u);
        }
        // A text request and a voice request send the same kind of code through sms. A phone that
        // is already registered gets 400 with code 51 and no code.
        if (h.route("POST", "user_signup_tokens") || h.route("POST", "user_signup_tokens/voice")) {
            String phone = h.get("mobile_phone");
            if (db.first("users", u -> phone.equals(s(u, "mobile_phone"))) != null) throw new Reply(400, 51, "手机号已注册");
            sms(phone);
            return new JsonObject();
        }
        if (h.route("POST", "user_signup_tokens/validate")) {
            checkSms(h.get("mobile_phone"), h.get("token"));
            JsonObject o = new JsonObject();
            // Hands the checked code back as security_code. The sign-up that follows sends it
            // again, and it passes checkSms a second time because checking does not use it up.
            o.addProperty("security_code", smsCodes.get(h.get("mobile_phone")));
            return o;
        }
        // Sign-up fields arrive nested as teacher[...] when teacher[mobile_phone] or
        // teacher[full_name] is present, and flat otherwise.
        if (h.route("POST", "teachers")) return newUser(h, "teacher", h.get("teacher[mobile_phone]") != null || h.get("teacher[full_name]") != null ? "teacher[" : "");
        if (h.route("POST", "parents")) return newUser(h, "parent", "");
        // Adds the other role to the same user: an existing profile of that role is reused,
        // otherwise one is added. The answer is that profile.
        if (h.route("POST", "teachers/parent_become_teacher")) return profile(roleProfile(me(h), "teacher", true));
        if (h.route("POST", "parents/teacher_become_parent")) return profile(roleProfile(me(h), "parent", true));
        if (h.route("POST", "reset_password")) {
            // The identifier may be a phone or an email. The code is stored under it, so an email
            // address also gets a code, which is read from the log.
            String phone = h.get("mobile_phone") != null ? h.get("mobile_phone") : h.get("email");
            if (db.first("users", u -> phone.equals(s(u, "mobile_phone")) || phone.equals(s(u, "email"))) == null)
                throw new Reply(404, 35, "用户不存在");
            sms(phone);
            return new JsonObject();
        }
        if (h.route("POST", "match_phone_token")) {
            checkSms(h.get("mobile_phone"), h.get("token"));
            return new JsonObject();
        }
        if (h.route("PUT", "reset_password")) {
            String token = h.get("token");
            String phone = null;
            // Finds the identifier by the code alone, scanning all entries. When two identifiers
            // hold the same code, the last one the scan meets wins.
            for (Map.Entry<String, String> e : smsCodes.entrySet()) if (e.getValue().equals(token)) phone = e.getKey();
            if (phone == null || !h.get("password").equals(h.get("password_confirmation"))) throw new Reply(400, 33, "验证码错误");
            String p = phone;
            JsonObject u = db.first("users", x -> p.equals(s(x, "mobile_phone")) || p.equals(s(x, "email")));
            u.addProperty("password", h.get("password"));
            // Removing the entry makes this code work only once for a reset.
            smsCodes.remove(phone);
            return user(u);
        }
        // Changes the caller, whichever user id the path names. A new password needs an equal
        // password_confirmation, or the answer is 400 with code 34.
        if (h.route("PATCH", "users/*") || h.route("PUT", "users/*")) {
            JsonObject u = me(h);
            if (h.get("password") != null) {
                if (!h.get("password").equals(h.get("password_confirmation"))) throw new Reply(400, 34, "两次密码不一致");
                u.addProperty("password", h.get("password"));
            }
            if (h.get("is_activated") != null) u.addProperty("is_activated", Boolean.parseBoolean(h.get("is_activated")));
            return user(u);
        }
        // Starts a phone change. It is refused with 400 and code 51 when another user has that
        // phone. The caller keeps the old phone, and the new one waits in pending_phone with a
        // code sent to it.
        if (h.route("PUT", "validate_mobile_phone")) {
            String phone = h.get("phone");
            if (db.first("users", u -> phone.equals(s(u, "mobile_phone")) && i(u, "id") != i(me(h), "id")) != null)
                throw new Reply(400, 51, "手机号已注册");
            me(h).addProperty("pending_phone", phone);
            sms(phone);
            return new JsonObject();
        }
        // Confirms with the code sent to pending_phone, or to the current phone when no change is
        // pending. That phone then becomes the user's and is marked verified; pending_phone stays
        // in the row.
        if (h.route("POST", "validate_mobile_phone")) {
            JsonObject u = me(h);
            String phone = s(u, "pending_phone") != null ? s(u, "pending_phone") : s(u, "mobile_phone");
            checkSms(phone, h.get("token"));
            u.addProperty("mobile_phone", phone);
            u.addProperty("phone_verified", true);
            return user(u);
        }
        // The email changes at once and is marked unverified; nothing is sent.
        if (h.route("PUT", "validate_email")) {
            me(h).addProperty("email", h.get("email"));
            me(h).addProperty("email_verified", false);
            return user(me(h));
        }
        if (h.route("GET", "profiles/me")) return profiles(me(h));
        // Changes the caller's own user fields, whichever profile id the path names. The answer is
        // the caller's profile of role(h), that is, of as_role or of the first profile's role.
        if (h.route("PUT", "profiles/*")) {
            JsonObject u = me(h);
            for (String k : new String[]{"date_of_birth", "first_name", "last_name", "full_name", "gender"}) {
                if (h.get(k) != null) u.addProperty(k, h.get(k));
            }
            if (h.get("avatar_url") != null) u.addProperty("avatar_url", h.get("avatar_url"));
            // Applied after avatar_url, so a posted avatar file wins over a URL sent in the same
            // request.
            if (h.files.containsKey("avatar")) u.addProperty("avatar_url", saveFile("upload/users/" + i(u, "id"), h.files.get("avatar")));
            String r = role(h);
            return profile(db.first("profiles", p -> i(p, "user_id") == i(u, "id") && r.equals(s(p, "role"))));
        }
        // Links an account to the caller. type is stored as oauth_type and open_id as oauth_id,
        // the keys that by_oauth and DELETE compare. Linking the same type twice keeps both
        // entries.
        if (h.route("POST", "oauth_accounts")) {
            JsonObject acc = new JsonObject();
            acc.addProperty("oauth_type", h.get("type"));
            acc.addProperty("oauth_id", h.get("open_id"));
            acc.addProperty("union_id", h.get("union_id"));
            acc.addProperty("access_token", h.get("access_token"));
            arr(me(h), "oauth_accounts").add(acc);
            return acc;
        }
        if (h.route("DELETE", "oauth_accounts")) {
            JsonArray a = arr(me(h), "oauth_accounts");
            // Walks backwards, so removing an entry does not shift the ones still to be visited.
            // Every account of that type goes.
            for (int k = a.size() - 1; k >= 0; k--) {
                if (h.get("type").equals(s(a.get(k).getAsJsonObject(), "oauth_type"))) a.remove(k);
            }
            return new JsonObject();
        }
        if (h.route("GET", "oauth_accounts")) {
            JsonObject o = new JsonObject();
            o.add("oauth_accounts", arr(me(h), "oauth_accounts"));
            return o;
        }
        if (h.route("GET", "files/uptoken")) {
            // The deadline is one hour from now in Unix seconds. The token is stub:<random
            // hex>:<Base64 policy>, and upload never reads it back.
            String policy = "{\"scope\":\"photos\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            JsonObject o = new JsonObject();
            o.addProperty("uptoken", "stub:" + Long.toHexString(random.nextLong()) + ":"
                    + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8)));
            return o;
        }
        if (h.route("GET", "app_update_status")) return VersionService.status(db, h.get("current_version"), h.get("new_version"));
        if (h.route("GET", "popups")) {
            // Announcements for this role and class (or for all) that this user has not read yet.
            int uid = i(me(h), "id"), cid = h.getInt("class_id");
            String r = role(h);
            JsonArray a = new JsonArray();
            for (JsonObject p : db.where("popups", p -> (s(p, "as_role") == null || r.equals(s(p, "as_role")))
                    && (i(p, "class_id") == 0 || i(p, "class_id") == cid) && !has(arr(p, "read_by"), uid))) {
                a.add(copy(p));
                // With record_read=true, each popup in the answer is marked read for this user, so
                // the next call leaves it out. The copy sent was made before the mark, so it does
                // not list the user.
                if ("true".equals(h.get("record_read"))) arr(p, "read_by").add(uid);
            }
            return a;
        }
        // Without a gender parameter, every avatar is listed.
        if (h.route("GET", "dudu_avatars")) return list("dudu_avatars", a -> h.get("gender") == null || h.get("gender").equals(s(a, "gender")), this::copy);
        return null;
    }

    /** The web pages the app opens (discovery, photo book, help, terms, store): stubs/server/pages/NAME.html. */
    Object page(Http h) throws IOException {
        // One trailing slash is dropped, and only the last path segment names the file: GET
        // /app/help/ and GET /help both read pages/help.html. A missing file gives 404.
        String name = h.path.replaceAll("/$", "");
        java.nio.file.Path file = pages.resolve(name.substring(name.lastIndexOf('/') + 1) + ".html");
        if (!Files.isRegularFile(file)) throw new Reply(404, 0, "no page");
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    /** The school platform's login: a platform user and the MD5 of the password give an app token. */
    JsonObject platformLogin(Http h) {
        // Both user and password go through String.valueOf, so a missing one becomes the text
        // null. The password is compared with the stored MD5 text ignoring case, so upper- and
        // lower-case hex both match.
        JsonObject account = db.first("platform_users", a -> String.valueOf(h.get("user")).equals(s(a, "user"))
                && String.valueOf(h.get("password")).equalsIgnoreCase(s(a, "password_md5")));
        JsonObject o = new JsonObject();
        o.addProperty("code", account == null ? "1" : "0");
        if (account == null) {
            o.addProperty("msg", "用户名或密码错误");
        } else {
            // The answer has code 0 with data.app_token for the linked user, or code 1 with msg,
            // always with HTTP 200. The token is an ordinary entry in tokens and works with me.
            o.add("data", wrap("app_token", token(db.find("users", i(account, "user_id"))).get("token")));
        }
        return o;
    }

    /**
     * A deep copy, so later additions to the answer never reach the stored row.
     */
    JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    /**
     * Rows of the table that pass test, each turned by view, in the store's order.
     */
    JsonArray list(String table, java.util.function.Predicate<JsonObject> test, java.util.function.Function<JsonObject, JsonObject> view) {
        JsonArray a = new JsonArray();
        for (JsonObject o : db.where(table, test)) a.add(view.apply(o));
        return a;
    }

    /**
     * Builds {key: value}, the envelope many endpoints answer with, e.g. {"classes":[…]}.
     */
    static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    // ---------------------------------------------------------------- classes, schools, students

    JsonObject classView(JsonObject c) {
        // A class answer: its admins as users, their full names joined by commas (admins A and B
        // give "A,B"), the number of students whose class_ids hold this class, and the school's
        // name when that school exists.
        JsonObject o = c.deepCopy();
        JsonArray admins = new JsonArray();
        StringBuilder names = new StringBuilder();
        for (JsonElement id : arr(c, "admin_ids")) {
            JsonObject u = db.find("users", id.getAsInt());
            admins.add(user(u));
            names.append(names.length() > 0 ? "," : "").append(s(u, "full_name"));
        }
        o.add("class_admins", admins);
        o.addProperty("admin_names", names.toString());
        o.addProperty("students_count", db.where("students", st -> has(arr(st, "class_ids"), i(c, "id"))).size());
        JsonObject school = db.find("schools", i(c, "school_id"));
        if (school != null) o.addProperty("school_name", s(school, "name"));
        return o;
    }

    String relationName(int code) {
        String[] names = {"其他", "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆"};
        // Codes 0 to 6 index the table. Any other code, negative or too large, gives the name at
        // index 0.
        return code >= 0 && code < names.length ? names[code] : names[0];
    }

    JsonObject parentView(JsonObject link) {
        // Carries the user's id, not a profile id, plus the relation as both a number and a name.
        JsonObject o = user(db.find("users", i(link, "user_id")));
        o.addProperty("relation_code", i(link, "relation"));
        o.addProperty("relation_name", relationName(i(link, "relation")));
        o.addProperty("role", "parent");
        return o;
    }

    JsonObject studentView(JsonObject st, JsonObject viewer) {
        // The stored parents links are replaced below by parent users. A class id with no class
        // row is skipped.
        JsonObject o = st.deepCopy();
        o.remove("parents");
        o.addProperty("avatar_url_small", s(st, "avatar_url"));
        o.addProperty("avatar_url_medium", s(st, "avatar_url"));
        JsonArray classes = new JsonArray();
        for (JsonElement id : arr(st, "class_ids")) {
            JsonObject c = db.find("classes", id.getAsInt());
            if (c != null) classes.add(classView(c));
        }
        o.add("classes", classes);
        // The first class listed also gives class_id and class_record.
        if (classes.size() > 0) {
            o.addProperty("class_id", classes.get(0).getAsJsonObject().get("id").getAsInt());
            o.add("class_record", classes.get(0));
        }
        JsonArray parents = new JsonArray();
        for (JsonElement e : arr(st, "parents")) {
            JsonObject link = e.getAsJsonObject();
            parents.add(parentView(link));
            // Added only when viewer is one of the parents; with a null viewer, is_my_child and
            // relation are left out.
            if (viewer != null && i(link, "user_id") == i(viewer, "id")) {
                o.addProperty("is_my_child", true);
                o.addProperty("relation", relationName(i(link, "relation")));
                // relation_code is a string here, but a number in each entry of parents.
                o.addProperty("relation_code", String.valueOf(i(link, "relation")));
            }
        }
        o.add("parents", parents);
        if (parents.size() > 0) {
            // The main parent is named by its parent profile, as the app compares it with the current profile.
            JsonObject main = parents.get(0).getAsJsonObject().deepCopy();
            // The first parent link becomes main_parent. Its id is swapped from the user id to
            // that user's parent profile id.
            main.addProperty("id", i(roleProfile(db.find("users", i(main, "id")), "parent", false), "id"));
            o.add("main_parent", main);
            o.add("main_parent_id", main.get("id"));
        }
        // Both counts look up rows by this student's id across all classes.
        o.addProperty("health_record_count", db.where("health_records", r -> i(r, "student_id") == i(st, "id")).size());
        o.addProperty("work_collection_count", db.where("work_collections", r -> i(r, "student_id") == i(st, "id")).size());
        return o;
    }

    JsonArray students(java.util.function.Predicate<JsonObject> test, JsonObject viewer) {
        JsonArray a = new JsonArray();
        for (JsonObject st : db.where("students", test)) a.add(studentView(st, viewer));
        return a;
    }

    boolean isParentOf(JsonObject st, int userId) {
        // True when any parents link holds this user id, whatever the relation.
        for (JsonElement e : arr(st, "parents")) if (i(e.getAsJsonObject(), "user_id") == userId) return true;
        return false;
    }

    JsonObject teacherView(JsonObject u, JsonObject c) {
        // id is the teacher profile's id, the same id that classes_teachers/destroy takes as
        // teacher_id. class_admin tells whether the user's id is in admin_ids.
        JsonObject o = user(u);
        o.addProperty("id", i(roleProfile(u, "teacher", false), "id"));
        o.addProperty("role", "teacher");
        o.addProperty("class_admin", has(arr(c, "admin_ids"), i(u, "id")));
        o.add("user", user(u));
        return o;
    }

    void checkPasscode(JsonObject c, String part) {
        // The passcode is the last four digits of the phone of some teacher in the class. Phone
        // 13800001234 passes with 1234, but not with 234 or 01234, because the length must be
        // exactly 4. A null part always ends in 400 with code 31.
        for (JsonElement id : arr(c, "teacher_ids")) {
            String phone = s(db.find("users", id.getAsInt()), "mobile_phone");
            if (phone != null && part != null && phone.endsWith(part) && part.length() == 4) return;
        }
        throw new Reply(400, 31, "口令错误");
    }

    JsonObject newStudent(Http h, JsonObject fields) {
        // Copies only the listed fields, from a JSON body or from paramsJson.
        JsonObject st = new JsonObject();
        for (String k : new String[]{"full_name", "first_name", "last_name", "gender", "date_of_birth", "avatar_url"}) {
            if (fields.has(k)) st.add(k, fields.get(k));
        }
        // Without full_name, it joins last_name and first_name with no space: Li and Ming give
        // LiMing.
        if (!st.has("full_name")) st.addProperty("full_name", s(fields, "last_name") + s(fields, "first_name"));
        return db.insert("students", st);
    }

    /**
     * Class, school, student, child and parentship endpoints. Returns null when none matches, so
     * handle goes on to posts.
     */
    Object classes(Http h) {
        JsonObject me = null;
        // Only classes that are not archived and whose teacher_ids hold the caller's user id.
        if (h.route("GET", "classes")) {
            int uid = i(me(h), "id");
            return wrap("classes", list("classes", c -> has(arr(c, "teacher_ids"), uid) && !b(c, "archived"), this::classView));
        }
        if (h.route("GET", "classes/search")) {
            JsonObject c = db.first("classes", x -> h.get("class_code").equals(s(x, "class_code")));
            if (c == null) throw new Reply(404, 0, "not found");
            return classView(c);
        }
        if (h.route("GET", "classes/*")) return classView(db.find("classes", h.id(1)));
        if (h.route("PUT", "classes/*") || h.route("PATCH", "classes/*")) {
            JsonObject c = db.find("classes", h.id(1));
            for (String k : new String[]{"name", "grade", "start_year", "end_year"}) {
                if (h.get(k) != null) c.addProperty(k, h.get(k));
            }
            return classView(c);
        }
        // The class is found by class_code, or else by class_id. A phone_part, when sent, must
        // pass checkPasscode. Joining twice does not add the teacher again, and joining does not
        // make anyone an admin.
        if (h.route("POST", "teachers/join_class")) {
            me = me(h);
            JsonObject c = h.get("class_code") != null ? db.first("classes", x -> h.get("class_code").equals(s(x, "class_code")))
                    : db.find("classes", h.getInt("class_id"));
            if (c == null) throw new Reply(400, 31, "班级不存在");
            if (h.get("phone_part") != null) checkPasscode(c, h.get("phone_part"));
            if (!has(arr(c, "teacher_ids"), i(me, "id"))) arr(c, "teacher_ids").add(i(me, "id"));
            return classView(c);
        }
        if (h.route("POST", "classes_teachers/destroy")) {
            JsonObject c = db.find("classes", h.getInt("class_id"));
            // teacher_id is the teacher's profile id; classes keep user ids.
            int uid = i(db.find("profiles", h.getInt("teacher_id")), "user_id");
            Store.remove(arr(c, "teacher_ids"), uid);
            Store.remove(arr(c, "admin_ids"), uid);
            // When the last admin was removed, the first remaining teacher becomes admin, so a
            // class that still has teachers keeps at least one admin.
            if (arr(c, "admin_ids").size() == 0 && arr(c, "teacher_ids").size() > 0) arr(c, "admin_ids").add(arr(c, "teacher_ids").get(0));
            return new JsonObject();
        }
        // Hands over the admin role: the caller's user id leaves admin_ids and user_id is added.
        if (h.route("POST", "class_admins")) {
            JsonObject c = db.find("classes", h.getInt("class_record_id"));
            Store.remove(arr(c, "admin_ids"), i(me(h), "id"));
            arr(c, "admin_ids").add(h.getInt("user_id"));
            return new JsonObject();
        }
        if (h.route("GET", "classes/*/teachers")) {
            JsonObject c = db.find("classes", h.id(1));
            JsonArray a = new JsonArray();
            for (JsonElement id : arr(c, "teacher_ids")) a.add(teacherView(db.find("users", id.getAsInt()), c));
            return a;
        }
        // The caller is the viewer, so their own children carry is_my_child.
        if (h.route("GET", "classes/*/students")) {
            int cid = h.id(1);
            return wrap("students", students(st -> has(arr(st, "class_ids"), cid), me(h)));
        }
        // Each student in the JSON array is added to this class only, with no parents. The class
        // id is appended after the insert.
        if (h.route("POST", "classes/*/students")) {
            int cid = h.id(1);
            JsonArray out = new JsonArray();
            for (JsonElement e : h.json.getAsJsonArray("students")) {
                JsonObject st = newStudent(h, e.getAsJsonObject());
                arr(st, "class_ids").add(cid);
                out.add(studentView(st, null));
            }
            return wrap("students", out);
        }
        if (h.route("PUT", "classes/*/students/*")) {
            JsonObject st = db.find("students", h.id(3));
            for (String k : new String[]{"full_name", "first_name", "last_name"}) if (h.get(k) != null) st.addProperty(k, h.get(k));
            return studentView(st, null);
        }
        // Takes the student out of this class only; the student row and its other classes stay.
        if (h.route("DELETE", "classes/*/students/*")) {
            Store.remove(arr(db.find("students", h.id(3)), "class_ids"), h.id(1));
            return new JsonObject();
        }
        // Lists the students in this class whose full name equals student_id's, including that
        // student when it is in the class. The passcode is checked first.
        if (h.route("GET", "classes/*/students/duplicate_check")) {
            int cid = h.id(1);
            JsonObject c = db.find("classes", cid);
            checkPasscode(c, h.get("phone_part"));
            String name = s(db.find("students", h.getInt("student_id")), "full_name");
            return wrap("duplicated_students", students(st -> has(arr(st, "class_ids"), cid) && name != null && name.equals(s(st, "full_name")), null));
        }
        if (h.route("GET", "schools")) {
            String city = h.get("city_name");
            return list("schools", sc -> city == null || city.equals(s(sc, "city_name")), this::copy);
        }
        // A school name must be new within its city, or the answer is 400 with code 51. The same
        // name in another city is allowed.
        if (h.route("POST", "schools")) {
            if (db.first("schools", sc -> h.get("name").equals(s(sc, "name")) && h.get("city_name").equals(s(sc, "city_name"))) != null)
                throw new Reply(400, 51, "幼儿园/机构已存在");
            JsonObject sc = new JsonObject();
            sc.addProperty("name", h.get("name"));
            sc.addProperty("city_name", h.get("city_name"));
            return db.insert("schools", sc);
        }
        if (h.route("GET", "schools/*/classes")) {
            int sid = h.id(1);
            return wrap("classes", list("classes", c -> i(c, "school_id") == sid, this::classView));
        }
        // Class names must be new within a school, or the answer is 400 with code 51.
        if (h.route("POST", "schools/*/classes")) {
            int sid = h.id(1);
            if (db.first("classes", c -> i(c, "school_id") == sid && h.get("name").equals(s(c, "name"))) != null)
                throw new Reply(400, 51, "班级已存在");
            JsonObject c = new JsonObject();
            c.addProperty("name", h.get("name"));
            c.addProperty("grade", h.getInt("grade"));
            c.addProperty("start_year", h.getInt("start_year"));
            c.addProperty("end_year", h.getInt("end_year"));
            c.addProperty("school_id", sid);
            // A random six-digit class_code with leading zeros, the code join_class, search and
            // children look classes up by. The creator becomes the only teacher and admin.
            c.addProperty("class_code", String.format("%06d", random.nextInt(1000000)));
            c.addProperty("archived", false);
            arr(c, "teacher_ids").add(i(me(h), "id"));
            arr(c, "admin_ids").add(i(me(h), "id"));
            return classView(db.insert("classes", c));
        }
        // children and parentships
        if (h.route("GET", "children")) {
            // The caller's children: the students with a parents link to the caller's user id.
            int uid = i(me(h), "id");
            return wrap("children", students(st -> isParentOf(st, uid), me(h)));
        }
        // Another user's children; a class_record_id other than 0 keeps only those in that class.
        if (h.route("GET", "users/*/children")) {
            int uid = h.id(1);
            int cid = h.getInt("class_record_id");
            return wrap("children", students(st -> isParentOf(st, uid) && (cid == 0 || has(arr(st, "class_ids"), cid)), me(h)));
        }
        if (h.route("POST", "children")) {
            me = me(h);
            // The fields come from the JSON body, or from the form parameters when the body is
            // empty. The caller becomes the parent with the given relation.
            JsonObject st = newStudent(h, h.json.size() > 0 ? h.json : paramsJson(h));
            JsonObject link = new JsonObject();
            link.addProperty("user_id", i(me, "id"));
            link.addProperty("relation", h.getInt("relation"));
            arr(st, "parents").add(link);
            // A class_code that matches puts the child in that class; an unknown code is ignored.
            if (h.get("class_code") != null) {
                JsonObject c = db.first("classes", x -> h.get("class_code").equals(s(x, "class_code")));
                if (c != null) arr(st, "class_ids").add(i(c, "id"));
            }
            return studentView(st, me);
        }
        if (h.route("PUT", "children/*")) {
            JsonObject st = db.find("students", h.id(1));
            for (String k : new String[]{"full_name", "first_name", "last_name", "gender", "date_of_birth", "avatar_url"}) {
                if (h.get(k) != null) st.addProperty(k, h.get(k));
            }
            // A dudu_avatar_id copies that avatar row and its two URLs onto the student.
            if (h.get("dudu_avatar_id") != null) {
                JsonObject a = db.find("dudu_avatars", h.getInt("dudu_avatar_id"));
                st.add("dudu_avatar", a);
                st.addProperty("dudu_avatar_url_small", s(a, "avatar_url_small"));
                st.addProperty("dudu_avatar_url_medium", s(a, "avatar_url_medium"));
            }
            if (h.files.containsKey("avatar")) st.addProperty("avatar_url", saveFile("upload/children", h.files.get("avatar")));
            // A relation parameter changes only the caller's own link.
            for (JsonElement e : arr(st, "parents")) {
                if (h.get("relation") != null && i(e.getAsJsonObject(), "user_id") == i(me(h), "id"))
                    e.getAsJsonObject().addProperty("relation", h.getInt("relation"));
            }
            return studentView(st, me(h));
        }
        // Deletes the student row, and with it every parents link and class membership stored
        // inside it.
        if (h.route("DELETE", "children/*")) {
            db.delete("students", h.id(1));
            return new JsonObject();
        }
        if (h.route("POST", "children/join_class")) {
            JsonObject c = db.find("classes", h.getInt("class_id"));
            checkPasscode(c, h.get("phone_part"));
            JsonObject st = db.find("students", h.getInt("student_id"));
            if (!has(arr(st, "class_ids"), i(c, "id"))) arr(st, "class_ids").add(i(c, "id"));
            return studentView(st, me(h));
        }
        // Follows a child. When the caller already is a parent, the answer is 400 with code 52.
        // Otherwise it adds a link as POST children does, and a class_code adds that class if the
        // student is not in it yet.
        if (h.route("POST", "parentships")) {
            JsonObject st = db.find("students", h.getInt("student_id"));
            if (isParentOf(st, i(me(h), "id"))) throw new Reply(400, 52, "已关注");
            JsonObject link = new JsonObject();
            link.addProperty("user_id", i(me(h), "id"));
            link.addProperty("relation", h.getInt("relation"));
            arr(st, "parents").add(link);
            if (h.get("class_code") != null) {
                JsonObject c = db.first("classes", x -> h.get("class_code").equals(s(x, "class_code")));
                if (c != null && !has(arr(st, "class_ids"), i(c, "id"))) arr(st, "class_ids").add(i(c, "id"));
            }
            return studentView(st, me(h));
        }
        // Removes every link from the caller to the student, walking backwards so removals do not
        // shift the entries still to be visited.
        if (h.route("DELETE", "parentships")) {
            JsonArray links = arr(db.find("students", h.getInt("student_id")), "parents");
            for (int k = links.size() - 1; k >= 0; k--) {
                if (i(links.get(k).getAsJsonObject(), "user_id") == i(me(h), "id")) links.remove(k);
            }
            return new JsonObject();
        }
        if (h.route("GET", "parents")) {
            JsonArray a = new JsonArray();
            for (JsonElement e : arr(db.find("students", h.getInt("student_id")), "parents")) a.add(parentView(e.getAsJsonObject()));
            return wrap("parents", a);
        }
        // Exact match on full name within the given class.
        if (h.route("GET", "students/search")) {
            int cid = h.getInt("class_id");
            return wrap("students", students(st -> has(arr(st, "class_ids"), cid) && h.get("full_name").equals(s(st, "full_name")), null));
        }
        return null;
    }

    /**
     * Form parameters as a JSON object of strings, for endpoints that take either a JSON body or a
     * form. Numbers stay strings here.
     */
    JsonObject paramsJson(Http h) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : h.params.entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    // ---------------------------------------------------------------- posts, points

    boolean canSee(JsonObject post, JsonObject viewer) {
        // Checked in order: the author always sees the post, and private_for_author hides it from
        // everyone else. An empty private_for_students_id means the whole audience. Otherwise,
        // teachers of the post's class and parents of a listed student see it. Example: with ids
        // [5], a parent of student 5 sees the post, but a parent of student 6 in the same class
        // does not.
        int uid = i(viewer, "id");
        if (i(post, "author_id") == uid) return true;
        if (b(post, "private_for_author")) return false;
        JsonArray only = arr(post, "private_for_students_id");
        if (only.size() == 0) return true;
        JsonObject c = db.find("classes", i(post, "class_record_id"));
        if (c != null && has(arr(c, "teacher_ids"), uid)) return true;
        for (JsonElement id : only) {
            JsonObject st = db.find("students", id.getAsInt());
            if (st != null && isParentOf(st, uid)) return true;
        }
        return false;
    }

    JsonObject photoView(JsonObject p) {
        // Every size URL is the single remote_url. Photo tags are found by this photo's id.
        JsonObject o = p.deepCopy();
        String url = s(p, "remote_url");
        for (String k : new String[]{"original_url", "large_url", "medium_url", "thumb_url", "scale_thumb_url"}) o.addProperty(k, url);
        JsonArray tags = new JsonArray();
        for (JsonObject t : db.where("student_tags", t -> i(t, "photo_id") == i(p, "id"))) tags.add(tagView(t));
        o.add("photo_tags", tags);
        return o;
    }

    JsonObject tagView(JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i(t, "id"));
        o.add("student", studentView(db.find("students", i(t, "student_id")), null));
        return o;
    }

    JsonObject postView(JsonObject p, JsonObject viewer) {
        // Builds a post for the viewer: the author with the role the post was written as, photos,
        // the video, comments, likes and their counts.
        JsonObject o = p.deepCopy();
        JsonObject author = user(db.find("users", i(p, "author_id")));
        author.addProperty("role", s(p, "as_role"));
        o.add("author", author);
        JsonArray photos = new JsonArray();
        for (JsonElement e : arr(p, "photos")) photos.add(photoView(e.getAsJsonObject()));
        o.add("photos", photos);
        if (p.has("video") && p.get("video").isJsonPrimitive()) {
            JsonObject v = new JsonObject();
            v.addProperty("id", i(p, "id"));
            v.add("remote_url", p.get("video"));
            v.add("thumbnail_url", p.get("video_thumbnail"));
            v.add("duration", p.get("video_duration"));
            JsonArray tags = new JsonArray();
            for (JsonObject t : db.where("student_tags", t -> i(t, "video_id") == i(p, "id"))) tags.add(tagView(t));
            v.add("student_tags", tags);
            o.add("video", v);
        }
        JsonArray comments = new JsonArray();
        for (JsonObject c : db.where("comments", c -> i(c, "post_id") == i(p, "id"))) comments.add(commentView(c));
        o.add("comments", comments);
        o.addProperty("comments_count", comments.size());
        JsonArray likes = new JsonArray();
        for (JsonObject l : db.where("likes", l -> i(l, "post_id") == i(p, "id"))) {
            likes.add(likeView(l));
            if (i(l, "author_id") == i(viewer, "id")) {
                o.addProperty("liked", true);
                o.addProperty("like_id", i(l, "id"));
            }
        }
        o.add("likes", likes);
        o.addProperty("likes_count", likes.size());
        if (p.has("point_record_id")) o.add("point_record", pointView(db.find("points", i(p, "point_record_id"))));
        // A post for one student (student_id above 0) also carries that student as
        // private_for_student.
        if (p.has("student_id") && i(p, "student_id") > 0) o.add("private_for_student", studentView(db.find("students", i(p, "student_id")), null));
        return o;
    }

    JsonObject commentView(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.add("author", user(db.find("users", i(c, "author_id"))));
        // reply_to_user_id 0, as POST comments stores it when none was sent, means a plain comment
        // with no reply_to_user.
        if (i(c, "reply_to_user_id") > 0) o.add("reply_to_user", user(db.find("users", i(c, "reply_to_user_id"))));
        return o;
    }

    JsonObject likeView(JsonObject l) {
        JsonObject o = l.deepCopy();
        o.add("author", user(db.find("users", i(l, "author_id"))));
        return o;
    }

    /** by_month names a day of the month ("2026-3-01"); a record counts when it was made in that month. */
    static boolean sameMonth(String createdAt, String day) {
        // Splits at - and T: 2026-03-15T09:00:00+08:00 gives 2026, 03, …, and the day 2026-3-01
        // gives 2026, 3, 01. Year and month are compared as numbers, so 03 equals 3, and the day
        // is ignored.
        String[] at = createdAt.split("[-T]"), d = day.split("-");
        return Integer.parseInt(at[0]) == Integer.parseInt(d[0]) && Integer.parseInt(at[1]) == Integer.parseInt(d[1]);
    }

    JsonObject pointView(JsonObject r) {
        // When the category exists, a sticker is derived from it: its id, its subject as name, and
        // cate_type from the record's positive flag.
        JsonObject o = r.deepCopy();
        o.add("author", user(db.find("users", i(r, "author_id"))));
        o.add("student", studentView(db.find("students", i(r, "student_id")), null));
        JsonObject cat = db.find("point_categories", i(r, "point_category_id"));
        if (cat != null) {
            o.add("point_category", cat.deepCopy());
            JsonObject main = db.find("point_main_categories", i(cat, "main_category_id"));
            if (main != null) o.add("point_main_category", main.deepCopy());
            JsonObject sticker = new JsonObject();
            sticker.addProperty("id", i(cat, "id"));
            sticker.addProperty("name", s(cat, "subject"));
            sticker.addProperty("cate_type", b(r, "positive") ? "positive" : "negative");
            o.add("sticker", sticker);
        }
        return o;
    }

    void notify(JsonObject post, JsonObject actor, String type, String content) {
        // Liking or commenting on one's own post notifies no one. Other actions store an unread
        // notification for the author, tied to the post's class and student, which the
        // notifications filters use.
        if (i(post, "author_id") == i(actor, "id")) return;
        JsonObject n = new JsonObject();
        n.addProperty("user_id", i(post, "author_id"));
        n.addProperty("class_id", i(post, "class_record_id"));
        n.addProperty("student_id", i(post, "student_id"));
        n.addProperty("type", type);
        n.addProperty("target_type", "Post");
        n.addProperty("target_id", i(post, "id"));
        n.addProperty("post_id", i(post, "id"));
        n.addProperty("content", content);
        n.addProperty("action_content", content);
        n.addProperty("target_content", s(post, "text"));
        n.addProperty("unread", true);
        JsonArray actors = new JsonArray();
        actors.add(user(actor));
        n.add("actors", actors);
        db.insert("notifications", n);
    }

    /** Posts a viewer sees for a class (teacher) or a child (parent): the class's and the child's own. */
    boolean inFeed(JsonObject p, Http h, JsonObject me) {
        int cid = h.getInt("class_record_id");
        int sid = h.getInt("student_id");
        boolean match;
        // With student_id, a post matches when it is for that student, or is a class post
        // (student_id 0) in one of the student's classes, or lists the student in student_ids.
        // Without it, the class_record_id must match.
        if (sid > 0) {
            JsonObject st = db.find("students", sid);
            match = i(p, "student_id") == sid || (i(p, "student_id") == 0 && has(arr(st, "class_ids"), i(p, "class_record_id")))
                    || has(arr(p, "student_ids"), sid);
        } else {
            match = i(p, "class_record_id") == cid;
        }
        if (!match || !canSee(p, me)) return false;
        // from_id and to_id page by id, both exclusive: from_id 10 keeps ids from 11 up, and to_id
        // 20 keeps ids up to 19.
        if (h.getInt("from_id") > 0 && i(p, "id") <= h.getInt("from_id")) return false;
        if (h.getInt("to_id") > 0 && i(p, "id") >= h.getInt("to_id")) return false;
        String from = h.get("from_date"), to = h.get("to_date");
        String at = s(p, "created_at");
        if (from != null && to != null && from.matches("\\d+") && to.matches("\\d+")) {
            // Unix seconds, as the archive and album screens send them.
            long t = java.time.OffsetDateTime.parse(at).toEpochSecond();
            // from is inclusive and to is exclusive.
            return t >= Long.parseLong(from) && t < Long.parseLong(to);
        }
        // Otherwise dates are compared as text. from is inclusive, and created_at is cut to to's
        // length before comparing, so to 2026-03-15 keeps every post of that day: 2026-03-15T18:00
        // cut to 10 characters equals 2026-03-15.
        return (from == null || at.compareTo(from) >= 0) && (to == null || at.substring(0, Math.min(at.length(), to.length())).compareTo(to) <= 0);
    }

    /**
     * Reverses the matching rows, so the last one in store order comes first, then keeps at most
     * limit posts (20 when limit is missing or 0).
     */
    JsonArray feed(Http h, java.util.function.Predicate<JsonObject> extra) {
        JsonObject me = me(h);
        List<JsonObject> rows = db.where("posts", p -> extra.test(p) && inFeed(p, h, me));
        java.util.Collections.reverse(rows);
        int limit = h.getInt("limit") > 0 ? h.getInt("limit") : 20;
        JsonArray a = new JsonArray();
        for (JsonObject p : rows.subList(0, Math.min(limit, rows.size()))) a.add(postView(p, me));
        return a;
    }

    /**
     * Copies the listed fields from the JSON body and sets the author. Photos come from photos, or
     * else extras.photos, or there are none.
     */
    JsonObject newPost(Http h, JsonObject me) {
        JsonObject p = new JsonObject();
        for (String k : new String[]{"class_record_id", "student_id", "as_role", "text", "video", "video_thumbnail", "video_duration",
                "persistent_id", "private_for_author", "private_for_students_id", "device_type", "device_os"}) {
            if (h.json.has(k)) p.add(k, h.json.get(k));
        }
        p.addProperty("author_id", i(me, "id"));
        JsonArray photos = new JsonArray();
        JsonArray given = h.json.has("photos") ? h.json.getAsJsonArray("photos")
                : h.json.has("extras") ? arr(h.json.getAsJsonObject("extras"), "photos") : new JsonArray();
        // The post is inserted before its photos. Each photo gets its own id from the photos
        // table, and the post keeps copies of them with those ids.
        db.insert("posts", p);
        for (JsonElement e : given) {
            JsonObject photo = e.getAsJsonObject().deepCopy();
            photo.addProperty("id", i(db.insert("photos", photo), "id"));
            photos.add(photo);
        }
        p.add("photos", photos);
        return p;
    }

    Object posts(Http h) {
        if (h.route("GET", "posts")) return wrap("posts", feed(h, p -> true));
        // filter missing or all keeps every post. Otherwise a post matches by its type, or by
        // having photos (photo) or a video (video) in any case; Sticker keeps point posts, and
        // Report keeps evaluation and monthly-note types. author_id 0 keeps every author.
        if (h.route("GET", "posts/profile")) {
            int author = h.getInt("author_id");
            String filter = h.get("filter");
            return wrap("posts", feed(h, p -> (author == 0 || i(p, "author_id") == author)
                    && (filter == null || filter.equals("all") || filter.equals(s(p, "type"))
                    || (filter.equalsIgnoreCase("photo") && arr(p, "photos").size() > 0) || (filter.equalsIgnoreCase("video") && p.has("video"))
                    || (filter.equals("Sticker") && p.has("point_record_id"))
                    || (filter.equals("Report") && String.valueOf(s(p, "type")).matches("Posts::(Evaluation|MonthlyNote|GeneralMonthlyNote)Post")))));
        }
        if (h.route("GET", "posts/*")) return postView(post(h.id(1)), me(h));
        if (h.route("POST", "posts")) return postView(newPost(h, me(h)), me(h));
        // For each student id, it stores a point record and then a post that points to it and
        // mentions the student; record and post hold each other's ids. The answer is only the last
        // post, or {} when student_ids is empty.
        if (h.route("POST", "points")) {
            JsonObject me = me(h);
            JsonObject cat = h.json.getAsJsonObject("point_category");
            JsonObject last = null;
            for (JsonElement sid : h.json.getAsJsonArray("student_ids")) {
                JsonObject r = new JsonObject();
                r.addProperty("author_id", i(me, "id"));
                r.addProperty("as_role", h.get("as_role"));
                r.addProperty("class_record_id", h.getInt("class_record_id"));
                r.addProperty("student_id", sid.getAsInt());
                r.addProperty("point_category_id", i(cat, "id"));
                r.addProperty("positive", b(cat, "positive"));
                r.addProperty("comment", s(cat, "comment"));
                db.insert("points", r);
                JsonObject p = newPost(h, me);
                p.addProperty("type", b(cat, "positive") ? "Posts::PositiveRecordPost" : "Posts::NegativeRecordPost");
                p.addProperty("text", s(cat, "comment"));
                p.addProperty("student_id", sid.getAsInt());
                p.addProperty("point_record_id", i(r, "id"));
                JsonObject mention = new JsonObject();
                mention.addProperty("target_type", "Student");
                mention.addProperty("target_id", sid.getAsInt());
                mention.addProperty("target_full_name", s(db.find("students", sid.getAsInt()), "full_name"));
                arr(p, "mentions").add(mention);
                // The privacy of these posts is read from the keys post_private_for_author and
                // post_visible_students_id, not from the ones newPost copies.
                if (h.json.has("post_private_for_author")) p.add("private_for_author", h.json.get("post_private_for_author"));
                if (h.json.has("post_visible_students_id")) p.add("private_for_students_id", h.json.get("post_visible_students_id"));
                r.addProperty("post_id", i(p, "id"));
                last = p;
            }
            return last == null ? new JsonObject() : postView(last, me);
        }
        // Only the author may edit, through ownPost (403 otherwise). Only the text changes, and
        // updated_at is stamped.
        if (h.route("PUT", "posts/*")) {
            JsonObject p = ownPost(h);
            p.addProperty("text", h.get("text"));
            p.addProperty("updated_at", Store.now());
            return postView(p, me(h));
        }
        if (h.route("DELETE", "posts/*")) {
            db.delete("posts", i(ownPost(h), "id"));
            return new JsonObject();
        }
        // Makes the post private to its author, so canSee hides it from everyone else.
        if (h.route("POST", "posts/*/unpublic")) {
            post(h.id(1)).addProperty("private_for_author", true);
            return new JsonObject();
        }
        // The shared URL is built from post_id alone; nothing is stored.
        if (h.route("POST", "posts/share")) {
            JsonObject o = new JsonObject();
            o.addProperty("shared_url", "http://staging.kidjournal.example/posts/" + h.getInt("post_id") + "/shared");
            return o;
        }
        // The notification to the post's author carries the comment's text.
        if (h.route("POST", "posts/*/comments")) {
            JsonObject p = post(h.id(1));
            JsonObject c = new JsonObject();
            c.addProperty("post_id", i(p, "id"));
            c.addProperty("author_id", i(me(h), "id"));
            c.addProperty("text", h.get("text"));
            c.addProperty("as_role", h.get("as_role"));
            c.addProperty("reply_to_user_id", h.getInt("reply_to_user_id"));
            db.insert("comments", c);
            notify(p, me(h), "Notifications::Commented", h.get("text"));
            return commentView(c);
        }
        if (h.route("DELETE", "comments/*")) {
            db.delete("comments", h.id(1));
            return new JsonObject();
        }
        // Liking twice returns the existing like and sends no second notification.
        if (h.route("POST", "posts/*/likes")) {
            JsonObject p = post(h.id(1));
            JsonObject l = db.first("likes", x -> i(x, "post_id") == i(p, "id") && i(x, "author_id") == i(me(h), "id"));
            if (l == null) {
                l = new JsonObject();
                l.addProperty("post_id", i(p, "id"));
                l.addProperty("author_id", i(me(h), "id"));
                db.insert("likes", l);
                notify(p, me(h), "Notifications::Liked", "赞了你的动态");
            }
            return likeView(l);
        }
        if (h.route("DELETE", "likes/*")) {
            db.delete("likes", h.id(1));
            return new JsonObject();
        }
        if (h.route("POST", "discovery_posts")) {
            JsonObject d = h.json.deepCopy();
            d.addProperty("author_id", i(me(h), "id"));
            return db.insert("discovery_posts", d);
        }
        // The first path segment picks the key, photos or videos, so one table holds both kinds of
        // tag.
        if (h.route("GET", "photos/*/student_tags") || h.route("GET", "videos/*/student_tags")) {
            String key = h.parts[0].equals("photos") ? "photo_id" : "video_id";
            int id = h.id(1);
            return list("student_tags", t -> i(t, key) == id, this::tagView);
        }
        if (h.route("POST", "photos/*/student_tags") || h.route("POST", "videos/*/student_tags")) {
            JsonObject t = new JsonObject();
            t.addProperty(h.parts[0].equals("photos") ? "photo_id" : "video_id", h.id(1));
            t.addProperty("student_id", h.getInt("student_id"));
            return tagView(db.insert("student_tags", t));
        }
        if (h.route("DELETE", "student_tags/*")) {
            db.delete("student_tags", h.id(1));
            return new JsonObject();
        }
        // points and categories
        if (h.route("GET", "classes/*/students/*/points/*")) {
            // Path classes/<class>/students/<student>/points/<whose>. whose is all, or the role
            // the record was written as. A non-empty by_month keeps one month, as sameMonth
            // decides.
            int cid = h.id(1), sid = h.id(3);
            String whose = h.parts[5];
            String month = h.get("by_month");
            return wrap("points", list("points", r -> i(r, "class_record_id") == cid && i(r, "student_id") == sid
                    && (whose.equals("all") || whose.equals(s(r, "as_role")))
                    && (month == null || month.isEmpty() || sameMonth(s(r, "created_at"), month)), this::pointView));
        }
        // The fourth path segment names whose categories are listed, e.g. teacher.
        if (h.route("GET", "classes/*/point_categories/*")) return categories(h.id(1), h.parts[3]);
        if (h.route("GET", "point_categories")) return categories(0, "teacher");
        if (h.route("POST", "classes/*/point_categories/*")) {
            JsonObject req = h.json.getAsJsonObject("point_category");
            int cid = h.id(1);
            String whose = h.parts[3];
            // A subject must be new within the same main category and whose, counting this class's
            // categories and the shared ones with class_id 0, or the answer is 400 with code 51.
            if (db.first("point_categories", c -> (i(c, "class_id") == cid || i(c, "class_id") == 0) && whose.equals(s(c, "whose"))
                    && s(req, "subject").equals(s(c, "subject")) && i(c, "main_category_id") == i(req, "main_category_id")) != null)
                throw new Reply(400, 51, "类别已存在");
            JsonObject c = new JsonObject();
            c.addProperty("subject", s(req, "subject"));
            c.addProperty("main_category_id", i(req, "main_category_id"));
            c.addProperty("points", i(req, "points"));
            c.addProperty("class_id", cid);
            c.addProperty("whose", whose);
            c.addProperty("default", false);
            return db.insert("point_categories", c);
        }
        if (h.route("PUT", "point_sub_categories/*")) {
            // point_sub_categories ids are ids in the point_categories table.
            JsonObject c = db.find("point_categories", h.id(1));
            c.addProperty("subject", h.get("subject"));
            return c;
        }
        if (h.route("DELETE", "point_sub_categories/*")) {
            db.delete("point_categories", h.id(1));
            return new JsonObject();
        }
        return null;
    }

    JsonObject post(int id) {
        // A missing post gives 404 instead of a null that later code would trip on.
        JsonObject p = db.find("posts", id);
        if (p == null) throw new Reply(404, 0, "no post");
        return p;
    }

    /** The post of the path, when the caller wrote it. */
    JsonObject ownPost(Http h) {
        JsonObject p = post(h.id(1));
        if (i(p, "author_id") != i(me(h), "id")) throw new Reply(403, 0, "not the author");
        return p;
    }

    /**
     * Every main category with its sub-categories for whose, taken from the shared set (class_id
     * 0) and from the given class. classId 0 gives the shared set alone.
     */
    JsonObject categories(int classId, String whose) {
        JsonArray mains = new JsonArray();
        for (JsonObject m : db.where("point_main_categories", m -> true)) {
            JsonObject o = m.deepCopy();
            JsonArray subs = new JsonArray();
            for (JsonObject c : db.where("point_categories", c -> i(c, "main_category_id") == i(m, "id")
                    && (i(c, "class_id") == 0 || i(c, "class_id") == classId) && whose.equals(s(c, "whose")))) {
                subs.add(c.deepCopy());
            }
            o.add("point_categories", subs);
            mains.add(o);
        }
        return wrap("point_main_categories", mains);
    }

    // ---------------------------------------------------------------- notifications, notices, notes

    JsonObject noticeView(JsonObject n, JsonObject me) {
        // is_read is true for the author and for anyone in read_by.
        JsonObject o = n.deepCopy();
        o.add("author", user(db.find("users", i(n, "author_id"))));
        o.addProperty("is_read", i(n, "author_id") == i(me, "id") || has(arr(n, "read_by"), i(me, "id")));
        JsonArray photos = new JsonArray();
        for (JsonElement url : arr(n, "photo_urls")) {
            JsonObject p = new JsonObject();
            p.add("remote_url", url);
            photos.add(photoView(p));
        }
        o.add("photos", photos);
        if (photos.size() > 0) o.add("photo", photos.get(0));
        JsonArray unread = new JsonArray();
        int targets = 0;
        // Every parent link of each targeted student counts toward visible_count; a student is
        // targeted when it is in the class and student_ids is empty or lists it. Each link whose
        // user has not read adds an unread entry named after the student plus the relation.
        // Example: one child with father and mother, only the father has read: visible_count 2,
        // unread_count 1.
        for (JsonObject st : db.where("students", st -> has(arr(st, "class_ids"), i(n, "class_id"))
                && (arr(n, "student_ids").size() == 0 || has(arr(n, "student_ids"), i(st, "id"))))) {
            for (JsonElement link : arr(st, "parents")) {
                targets++;
                if (!has(arr(n, "read_by"), i(link.getAsJsonObject(), "user_id"))) {
                    JsonObject u = user(db.find("users", i(link.getAsJsonObject(), "user_id")));
                    u.addProperty("full_name", s(st, "full_name") + relationName(i(link.getAsJsonObject(), "relation")));
                    unread.add(u);
                }
            }
        }
        o.add("unread", unread);
        o.addProperty("unread_count", unread.size());
        o.addProperty("visible_count", targets);
        return o;
    }

    /**
     * True for the author, for any teacher of the class, or for a parent of a child in the class
     * who is targeted; an empty student_ids targets all.
     */
    boolean noticeFor(JsonObject n, JsonObject me) {
        if (i(n, "author_id") == i(me, "id") || has(arr(db.find("classes", i(n, "class_id")), "teacher_ids"), i(me, "id"))) return true;
        for (JsonObject st : db.where("students", st -> isParentOf(st, i(me, "id")) && has(arr(st, "class_ids"), i(n, "class_id")))) {
            if (arr(n, "student_ids").size() == 0 || has(arr(n, "student_ids"), i(st, "id"))) return true;
        }
        return false;
    }

    JsonObject count(int n) {
        JsonObject o = new JsonObject();
        o.addProperty("unread_count", n);
        return o;
    }

    Object notices(Http h) {
        if (h.route("GET", "classes/*/notifications")) {
            int cid = h.id(1);
            int uid = i(me(h), "id");
            return list("notifications", n -> i(n, "user_id") == uid && i(n, "class_id") == cid, this::copy);
        }
        // Only unread notifications, newest first through the backwards copy. class_id and
        // student_id 0 mean no filter.
        if (h.route("GET", "notifications")) {
            int uid = i(me(h), "id");
            int cid = h.getInt("class_id"), sid = h.getInt("student_id");
            JsonArray a = list("notifications", n -> i(n, "user_id") == uid && b(n, "unread") && (cid == 0 || i(n, "class_id") == cid)
                    && (sid == 0 || i(n, "student_id") == sid), this::copy);
            JsonArray out = new JsonArray();
            for (int k = a.size() - 1; k >= 0; k--) out.add(a.get(k));
            return out;
        }
        if (h.route("GET", "notifications/unread_count")) {
            int uid = i(me(h), "id");
            int cid = h.getInt("class_id"), sid = h.getInt("student_id");
            return count(db.where("notifications", n -> i(n, "user_id") == uid && b(n, "unread") && (cid == 0 || i(n, "class_id") == cid)
                    && (sid == 0 || i(n, "student_id") == sid)).size());
        }
        if (h.route("PATCH", "notifications/*")) {
            JsonObject n = db.find("notifications", h.id(1));
            // Boolean.parseBoolean gives true only for true in any case. Any other value, or none,
            // marks the notification read.
            n.addProperty("unread", Boolean.parseBoolean(h.get("unread")));
            return n;
        }
        if (h.route("POST", "notifications/read_all")) {
            int uid = i(me(h), "id");
            for (JsonObject n : db.where("notifications", n -> i(n, "user_id") == uid)) n.addProperty("unread", false);
            return new JsonObject();
        }
        if (h.route("GET", "classes/*/dudu_notifications")) {
            int cid = h.id(1);
            JsonObject me = me(h);
            int toId = h.getInt("to_id");
            // Paged backwards: to_id keeps ids below it, newest first, at most limit (20 by
            // default).
            List<JsonObject> rows = db.where("dudu_notifications", n -> i(n, "class_id") == cid && noticeFor(n, me) && (toId == 0 || i(n, "id") < toId));
            java.util.Collections.reverse(rows);
            JsonArray a = new JsonArray();
            int limit = h.getInt("limit") > 0 ? h.getInt("limit") : 20;
            for (JsonObject n : rows.subList(0, Math.min(limit, rows.size()))) a.add(noticeView(n, me));
            return wrap("dudu_notifications", a);
        }
        if (h.route("GET", "classes/*/dudu_notifications/unread_count")) {
            int cid = h.id(1);
            JsonObject me = me(h);
            int from = h.getInt("from_id");
            // Counts notices above from_id that the caller has not read, building each notice's
            // whole view to read is_read.
            return count(db.where("dudu_notifications", n -> i(n, "class_id") == cid && noticeFor(n, me) && i(n, "id") > from
                    && !noticeView(n, me).get("is_read").getAsBoolean()).size());
        }
        if (h.route("GET", "dudu_notifications/*")) return noticeView(db.find("dudu_notifications", h.id(1)), me(h));
        if (h.route("POST", "dudu_notifications")) {
            // The fields come from the JSON body, or from the form when the body is empty.
            // class_id is always taken from the parameters.
            JsonObject n = h.json.size() > 0 ? h.json.deepCopy() : paramsJson(h);
            n.addProperty("class_id", h.getInt("class_id"));
            n.addProperty("author_id", i(me(h), "id"));
            return noticeView(db.insert("dudu_notifications", n), me(h));
        }
        if (h.route("DELETE", "dudu_notifications/*")) {
            db.delete("dudu_notifications", h.id(1));
            return new JsonObject();
        }
        if (h.route("POST", "dudu_notifications/*/read_by")) {
            JsonObject n = db.find("dudu_notifications", h.id(1));
            // Adds the reader only once.
            if (!has(arr(n, "read_by"), i(me(h), "id"))) arr(n, "read_by").add(i(me(h), "id"));
            return new JsonObject();
        }
        // monthly notes
        if (h.route("GET", "classes/*/students/*/monthly_notes")) {
            // by_teacher and by_parent, when present with any value, keep only notes whose
            // teacher_id or parent_id is above 0.
            int cid = h.id(1), sid = h.id(3);
            return list("monthly_notes", n -> i(n, "class_id") == cid && i(n, "student_id") == sid
                    && i(n, "year") == h.getInt("year") && i(n, "month") == h.getInt("month")
                    && (h.get("by_teacher") == null || i(n, "teacher_id") > 0) && (h.get("by_parent") == null || i(n, "parent_id") > 0), this::copy);
        }
        if (h.route("GET", "classes/*/monthly_notes")) {
            int cid = h.id(1);
            JsonArray a = new JsonArray();
            // One entry per student of the class: the last matching note, if any, and how many
            // notes of that month are published and how many are drafts.
            for (JsonObject st : db.where("students", st -> has(arr(st, "class_ids"), cid))) {
                List<JsonObject> notes = db.where("monthly_notes", n -> i(n, "student_id") == i(st, "id") && i(n, "class_id") == cid
                        && i(n, "year") == h.getInt("year") && i(n, "month") == h.getInt("month"));
                JsonObject o = new JsonObject();
                o.add("student", studentView(st, null));
                if (!notes.isEmpty()) o.add("monthly_note", notes.get(notes.size() - 1));
                o.addProperty("published_count", (int) notes.stream().filter(n -> b(n, "published")).count());
                o.addProperty("draft_count", (int) notes.stream().filter(n -> !b(n, "published")).count());
                a.add(o);
            }
            return a;
        }
        if (h.route("POST", "classes/*/monthly_notes")) {
            JsonArray out = new JsonArray();
            // One note per id in student_ids, all from the same body.
            for (JsonElement sid : h.json.getAsJsonArray("student_ids")) {
                JsonObject n = h.json.deepCopy();
                n.remove("student_ids");
                n.addProperty("class_id", h.id(1));
                n.addProperty("student_id", sid.getAsInt());
                // role(h) decides whether the caller is stored as parent_id or teacher_id. date is
                // year-month without padding, e.g. 2026-3.
                n.addProperty("parent".equals(role(h)) ? "parent_id" : "teacher_id", i(me(h), "id"));
                n.addProperty("date", h.getInt("year") + "-" + h.getInt("month"));
                out.add(db.insert("monthly_notes", n));
            }
            return wrap("monthly_notes", out);
        }
        if (h.route("PATCH", "monthly_notes/*")) {
            JsonObject n = db.find("monthly_notes", h.id(1));
            // Every key in the JSON body overwrites the note's own value.
            for (Map.Entry<String, JsonElement> e : h.json.entrySet()) n.add(e.getKey(), e.getValue());
            return n;
        }
        return null;
    }

    // ---------------------------------------------------------------- evaluations, health, artwork

    JsonObject taskView(JsonObject t, JsonObject me, int childId) {
        // Builds a task for the caller. childId is a parent's child, or 0 otherwise. A student of
        // the task's class counts as finished once any evaluation for this task names them.
        // current_user_record lists finished students who are childId or the caller's children.
        // With childId, is_done follows that child; without it, is_done means no student is left
        // unfinished.
        JsonObject o = t.deepCopy();
        JsonObject c = db.find("classes", i(t, "class_record_id"));
        o.add("class_record", classView(c));
        o.add("author", user(db.find("users", i(t, "author_id"))));
        JsonObject tpl = db.find("evaluation_templates", i(t, "evaluation_template_id"));
        o.add("evaluation_template", tpl);
        o.add("evaluation_type", tpl.get("evaluation_type"));
        JsonArray finish = new JsonArray(), unfinish = new JsonArray(), mine = new JsonArray();
        for (JsonObject st : db.where("students", st -> has(arr(st, "class_ids"), i(c, "id")))) {
            boolean done = db.first("evaluations", e -> i(e, "task_id") == i(t, "id") && i(e, "student_id") == i(st, "id")) != null;
            (done ? finish : unfinish).add(studentView(st, null));
            if (done && (i(st, "id") == childId || isParentOf(st, i(me, "id")))) mine.add(studentView(st, null));
        }
        o.addProperty("finish_count", finish.size());
        o.addProperty("unfinish_count", unfinish.size());
        // A parent's view of a task is done once their child has been evaluated.
        o.addProperty("is_done", childId > 0 ? db.first("evaluations", e -> i(e, "task_id") == i(t, "id") && i(e, "student_id") == childId) != null
                : unfinish.size() == 0);
        JsonObject info = new JsonObject();
        info.add("finish", finish);
        info.add("unfinish", unfinish);
        info.add("current_user_record", mine);
        o.add("student_info", info);
        return o;
    }

    /**
     * Joins answers to the template's questions by sequence. Each question copy gets the answer
     * and photos with the same sequence, and a later answer with that sequence overwrites an
     * earlier one.
     */
    JsonObject recordView(JsonObject e) {
        JsonObject o = new JsonObject();
        JsonObject t = db.find("evaluation_tasks", i(e, "task_id"));
        // A record whose task row is missing gets no template, so it has no questions.
        JsonObject tpl = t == null ? null : db.find("evaluation_templates", i(t, "evaluation_template_id"));
        o.addProperty("id", i(e, "id"));
        o.add("created_at", e.get("created_at"));
        o.addProperty("title", s(t, "title"));
        o.add("author", user(db.find("users", i(e, "author_id"))));
        o.add("student", studentView(db.find("students", i(e, "student_id")), null));
        JsonArray questions = new JsonArray();
        for (JsonElement q : tpl == null ? new JsonArray() : arr(tpl, "question_templates")) {
            JsonObject qq = q.getAsJsonObject().deepCopy();
            for (JsonElement a : arr(e, "answers")) {
                if (i(a.getAsJsonObject(), "sequence") == i(qq, "sequence")) {
                    qq.add("answer", a.getAsJsonObject().get("answer"));
                    JsonArray photos = new JsonArray();
                    for (JsonElement p : arr(a.getAsJsonObject(), "photos")) photos.add(photoView(p.getAsJsonObject()));
                    qq.add("photos", photos);
                }
            }
            questions.add(qq);
        }
        o.add("evaluation_questions", questions);
        o.addProperty("question_count", questions.size());
        return o;
    }

    Object evaluations(Http h) {
        if (h.route("GET", "evaluation_templates")) {
            String type = h.get("evaluation_type");
            return list("evaluation_templates", t -> type == null || type.equals(s(t, "evaluation_type")), this::copy);
        }
        if (h.route("GET", "evaluation_tasks")) {
            JsonObject me = me(h);
            int cid = h.getInt("class_record_id"), child = h.getInt("child_id");
            JsonObject st = child > 0 ? db.find("students", child) : null;
            // Parents fill in parent and child-mutual evaluations (the teacher's "parent tasks" tab);
            // teachers fill in the others ("my tasks").
            java.util.function.Predicate<JsonObject> byParents = t -> String.valueOf(s(db.find("evaluation_templates", i(t, "evaluation_template_id")), "evaluation_type"))
                    .matches("EvaluationTemplate::(Parent|ChildMutual)");
            // teacher_self=true keeps tasks teachers fill in, and any other value keeps those
            // parents fill in. as_role=parent keeps only the parent-filled ones. child_id keeps
            // only tasks of the child's classes.
            return list("evaluation_tasks", t -> (cid == 0 || i(t, "class_record_id") == cid)
                    && (st == null || has(arr(st, "class_ids"), i(t, "class_record_id")))
                    && (h.get("teacher_self") == null || byParents.test(t) != "true".equals(h.get("teacher_self")))
                    && (!"parent".equals(h.get("as_role")) || byParents.test(t)), t -> taskView(t, me, child));
        }
        // For each evaluation type of the templates, in the order first seen: in_progress counts
        // the class's tasks of that type, and is_done counts those where every student is
        // finished.
        if (h.route("GET", "evaluation_tasks/task_types")) {
            int cid = h.getInt("class_record_id");
            JsonArray a = new JsonArray();
            java.util.Set<String> types = new java.util.LinkedHashSet<>();
            for (JsonObject t : db.where("evaluation_templates", t -> true)) types.add(s(t, "evaluation_type"));
            for (String type : types) {
                List<JsonObject> tasks = db.where("evaluation_tasks", t -> i(t, "class_record_id") == cid
                        && type.equals(s(db.find("evaluation_templates", i(t, "evaluation_template_id")), "evaluation_type")));
                JsonObject o = new JsonObject();
                o.addProperty("type", type);
                o.addProperty("in_progress", tasks.size());
                o.addProperty("is_done", (int) tasks.stream().filter(t -> taskView(t, me(h), 0).get("is_done").getAsBoolean()).count());
                a.add(o);
            }
            return wrap("evaluation_tasks", a);
        }
        if (h.route("POST", "evaluation_tasks")) {
            int cid = h.getInt("class_record_id"), tpl = h.getInt("evaluation_template_id");
            // One task per class and template; a second gives 400 with code 51.
            if (db.first("evaluation_tasks", t -> i(t, "class_record_id") == cid && i(t, "evaluation_template_id") == tpl) != null)
                throw new Reply(400, 51, "任务已存在");
            JsonObject t = paramsJson(h);
            t.addProperty("class_record_id", cid);
            t.addProperty("evaluation_template_id", tpl);
            t.addProperty("author_id", i(me(h), "id"));
            return taskView(db.insert("evaluation_tasks", t), me(h), 0);
        }
        if (h.route("GET", "evaluation_tasks/*")) return taskView(db.find("evaluation_tasks", h.id(1)), me(h), h.getInt("child_id"));
        if (h.route("PUT", "evaluation_tasks/*")) {
            JsonObject t = db.find("evaluation_tasks", h.id(1));
            if (h.get("title") != null) t.addProperty("title", h.get("title"));
            if (h.get("remind_date") != null) t.addProperty("remind_date", h.get("remind_date"));
            return taskView(t, me(h), 0);
        }
        if (h.route("DELETE", "evaluation_tasks/*")) {
            db.delete("evaluation_tasks", h.id(1));
            return new JsonObject();
        }
        if (h.route("POST", "evaluation_tasks/*/sms_remind")) {
            JsonObject t = db.find("evaluation_tasks", h.id(1));
            // The app compares the reminder day in GMT+8.
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
            day.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
            String today = day.format(new java.util.Date());
            // One reminder per GMT+8 day; a second on the same day gets 400 with code 212. No SMS
            // is sent, and only the day is stored.
            if (today.equals(s(t, "last_remind_date"))) throw new Reply(400, 212, "今日已提醒");
            t.addProperty("last_remind_date", today);
            return new JsonObject();
        }
        if (h.route("GET", "evaluation_tasks/*/evaluations")) {
            int tid = h.id(1), sid = h.getInt("student_id");
            // student_id 0 lists the evaluations of every student for the task.
            return wrap("evaluations", list("evaluations", e -> i(e, "task_id") == tid && (sid == 0 || i(e, "student_id") == sid), this::recordView));
        }
        // Stores one evaluation per student id from the same body, and answers with the view of
        // the last one.
        if (h.route("POST", "evaluation_tasks/*/evaluations")) {
            JsonObject e = null;
            for (JsonElement sid : h.json.getAsJsonArray("student_ids")) {
                e = h.json.deepCopy();
                e.remove("student_ids");
                e.addProperty("student_id", sid.getAsInt());
                e.addProperty("task_id", h.id(1));
                e.addProperty("author_id", i(me(h), "id"));
                db.insert("evaluations", e);
            }
            return recordView(e);
        }
        if (h.route("GET", "evaluations/*")) return recordView(db.find("evaluations", h.id(1)));
        if (h.route("PUT", "evaluations/*")) {
            JsonObject e = db.find("evaluations", h.id(1));
            // answers is replaced as a whole, not merged.
            e.add("answers", h.json.get("answers"));
            return recordView(e);
        }
        // health records and artwork
        if (h.route("GET", "health_record")) {
            // Lists every health record of the student, whoever wrote it.
            int sid = h.getInt("student_id");
            return list("health_records", r -> i(r, "student_id") == sid, this::healthView);
        }
        if (h.route("POST", "health_record")) {
            // The fields come from the JSON body, or from the form when the body is empty.
            JsonObject r = h.json.size() > 0 ? h.json.deepCopy() : paramsJson(h);
            r.addProperty("author_id", i(me(h), "id"));
            return healthView(db.insert("health_records", r));
        }
        if (h.route("DELETE", "health_record/*")) {
            db.delete("health_records", h.id(1));
            return new JsonObject();
        }
        if (h.route("GET", "health_records/filter_by_term/*") || h.route("GET", "work_collections/filter_by_term/*")) {
            // The class id is the third path segment. Both routes answer every student of that
            // class.
            int cid = h.id(2);
            JsonArray a = new JsonArray();
            for (JsonObject st : db.where("students", st -> has(arr(st, "class_ids"), cid))) a.add(studentView(st, null));
            return a;
        }
        if (h.route("GET", "work_collections")) {
            int sid = h.getInt("student_id"), cid = h.getInt("class_id");
            // Teachers ask for their class's collections, parents for one child's.
            return list("work_collections", w -> sid > 0 ? i(w, "student_id") == sid
                    : has(arr(db.find("students", i(w, "student_id")), "class_ids"), cid), this::workView);
        }
        if (h.route("POST", "work_collections")) {
            JsonObject w = h.json.deepCopy();
            w.addProperty("author_id", i(me(h), "id"));
            return workView(db.insert("work_collections", w));
        }
        if (h.route("DELETE", "work_collections/*")) {
            db.delete("work_collections", h.id(1));
            return new JsonObject();
        }
        return null;
    }

    JsonObject healthView(JsonObject r) {
        JsonObject o = r.deepCopy();
        o.add("user", user(db.find("users", i(r, "author_id"))));
        JsonObject st = db.find("students", i(r, "student_id"));
        o.add("student", studentView(st, null));
        o.add("birth", st.get("date_of_birth"));
        // The record's judgement, from the haemoglobin measured (under 110 g/L is low for children).
        boolean lowHb = s(r, "Hb") != null && Double.parseDouble(s(r, "Hb")) < 110;
        // A record without Hb counts as healthy: health_code 0. A low value gives 1. birth is the
        // student's date_of_birth.
        JsonObject status = new JsonObject();
        status.addProperty("health_code", lowHb ? 1 : 0);
        status.addProperty("str", lowHb ? "血色素偏低" : "健康");
        o.add("health_status", status);
        return o;
    }

    JsonObject workView(JsonObject w) {
        JsonObject o = w.deepCopy();
        o.add("author", user(db.find("users", i(w, "author_id"))));
        o.add("student", studentView(db.find("students", i(w, "student_id")), null));
        JsonArray photos = new JsonArray();
        // Photos may be stored as objects or as bare URL strings. A string becomes {remote_url:
        // url}, so photoView can expand it the same way.
        for (JsonElement p : arr(w, "photos")) {
            JsonObject photo = p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
            if (p.isJsonPrimitive()) photo.add("remote_url", p);
            photos.add(photoView(photo));
        }
        o.add("photos", photos);
        return o;
    }
}
