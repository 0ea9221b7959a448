/*
 * Decides once whether the river current is on, from the riverCurrent property in rivers.conf, and
 * caches the answer in a volatile field. A missing file is created with a commented default of
 * auto. The value auto, an unreadable file and any unknown value all fall back on whether a mod
 * with the id in STREAMS is loaded.
 */
package telrero.reterraforged.world.current;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.platform.ConfigUtil;
import telrero.reterraforged.platform.ModLoaderUtil;

// The river current setting, read once from its own file, which is written with the default when
// it is missing.
public final class RiverCurrentConfig {

    private static final String STREAMS = "streamsreflowing";

    private static volatile Boolean enabled;

    private RiverCurrentConfig() {
    }

    public static boolean enabled() {
        Boolean value = enabled;
        // Because of the null check, the file is read only until a value has been stored.
        if (value == null) {
            enabled = value = read(ConfigUtil.rtf("rivers.conf"));
        }
        return value;
    }

    private static boolean read(Path path) {
        String mode = "auto";
        if (Files.exists(path)) {
            try (BufferedReader reader = Files.newBufferedReader(path)) {
                Properties props = new Properties();
                props.load(reader);
                // The value is trimmed and lowercased, so " On " counts as on; without the key the
                // mode stays auto.
                mode = props.getProperty("riverCurrent", mode).trim().toLowerCase(Locale.ROOT);
            } catch (IOException | IllegalArgumentException e) {
                RTFCommon.LOGGER.error("Could not read {}, the river current is on auto", path, e);
            }
        } else {
            // A newly written file is not read back; the mode is already auto, which is the value
            // the file holds.
            try {
                Files.createDirectories(path.getParent());
                Files.writeString(path, """
                        # ReTerraForged rivers
                        # riverCurrent: auto, on or off. With a current, the water of ReTerraForged's rivers pushes items, boats,
                        #   mobs and players downstream towards the river's mouth, and is drawn as flowing water. auto (the
                        #   default): only with Streams Reflowing installed, which makes its own streams flow. A server's own
                        #   setting decides it for everyone on it.
                        riverCurrent=auto
                        """);
            } catch (IOException e) {
                RTFCommon.LOGGER.error("Could not write {}", path, e);
            }
        }
        boolean on = switch (mode) {
            case "on", "true" -> true;
            case "off", "false" -> false;
            default -> ModLoaderUtil.isLoaded(STREAMS);
        };
        RTFCommon.LOGGER.info("River current: {} ({})", on ? "on" : "off", mode);
        return on;
    }
}
