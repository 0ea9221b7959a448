/*
 * The preset screen's ways of colouring a preview cell, in ABGR as its textures take them: by the
 * climate kind of the cell's biome, or by the continent's transition bands (deep and shallow ocean,
 * coast, beach, then inland). Water below the sea level is blue in both; land is shaded by its
 * height up to the top of the world.
 */
package telrero.reterraforged.client.gui.screen.presetconfig;

import telrero.reterraforged.world.worldgen.cell.Cell;
import telrero.reterraforged.world.worldgen.cell.heightmap.Levels;
import telrero.reterraforged.world.worldgen.cell.terrain.TerrainType;

public enum RenderMode {
	BIOME_TYPE,
	TRANSITION_POINTS;

	/** RGB of each climate kind, in the order of BiomeType. */
	private static final int[] CLIMATE = { 0xE6ECF2, 0xA8A0AC, 0x48765C, 0xA4A88C, 0xB2B06C, 0x7EA652, 0x548C42, 0x3A7842, 0xD8BE80, 0xACA654, 0x2E7036 };

	/** The cell's colour; topY is the highest block of the world, where land is brightest. */
	public int getColor(Cell cell, Levels levels, int topY) {
		if (cell.height <= levels.water) {
			return this == TRANSITION_POINTS && cell.terrain == TerrainType.DEEP_OCEAN ? 0xFF803010 : 0xFFD08040;
		}
		int rgb = this == BIOME_TYPE ? (cell.biome == null ? 0x548C42 : CLIMATE[cell.biome.ordinal()]) : switch (cell.terrain.getCategory()) {
			case DEEP_OCEAN -> 0x103080;
			case SHALLOW_OCEAN -> 0x4080D0;
			case COAST -> 0x60C0A0;
			case BEACH -> 0xE0D090;
			default -> 0x50A040;
		};
		float shade = 0.6F + 0.4F * Math.clamp((float) levels.scale(cell.height) / Math.max(1, topY), 0F, 1F);
		int r = (int) ((rgb >> 16 & 0xFF) * shade), g = (int) ((rgb >> 8 & 0xFF) * shade), b = (int) ((rgb & 0xFF) * shade);
		return 0xFF000000 | b << 16 | g << 8 | r;
	}
}
