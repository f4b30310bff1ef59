/*
 * Not a stand-in itself: reads the settings of the sign-in and location stand-ins (com.umeng.socialize,
 * com.baidu.location) from stubs/standins.properties, relative to the working directory (the
 * project folder when Maven runs the tests), or from the file named by -Dstandins.settings=PATH.
 */
package standins;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public final class StandInSettings {

    private static Properties properties;

    private StandInSettings() {
    }

    public static synchronized String get(String key) {
        if (properties == null) {
            String path = System.getProperty("standins.settings", "stubs/standins.properties");
            Properties p = new Properties();
            try (Reader in = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
                p.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in settings not readable: " + path, e);
            }
            properties = p;
        }
        String value = properties.getProperty(key);
        if (value == null) {
            throw new IllegalStateException("stand-in setting missing: " + key);
        }
        return value;
    }
}
