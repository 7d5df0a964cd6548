/*
 * Stand-in of the app's server (not the real one): the in-memory store. Tables of JSON objects by
 * id; what the app sends is stored here and every answer is read back from here.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Store {
    private final Map<String, Map<Integer, JsonObject>> tables = new HashMap<>();
    private int nextId = 1;

    /** Loads the seed file: an object of tables, each an array of rows with their ids. */
    void seed(Path file) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                JsonObject o = row.getAsJsonObject();
                if (!o.has("created_at")) o.addProperty("created_at", now());
                table(table.getKey()).put(o.get("id").getAsInt(), o);
                nextId = Math.max(nextId, o.get("id").getAsInt() + 1);
            }
        }
    }

    Map<Integer, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    JsonObject insert(String table, JsonObject o) {
        int id = nextId++;
        o.addProperty("id", id);
        o.addProperty("created_at", now());
        o.addProperty("updated_at", now());
        table(table).put(id, o);
        return o;
    }

    JsonObject find(String table, int id) {
        return table(table).get(id);
    }

    JsonObject first(String table, Predicate<JsonObject> test) {
        List<JsonObject> all = where(table, test);
        return all.isEmpty() ? null : all.get(0);
    }

    List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table).values()) {
            if (test.test(o)) out.add(o);
        }
        return out;
    }

    void delete(String table, int id) {
        table(table).remove(id);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(new Date());
    }

    static int i(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean b(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    static boolean has(JsonArray a, int value) {
        for (JsonElement e : a) {
            if (e.isJsonPrimitive() && e.getAsInt() == value) return true;
        }
        return false;
    }

    static void remove(JsonArray a, int value) {
        for (int k = a.size() - 1; k >= 0; k--) {
            if (a.get(k).isJsonPrimitive() && a.get(k).getAsInt() == value) a.remove(k);
        }
    }
}
