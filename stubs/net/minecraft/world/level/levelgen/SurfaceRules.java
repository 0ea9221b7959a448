/* Stand-in for Minecraft's SurfaceRules: the rules that choose the blocks of the ground's top. */
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public final class SurfaceRules {
	private SurfaceRules() {}

	/** A rule of the surface, as written in the noise settings. */
	public interface RuleSource {
		Codec<RuleSource> CODEC = Bedrock.CODEC.xmap(rule -> rule, rule -> (Bedrock) rule);
	}

	/**
	 * The game's bedrock rules, in their plainest form: bedrock on the dimension's floor and, with
	 * roof, under its top; whole on the edge row and thinning out over the next four rows, as the
	 * game's vertical gradients lay it.
	 */
	public record Bedrock(boolean floor, boolean roof) implements RuleSource {
		public static final Codec<Bedrock> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.BOOL.fieldOf("bedrock_floor").forGetter(Bedrock::floor),
			Codec.BOOL.fieldOf("bedrock_roof").forGetter(Bedrock::roof)
		).apply(instance, Bedrock::new));

		/** Whether the block rows away from the floor (or the roof) is bedrock: always on the edge, never 5 rows in. */
		public static boolean at(int x, int y, int z, int rows) {
			return rows == 0 || rows < 5 && new java.util.Random(((long) x * 3129871L) ^ (long) z * 116129781L ^ y).nextInt(5) < 5 - rows;
		}
	}
}
