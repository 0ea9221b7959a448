/*
 * Fixes one tile size per world. The first resolution for a world stores the configured size,
 * clamped to 1..5, in a JSON file inside the world folder. Later resolutions prefer the stored
 * value over the configured one. A single-entry cache of the last world directory and its size is
 * shared by all the synchronized static methods: of fills it, current reads it, and clear drops it
 * so that the next of reads the file again.
 */
package telrero.reterraforged.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

import org.jetbrains.annotations.Nullable;

import telrero.reterraforged.RTFCommon;

public final class WorldTileSize {
   public static final String FILE = "reterraforged/generation.json";
   private static final String KEY = "tileSize";
   @Nullable
   private static Path cachedDir;
   private static int cachedSize;

   private WorldTileSize() {
   }

   public static int of(ServerLevel level, int configured) {
      return of(level.getServer().getWorldPath(LevelResource.ROOT), configured);
   }

   public static synchronized int of(Path worldDir, int configured) {
      // Normalising the path lets different spellings of the same world folder hit the cache.
      Path dir = worldDir.toAbsolutePath().normalize();
      if (dir.equals(cachedDir)) {
         return cachedSize;
      } else {
         // The configured value is clamped before resolve, so a configured 7 becomes 5 and a new
         // world stores 5.
         int size = resolve(dir.resolve(FILE), clamp(configured));
         cachedDir = dir;
         cachedSize = size;
         return size;
      }
   }

   /**
    * With nothing cached, this returns the configured value unclamped, unlike of.
    */
   public static synchronized int current(int configured) {
      return cachedDir != null ? cachedSize : configured;
   }

   public static synchronized void clear() {
      cachedDir = null;
   }

   // A size stored with the world wins over the configured one; a new world stores the configured size.
   private static int resolve(Path file, int configured) {
      if (Files.exists(file)) {
         Integer stored = read(file);
         // An unreadable file is neither rewritten nor repaired. The clamped configured size is
         // used and cached for this world.
         if (stored == null) {
            RTFCommon.LOGGER.warn("[RTF] could not read the tile size in {}: using performance.conf's {}", file, configured);
            return configured;
         } else {
            // A stored value outside the range is clamped too. For example, a stored 0 yields 1
            // and a stored 9 yields 5.
            int size = clamp(stored);
            if (size != configured) {
               RTFCommon.LOGGER.info("[RTF] this world was made with tileSize {}: performance.conf's {} applies to new worlds only", size, configured);
            }
            return size;
         }
      } else {
         write(file, configured);
         return configured;
      }
   }

   @Nullable
   private static Integer read(Path file) {
      try {
         try (Reader reader = Files.newBufferedReader(file)) {
            JsonElement json = JsonParser.parseReader(reader);
            // A root that is not an object, or a missing key, leaves value null, so read returns
            // null.
            JsonElement value = json.isJsonObject() ? json.getAsJsonObject().get(KEY) : null;
            if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
               return value.getAsInt();
            }
         }
      } catch (IOException | RuntimeException e) {
         RTFCommon.LOGGER.debug("[RTF] {} is unreadable", file, e);
      }
      return null;
   }

   // Writes to a temporary file first, then moves it into place.
   private static void write(Path file, int size) {
      JsonObject json = new JsonObject();
      json.addProperty(KEY, size);
      try {
         Files.createDirectories(file.getParent());
         // For generation.json the temporary file is generation.json.tmp in the same folder, so
         // the move stays within one directory.
         Path temp = file.resolveSibling(file.getFileName() + ".tmp");
         try (Writer writer = Files.newBufferedWriter(temp)) {
            writer.write(json.toString());
            writer.write("\n");
         }
         // An interrupted write leaves at most the .tmp file, never a half-written
         // generation.json.
         Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
      } catch (IOException e) {
         // The size is still returned to the caller after a failed write, so the world plays with
         // it while it stays unstored.
         RTFCommon.LOGGER.error("[RTF] could not store the world's tile size in {}", file, e);
      }
   }

   private static int clamp(int size) {
      return Math.max(1, Math.min(5, size));
   }
}
