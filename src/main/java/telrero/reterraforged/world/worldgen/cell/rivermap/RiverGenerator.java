/*
 * Makes a continent's river map. Its main rivers (the river count) start a little way out from
 * the continent's centre and run outwards until the land meets the sea; each has a few branches
 * that join it from upstream, a chance of a lake along it and a chance of a wetland by its lower
 * course. Each river's bank height, meanders and whether it is a gorge are drawn from a random
 * seeded by the continent, so a river map is always made the same.
 */
package telrero.reterraforged.world.worldgen.cell.rivermap;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import telrero.reterraforged.data.worldgen.preset.settings.Preset;
import telrero.reterraforged.data.worldgen.preset.settings.RiverSettings;
import telrero.reterraforged.data.worldgen.preset.settings.WorldSettings;
import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.continent.Continent;
import telrero.reterraforged.world.worldgen.cell.heightmap.Levels;
import telrero.reterraforged.world.worldgen.cell.rivermap.river.Network;
import telrero.reterraforged.world.worldgen.cell.rivermap.river.River;
import telrero.reterraforged.world.worldgen.cell.rivermap.river.RiverCarver;
import telrero.reterraforged.world.worldgen.cell.rivermap.river.RiverWarp;
import telrero.reterraforged.world.worldgen.noise.NoiseUtil;
import telrero.reterraforged.world.worldgen.noise.domain.Domain;
import telrero.reterraforged.world.worldgen.util.Seed;

public class RiverGenerator {
	// as shares of the continent scale: where the sources lie, how far the rivers may run, and the shortest kept
	private static final float SOURCE = 0.05F;
	private static final float REACH = 0.75F;
	private static final float SHORTEST = 0.1F;
	private static final int STEPS = 48;
	private static final float BRANCH = 0.75F;
	private static final float MEANDER = 3.0F;
	private static final int WARP_SCALE = 400;
	private static final float WARP_STRENGTH = 60.0F;

	private final Continent continent;
	private final RiverSettings settings;
	private final WorldSettings.ControlPoints points;
	private final Levels levels;
	private final int seed;
	private final Domain warp;

	public RiverGenerator(Continent continent, Seed seed, Preset preset, Levels levels) {
		this.continent = continent;
		this.settings = preset.rivers();
		this.points = preset.world().controlPoints;
		this.levels = levels;
		this.seed = seed.next();
		this.warp = Domain.perlin(seed.next(), WARP_SCALE, 2, WARP_STRENGTH);
	}

	public Rivermap generateRivers(int x, int z, long id) {
		Random random = new Random(this.seed ^ id * 0x9E3779B97F4A7C15L);
		Cell probe = new Cell();
		List<Network> networks = new ArrayList<>();
		List<Rivermap.Lake> lakes = new ArrayList<>();
		List<Rivermap.Wetland> wetlands = new ArrayList<>();
		float scale = this.continent.scale();
		// a skipped continent, or one too small to reach inland, has no rivers
		int count = this.inland(probe, x, z) ? this.settings.riverCount : 0;
		for (int i = 0; i < count; i++) {
			double angle = (i + random.nextFloat() * 0.8F) * 2.0 * Math.PI / count;
			float cos = (float) Math.cos(angle);
			float sin = (float) Math.sin(angle);
			float start = scale * SOURCE * (1.0F + random.nextFloat());
			float end = this.seaward(probe, x, z, cos, sin, start, scale * REACH);
			if (end - start < scale * SHORTEST) {
				continue;
			}
			River main = new River(x + cos * start, z + sin * start, x + cos * end, z + sin * end);
			List<Network> branches = new ArrayList<>();
			for (int b = 1 + random.nextInt(3); b > 0; b--) {
				float joint = 0.25F + 0.5F * random.nextFloat();
				float jx = main.x1 + main.dx * joint;
				float jz = main.z1 + main.dz * joint;
				double turn = (random.nextBoolean() ? 1 : -1) * (0.6 + 0.5 * random.nextDouble());
				double up = Math.atan2(-main.ndz, -main.ndx) + turn;
				float length = main.length * (0.25F + 0.25F * random.nextFloat());
				float sx = jx + (float) Math.cos(up) * length;
				float sz = jz + (float) Math.sin(up) * length;
				if (this.inland(probe, sx, sz)) {
					RiverSettings.River size = this.settings.branchSizeFromMain ? this.settings.mainRivers : this.settings.branchRivers;
					branches.add(new Network(this.carver(new River(sx, sz, jx, jz), size, this.settings.branchSizeFromMain ? BRANCH : 1.0F, random), new Network[0]));
				}
			}
			networks.add(new Network(this.carver(main, this.settings.mainRivers, 1.0F, random), branches.toArray(Network[]::new)));

			RiverSettings.Lakes lake = this.settings.lakes;
			if (random.nextFloat() < lake.chance) {
				float t = NoiseUtil.lerp(lake.minStartDistance, lake.maxStartDistance, random.nextFloat());
				float radius = between(random, lake.sizeMin, lake.sizeMax);
				int bank = (int) between(random, lake.minBankHeight, lake.maxBankHeight);
				lakes.add(new Rivermap.Lake(main.x1 + main.dx * t, main.z1 + main.dz * t, radius, this.levels.scale(lake.depth), this.levels.water(bank)));
			}
			RiverSettings.Wetlands wetland = this.settings.wetlands;
			if (random.nextFloat() < wetland.chance) {
				float t = 0.5F + 0.4F * random.nextFloat();
				wetlands.add(new Rivermap.Wetland(main.x1 + main.dx * t, main.z1 + main.dz * t, between(random, wetland.sizeMin, wetland.sizeMax) * 0.5F));
			}
		}
		return new Rivermap(x, z, this.warp, this.levels, networks.toArray(Network[]::new), lakes.toArray(Rivermap.Lake[]::new), wetlands.toArray(Rivermap.Wetland[]::new));
	}

	private RiverCarver carver(River river, RiverSettings.River size, float scale, Random random) {
		boolean gorge = random.nextFloat() < this.settings.gorgeChance;
		int bank = (int) between(random, size.minBankHeight, size.maxBankHeight);
		RiverWarp warp = new RiverWarp(random.nextInt(), size.bankWidth * scale * MEANDER);
		return new RiverCarver(river, warp, this.levels, size.bedWidth * scale, size.bankWidth * scale, size.bedDepth, bank, size.fade, this.settings.valleyWidth, this.settings.valleySlope, gorge, this.settings.valleyFollowsMeanders);
	}

	// how far out along the direction the land gives way to the sea, or the reach if it never does
	private float seaward(Cell probe, int x, int z, float cos, float sin, float start, float reach) {
		for (int step = 1; step <= STEPS; step++) {
			float distance = start + (reach - start) * step / STEPS;
			this.continent.apply(probe.reset(), x + cos * distance, z + sin * distance);
			if (probe.continentEdge < this.points.beach) {
				return distance;
			}
		}
		return reach;
	}

	private boolean inland(Cell probe, float x, float z) {
		this.continent.apply(probe.reset(), x, z);
		return probe.continentEdge >= this.points.coast;
	}

	private static float between(Random random, float min, float max) {
		return min + (Math.max(min, max) - min) * random.nextFloat();
	}
}
