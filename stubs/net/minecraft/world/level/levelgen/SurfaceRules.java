/*
 * Stand-in for Minecraft's SurfaceRules: the rules of the noise settings that choose the blocks
 * of the ground. Here only the kinds the data names: a sequence (the first rule that gives a
 * block), a condition, a block, and the conditions not and vertical gradient (true at and below
 * one y, false at and above another, drawn between them from the block's position and the
 * gradient's name), each y resolved in the heights of the chunk.
 */
package net.minecraft.world.level.levelgen;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.state.BlockState;

public final class SurfaceRules {
	private SurfaceRules() {}

	/** A rule of the surface, as written in the noise settings. */
	public interface RuleSource {
		Codec<RuleSource> CODEC = Codec.lazyInitialized(() -> Identifier.CODEC.dispatch("type", RuleSource::type, RULES::get));

		/** The block at the position, or null where the rule gives none. */
		@Nullable
		BlockState apply(LevelHeightAccessor heights, int x, int y, int z);

		Identifier type();
	}

	/** A condition of a rule. */
	public interface ConditionSource {
		Codec<ConditionSource> CODEC = Codec.lazyInitialized(() -> Identifier.CODEC.dispatch("type", ConditionSource::type, CONDITIONS::get));

		boolean test(LevelHeightAccessor heights, int x, int y, int z);

		Identifier type();
	}

	/**
	 * An empty sequence is allowed here and gives no block; Minecraft's sequence throws when given
	 * no rules.
	 */
	public static RuleSource sequence(RuleSource... rules) {
		return new Sequence(List.of(rules));
	}

	public static RuleSource ifTrue(ConditionSource condition, RuleSource rule) {
		return new Condition(condition, rule);
	}

	public static RuleSource state(BlockState state) {
		return new Block(state);
	}

	public static ConditionSource verticalGradient(String randomName, VerticalAnchor trueAtAndBelow, VerticalAnchor falseAtAndAbove) {
		return new VerticalGradient(Identifier.parse(randomName), trueAtAndBelow, falseAtAndAbove);
	}

	public static ConditionSource not(ConditionSource target) {
		return new Not(target);
	}

	private static final Map<Identifier, MapCodec<? extends ConditionSource>> CONDITIONS = Map.of(
		Identifier.withDefaultNamespace("vertical_gradient"), VerticalGradient.CODEC,
		Identifier.withDefaultNamespace("not"), Not.CODEC);

	/**
	 * Only these three rule types decode here, and the two condition types above; Minecraft also
	 * has bandlands and conditions such as biome, y_above, water, stone_depth and noise_threshold.
	 */
	private static final Map<Identifier, MapCodec<? extends RuleSource>> RULES = Map.of(
		Identifier.withDefaultNamespace("sequence"), Sequence.CODEC,
		Identifier.withDefaultNamespace("condition"), Condition.CODEC,
		Identifier.withDefaultNamespace("block"), Block.CODEC);

	record Sequence(List<RuleSource> sequence) implements RuleSource {
		static final MapCodec<Sequence> CODEC = RuleSource.CODEC.listOf().fieldOf("sequence").xmap(Sequence::new, Sequence::sequence);

		@Override
		public BlockState apply(LevelHeightAccessor heights, int x, int y, int z) {
			for (RuleSource rule : sequence) {
				BlockState state = rule.apply(heights, x, y, z);
				if (state != null) {
					return state;
				}
			}
			return null;
		}

		@Override
		public Identifier type() {
			return Identifier.withDefaultNamespace("sequence");
		}
	}

	record Condition(ConditionSource ifTrue, RuleSource thenRun) implements RuleSource {
		static final MapCodec<Condition> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			ConditionSource.CODEC.fieldOf("if_true").forGetter(Condition::ifTrue),
			RuleSource.CODEC.fieldOf("then_run").forGetter(Condition::thenRun)
		).apply(instance, Condition::new));

		@Override
		public BlockState apply(LevelHeightAccessor heights, int x, int y, int z) {
			return ifTrue.test(heights, x, y, z) ? thenRun.apply(heights, x, y, z) : null;
		}

		@Override
		public Identifier type() {
			return Identifier.withDefaultNamespace("condition");
		}
	}

	record Block(BlockState resultState) implements RuleSource {
		static final MapCodec<Block> CODEC = BlockState.CODEC.fieldOf("result_state").xmap(Block::new, Block::resultState);

		@Override
		public BlockState apply(LevelHeightAccessor heights, int x, int y, int z) {
			return resultState;
		}

		@Override
		public Identifier type() {
			return Identifier.withDefaultNamespace("block");
		}
	}

	record VerticalGradient(Identifier randomName, VerticalAnchor trueAtAndBelow, VerticalAnchor falseAtAndAbove) implements ConditionSource {
		static final MapCodec<VerticalGradient> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			Identifier.CODEC.fieldOf("random_name").forGetter(VerticalGradient::randomName),
			VerticalAnchor.CODEC.fieldOf("true_at_and_below").forGetter(VerticalGradient::trueAtAndBelow),
			VerticalAnchor.CODEC.fieldOf("false_at_and_above").forGetter(VerticalGradient::falseAtAndAbove)
		).apply(instance, VerticalGradient::new));

		@Override
		public boolean test(LevelHeightAccessor heights, int x, int y, int z) {
			int low = trueAtAndBelow.resolveY(heights), high = falseAtAndAbove.resolveY(heights);
			if (y <= low) {
				return true;
			}
			if (y >= high) {
				return false;
			}
			// Minecraft draws this from a random made from the world's seed and the gradient's
			// name; this hash takes no seed, so its pattern is the same in every world.
			long hash = (x * 3129871L ^ z * 116129781L ^ y * 0x9E3779B97F4A7C15L ^ randomName.hashCode()) * 0xBF58476D1CE4E5B9L;
			double chance = (double) (high - y) / (high - low);
			return ((hash >>> 40) & 0xFFFFFF) / (double) 0x1000000 < chance;
		}

		@Override
		public Identifier type() {
			return Identifier.withDefaultNamespace("vertical_gradient");
		}
	}

	record Not(ConditionSource target) implements ConditionSource {
		static final MapCodec<Not> CODEC = ConditionSource.CODEC.fieldOf("invert").xmap(Not::new, Not::target);

		@Override
		public boolean test(LevelHeightAccessor heights, int x, int y, int z) {
			return !target.test(heights, x, y, z);
		}

		@Override
		public Identifier type() {
			return Identifier.withDefaultNamespace("not");
		}
	}
}
