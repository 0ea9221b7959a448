/*
 * What a climate target point carries for TerraBlender beside the six climate values (mixed into
 * Climate.TargetPoint): the uniqueness that picks a TerraBlender region, NaN when unset, and the
 * region's temperature and humidity, Long.MIN_VALUE when unset.
 */
package telrero.reterraforged.world.worldgen.terrablender;

public interface TBTargetPoint {
	double getUniqueness();

	void setUniqueness(double uniqueness);

	long getRegionTemperature();

	long getRegionHumidity();

	void setRegionClimate(long regionTemperature, long regionHumidity);
}
