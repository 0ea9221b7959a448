package telrero.reterraforged.compat;

import java.util.concurrent.atomic.AtomicBoolean;

import telrero.reterraforged.RTFCommon;
import telrero.reterraforged.platform.ModLoaderUtil;

/**
 * Tells whether Minecraft's per-block post-processing warning should be left
 * out because Distant Horizons SeedGen is loaded, and notes this once in the log.
 */
public final class SeedGenCompat {
   private static final boolean LOADED = ModLoaderUtil.isLoaded("seedrenderer");
   private static final AtomicBoolean NOTED = new AtomicBoolean();

   private SeedGenCompat() {}

   public static boolean dropPostProcessingWarning() {
      if (!LOADED) {
         return false;
      }
      if (NOTED.compareAndSet(false, true)) {
         RTFCommon.LOGGER.info("Distant Horizons SeedGen places features into chunks without post-processing; ReTerraForged leaves out Minecraft's warning for each of those blocks");
      }
      return true;
   }
}
