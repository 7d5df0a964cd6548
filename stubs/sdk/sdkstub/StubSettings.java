// Support for the SDK stand-ins in stubs/sdk (no vendor class): reads the settings file that
// holds the values the stand-ins hand to the app (sign-in keys, location, voice text, video).
package sdkstub;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The file is named by the system property {@code sdkstub.settings}; without it,
 * {@code stubs/sdk/sdk-stub.properties} under the working directory is read, then a class-path
 * resource {@code /sdk-stub.properties}. Read once, UTF-8.
 */
public final class StubSettings {

    public static final String FILE_PROPERTY = "sdkstub.settings";
    private static final String DEFAULT_FILE = "stubs/sdk/sdk-stub.properties";
    private static final String TAG = "SdkStub";
    private static Properties properties;

    private StubSettings() {
    }

    public static synchronized String get(String key) {
        return load().getProperty(key);
    }

    /** Every setting whose key starts with prefix, keyed by the rest of the key, in file order. */
    public static synchronized Map<String, String> withPrefix(String prefix) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String key : load().stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                values.put(key.substring(prefix.length()), properties.getProperty(key));
            }
        }
        return values;
    }

    private static Properties load() {
        if (properties != null) {
            return properties;
        }
        properties = new Properties();
        File file = new File(System.getProperty(FILE_PROPERTY, DEFAULT_FILE));
        try {
            InputStream in = file.isFile() ? new FileInputStream(file)
                    : StubSettings.class.getResourceAsStream("/sdk-stub.properties");
            if (in == null) {
                Log.w(TAG, "no settings file: " + file.getAbsolutePath());
                return properties;
            }
            try (Reader reader = new InputStreamReader(in, "UTF-8")) {
                properties.load(reader);
            }
        } catch (Exception e) {
            Log.w(TAG, "settings file not read: " + file.getAbsolutePath(), e);
        }
        return properties;
    }
}
