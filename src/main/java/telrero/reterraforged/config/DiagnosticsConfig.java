/*
 * Loads the diagnostics settings from a properties file under the ReTerraForged config folder.
 * When the file is missing, read writes a commented default file and returns the defaults. When
 * any read or parse step fails, it logs the error and returns the defaults without touching the
 * file.
 */
package telrero.reterraforged.config;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.platform.ConfigUtil;

public record DiagnosticsConfig(
   boolean logSeed
) {
   public static final String FILE_NAME = "diagnostics.conf";

   public static DiagnosticsConfig makeDefault() {
      return new DiagnosticsConfig(false);
   }

   public static Path defaultFile() {
      return ConfigUtil.rtf(FILE_NAME);
   }

   /**
    * Never throws and never returns null: every path ends in either parsed values or
    * makeDefault().
    */
   public static DiagnosticsConfig read(Path path) {
      if (!Files.exists(path)) {
         DiagnosticsConfig defaults = makeDefault();
         writeDefaults(path, defaults);
         return defaults;
      } else {
         try {
            try (BufferedReader reader = Files.newBufferedReader(path)) {
               Properties props = new Properties();
               props.load(reader);
               // Only the text true, in any case and with surrounding whitespace trimmed, enables
               // logSeed. For example "TRUE " gives true, while "yes" or a missing key gives
               // false.
               return new DiagnosticsConfig("true".equalsIgnoreCase(props.getProperty("logSeed", "false").trim()));
            }
         } catch (IOException | IllegalArgumentException e) {
            RTFCommon.LOGGER.error("Failed to read diagnostics config {}, using defaults", path, e);
            return makeDefault();
         }
      }
   }

   /**
    * A failed write is only logged, so read still returns the defaults and tries to write the file
    * again on the next call.
    */
   private static void writeDefaults(Path path, DiagnosticsConfig config) {
      try {
         Path parent = path.getParent();
         // The parent is null when the path has no directory part, and then there is nothing to
         // create.
         if (parent != null) {
            Files.createDirectories(parent);
         }

         try (BufferedWriter writer = Files.newBufferedWriter(path)) {
            writer.write("# ReTerraForged Diagnostics Config\n");
            writer.write("#\n");
            writer.write("# logSeed: write a dedicated server's world seed into the log and crash reports (true/false), default false\n");
            writer.write("#   Single player always writes it. Operators see it with /reterraforged info or /seed.\n");
            writer.write("#\n");
            writer.write("logSeed=" + config.logSeed() + "\n");
         }
      } catch (IOException e) {
         RTFCommon.LOGGER.error("Failed to write default diagnostics config", e);
      }
   }
}
