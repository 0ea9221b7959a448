/*
 * Adds three extra values to Climate.TargetPoint and exposes them through the TBTargetPoint
 * interface. The prefixed methods become that interface's getters and setters.
 */
package telrero.reterraforged.mixin.terrablender;

import net.minecraft.world.level.biome.Climate;

import org.spongepowered.asm.mixin.Implements;
import org.spongepowered.asm.mixin.Interface;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import telrero.reterraforged.world.worldgen.terrablender.TBTargetPoint;

@Mixin(Climate.TargetPoint.class)
@Implements(@Interface(iface = TBTargetPoint.class, prefix = "reterraforged$TBTargetPoint$"))
class MixinTargetPoint {
	@Unique
	private double uniqueness = Double.NaN;
	
	@Unique
	private long regionTemperature = Long.MIN_VALUE;
	
	@Unique
	private long regionHumidity = Long.MIN_VALUE;
	
	public double reterraforged$TBTargetPoint$getUniqueness() {
		return this.uniqueness;
	}
	
	public void reterraforged$TBTargetPoint$setUniqueness(double uniqueness) {
		this.uniqueness = uniqueness;
	}
	
	public long reterraforged$TBTargetPoint$getRegionTemperature() {
		return this.regionTemperature;
	}
	
	public long reterraforged$TBTargetPoint$getRegionHumidity() {
		return this.regionHumidity;
	}
	
	/**
	 * Sets both region values together, so they are always written as a pair.
	 */
	public void reterraforged$TBTargetPoint$setRegionClimate(long regionTemperature, long regionHumidity) {
		this.regionTemperature = regionTemperature;
		this.regionHumidity = regionHumidity;
	}
}
