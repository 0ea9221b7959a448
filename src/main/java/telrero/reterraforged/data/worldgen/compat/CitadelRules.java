/*
 * Strips Citadel surface-rule wrappers, both from live rule objects and from JSON files in a data
 * pack. unwrapped(RuleSource) reads the vanillaRules component by reflection and repeats until the
 * rule is no longer a wrapper. unwrapPack walks a pack's data folder and parses each JSON file
 * that mentions the wrapper id. It rewrites a file only when the JSON-level unwrapped returns a
 * different tree, in which every wrapper object has been replaced by its vanilla_rules value.
 */
package telrero.reterraforged.data.worldgen.compat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.RecordComponent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.world.level.levelgen.SurfaceRules;

public final class CitadelRules {
   private static final String WRAPPER_CLASS = "CitadelSurfaceRuleWrapper";
   private static final String WRAPPER_TYPE = "citadel_wrapper";
   private static final String VANILLA_RULES = "vanilla_rules";
   private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

   private CitadelRules() {
   }

   public static SurfaceRules.RuleSource unwrapped(SurfaceRules.RuleSource rule) {
      // Nested wrappers are peeled one layer per pass. A null rule comes back as null. A wrapper
      // whose component cannot be read ends the loop, so that wrapper itself is returned.
      for(SurfaceRules.RuleSource inner = wrapped(rule); inner != null; inner = wrapped(rule)) {
         rule = inner;
      }

      return rule;
   }

   // Reads the wrapped rule from the wrapper record by reflection, or returns null if the rule is no wrapper.
   private static SurfaceRules.RuleSource wrapped(SurfaceRules.RuleSource rule) {
      // Matching by record-ness and simple class name means no Citadel class has to be loaded or
      // referenced.
      if (rule != null && rule.getClass().isRecord() && rule.getClass().getSimpleName().equals(WRAPPER_CLASS)) {
         for(RecordComponent component : rule.getClass().getRecordComponents()) {
            if (component.getName().equals("vanillaRules") && SurfaceRules.RuleSource.class.isAssignableFrom(component.getType())) {
               try {
                  return (SurfaceRules.RuleSource)component.getAccessor().invoke(rule);
               } catch (ReflectiveOperationException | RuntimeException e) {
                  return null;
               }
            }
         }

         return null;
      } else {
         return null;
      }
   }

   public static void unwrapPack(Path pack) throws IOException {
      Path data = pack.resolve("data");
      if (Files.isDirectory(data)) {
         List<Path> files;
         try (Stream<Path> walk = Files.walk(data)) {
            // Paths are collected into a list and the walk is closed before any file is rewritten.
            files = walk.filter((path) -> path.toString().endsWith(".json") && Files.isRegularFile(path)).toList();
         }

         for(Path file : files) {
            String text = Files.readString(file, StandardCharsets.UTF_8);
            // This cheap text check skips parsing files that never mention the id. A file that
            // mentions it only inside a string is parsed but left unchanged.
            if (text.contains(WRAPPER_TYPE)) {
               JsonElement json = JsonParser.parseString(text);
               JsonElement unwrapped = unwrapped(json);
               // Identity comparison works because unwrapped returns the very same instance when
               // no wrapper was found, so unchanged files keep their original formatting.
               if (unwrapped != json) {
                  // Output is pretty-printed with HTML escaping off, so characters such as < or =
                  // are written literally.
                  Files.writeString(file, GSON.toJson(unwrapped) + "\n", StandardCharsets.UTF_8);
               }
            }
         }
      }
   }

   // Returns the same instance when nothing changed; copies only the containers that hold a wrapper.
   static JsonElement unwrapped(JsonElement json) {
      if (json instanceof JsonObject object) {
         if (isWrapper(object)) {
            // Recursing on the inner value also unwraps wrappers nested directly inside wrappers.
            return unwrapped(object.get(VANILLA_RULES));
         } else {
            JsonObject copy = null;

            for(Map.Entry<String, JsonElement> entry : object.entrySet()) {
               JsonElement value = unwrapped(entry.getValue());
               // The copy is made lazily at the first changed entry, and the earlier entries are
               // copied as they are. For {a, b(wrapped), c}, reaching b copies a, then adds the
               // unwrapped b and, later, c.
               if (value != entry.getValue() && copy == null) {
                  copy = new JsonObject();

                  // Keys in a JsonObject are unique, so breaking at the current key copies exactly
                  // the entries before it.
                  for(Map.Entry<String, JsonElement> before : object.entrySet()) {
                     if (before.getKey().equals(entry.getKey())) {
                        break;
                     }

                     copy.add(before.getKey(), before.getValue());
                  }
               }

               if (copy != null) {
                  copy.add(entry.getKey(), value);
               }
            }

            return copy == null ? object : copy;
         }
      } else if (json instanceof JsonArray array) {
         JsonArray copy = null;

         for(int i = 0; i < array.size(); ++i) {
            JsonElement value = unwrapped(array.get(i));
            // The array copy works the same way. For [x, w, y] with w a wrapper, reaching index 1
            // copies x, then adds the unwrapped w and y.
            if (value != array.get(i) && copy == null) {
               copy = new JsonArray();

               for(int j = 0; j < i; ++j) {
                  copy.add(array.get(j));
               }
            }

            if (copy != null) {
               copy.add(value);
            }
         }

         return copy == null ? array : copy;
      } else {
         return json;
      }
   }

   private static boolean isWrapper(JsonObject object) {
      JsonElement type = object.get("type");
      if (type != null && type.isJsonPrimitive() && type.getAsJsonPrimitive().isString() && object.has(VANILLA_RULES)) {
         String id = type.getAsString();
         // Everything up to the first colon is dropped, so both
         // citadel:citadel_wrapper and a bare citadel_wrapper match. With no colon, indexOf gives
         // -1 and the whole id is compared.
         return id.substring(id.indexOf(':') + 1).equals(WRAPPER_TYPE);
      } else {
         return false;
      }
   }
}
