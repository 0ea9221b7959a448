/*
 * Spreads a feature over the chunk like a poisson disc, quickly: the world is cut into cells
 * radius blocks wide, and each cell holds at most one position, in the first half of the cell on
 * each axis at a place and with a chance taken from the world's seed and the cell. Positions thus
 * keep at least half a radius apart, and neighbouring chunks agree on them.
 */
package telrero.reterraforged.world.worldgen.feature.placement.poisson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;

import telrero.reterraforged.world.worldgen.feature.RTFFeatures;

public class FastPoissonModifier extends PlacementModifier {
	public static final MapCodec<FastPoissonModifier> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
		Codec.INT.fieldOf("radius").forGetter(modifier -> modifier.radius),
		Codec.FLOAT.fieldOf("chance").forGetter(modifier -> modifier.chance)
	).apply(instance, FastPoissonModifier::new));

	private final int radius;
	private final float chance;

	public FastPoissonModifier(int radius, float chance) {
		this.radius = radius;
		this.chance = chance;
	}

	@Override
	public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
		int minX = pos.getX() & ~15;
		int minZ = pos.getZ() & ~15;
		List<BlockPos> positions = new ArrayList<>();
		for (int cellX = Math.floorDiv(minX, this.radius); cellX <= Math.floorDiv(minX + 15, this.radius); cellX++) {
			for (int cellZ = Math.floorDiv(minZ, this.radius); cellZ <= Math.floorDiv(minZ + 15, this.radius); cellZ++) {
				Random cell = new Random(context.getLevel().getSeed() ^ cellX * 341873128712L ^ cellZ * 132897987541L);
				int x = cellX * this.radius + cell.nextInt(Math.max(1, this.radius / 2));
				int z = cellZ * this.radius + cell.nextInt(Math.max(1, this.radius / 2));
				if (cell.nextFloat() < this.chance && x >= minX && x < minX + 16 && z >= minZ && z < minZ + 16) {
					positions.add(new BlockPos(x, pos.getY(), z));
				}
			}
		}
		return positions.stream();
	}

	@Override
	public PlacementModifierType<?> type() {
		return RTFFeatures.FAST_POISSON;
	}
}
