/*
 * Upgrades a preset in place: files at settings version 2 or above return untouched, others get
 * the island-point step, then version-0 files get default miscellaneous and river values, and the
 * version is stamped 2.
 */
package telrero.reterraforged.data.worldgen.preset.settings;

/**
 * Brings old preset files up to the current format, keyed on the persisted
 * settings version, so each migration step runs only once.
 */
public final class PresetMigration {
	private PresetMigration() {
	}

	/** Migrates the preset in place and returns it. */
	public static Preset migrate(final Preset preset) {
		final MiscellaneousSettings misc = preset.miscellaneous();
		if (misc.settingsVersion >= 2) {
			return preset;
		}

		/*
		 * The island points are reset unless a version 1 file already moved them
		 * away from the mainland coast and inland points.
		 */
		final WorldSettings.ControlPoints controlPoints = preset.world().controlPoints;
		// Version-0 files always reset; a version 1 file keeps its island points if either differs
		// from its mainland counterpart.
		final boolean islandPointsMoved = misc.settingsVersion >= 1 && (controlPoints.islandCoast != controlPoints.coast || controlPoints.islandInland != controlPoints.inland);
		if (!islandPointsMoved) {
			controlPoints.islandCoast = 0.3F;
			controlPoints.islandInland = 0.6F;
		}

		if (misc.settingsVersion < 1) {
			misc.plainStoneErosion = false;

			misc.mountainBiomeUsage = 1.0F;
			misc.volcanoBiomeUsage = 0.0F;

			final RiverSettings rivers = preset.rivers();
			rivers.lakes.minStartDistance = 0.0F;
			rivers.lakes.maxStartDistance = 0.0F;
			rivers.branchSizeFromMain = true;
		}

		// Stamping 2 makes any later call return at the early version check.
		misc.settingsVersion = 2;
		return preset;
	}
}
