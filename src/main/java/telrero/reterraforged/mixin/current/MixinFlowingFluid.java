/*
 * After vanilla computes a fluid's flow vector, this mixin may replace a zero horizontal result
 * with a river current read from per-cell byte data. On the client the data comes from
 * RiverCurrentClient, on a ServerLevel from RiverCurrentServer, and WorldGenRegion getters are
 * skipped. Only water within the depth band below sea level is affected.
 */
package telrero.reterraforged.mixin.current;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import telrero.reterraforged.world.current.RiverCurrent;
import telrero.reterraforged.world.current.RiverCurrentClient;
import telrero.reterraforged.world.current.RiverCurrentConfig;
import telrero.reterraforged.world.current.RiverCurrentServer;

@Mixin(FlowingFluid.class)
public class MixinFlowingFluid {
	/**
	 * Sets the band as seaLevel - 16 up to seaLevel - 1; for example, sea level 63 covers y 47 to
	 * 62.
	 */
	private static final int DEPTH = 16;
	
	@Inject(method = "getFlow", at = @At("RETURN"), cancellable = true)
	private void reterraforged$riverCurrent(BlockGetter getter, BlockPos pos, FluidState fluid, CallbackInfoReturnable<Vec3> callback) {
		Vec3 existing = callback.getReturnValue();
		// Only add to cells where vanilla produced zero flow, never override vanilla's drift.
		if(existing.x != 0 || existing.z != 0) {
			return;
		}
		byte[] data;

		int y = pos.getY();
		// Uses arithmetic shifts, which floor toward negative infinity, so x = -1 falls in chunk -1
		// and x = 15 in chunk 0.
		int chunkX = pos.getX() >> 4;
		int chunkZ = pos.getZ() >> 4;
		if(getter instanceof Level level) {
			if(level.isClientSide()) {
				if(RiverCurrentClient.isEmpty()) {
					return;
				} else {
					int seaLevel = RiverCurrentClient.seaLevel;
					if(y < seaLevel && y >= seaLevel - DEPTH) {
						if(!fluid.is(FluidTags.WATER)) {
							return;
						}
						data = RiverCurrentClient.get(level, chunkX, chunkZ);
					} else {
						return;
					}
				}
			} else if(level instanceof ServerLevel serverLevel) {
				if(!RiverCurrentConfig.enabled()) {
					return;
				} else {
					RiverCurrentServer current =  RiverCurrentServer.of(serverLevel);
					if(current == null) {
						return;
					} else {
						int seaLevel = current.seaLevel;
						if(y < seaLevel && y >= seaLevel - DEPTH) {
							if(!fluid.is(FluidTags.WATER)) {
								return;
							}
							data = current.get(chunkX, chunkZ);
						} else {
							return;
						}
					}
				}
			} else {
				return;
			}
		} else if( 
				getter instanceof WorldGenRegion 
				|| RiverCurrentClient.isEmpty()
		){
			return;
		} else {
			int seaLevel = RiverCurrentClient.seaLevel;
			if(y < seaLevel && y >= seaLevel - DEPTH) {
				if(!fluid.is(FluidTags.WATER)) {
					return;
				}
				data = RiverCurrentClient.get(null, chunkX, chunkZ);
			} else {
				return;
			}
		}
		
		if(data == null || data.length == 0) {
			return;
		}
		
		// Each position has two signed bytes at index and index + 1. Dividing by 127 maps them
		// into about [-1.008, 1]; for example, dx = 64 gives a flowX of about 0.504.
		int index = RiverCurrent.index(pos.getX(), pos.getZ());
		byte dx = data[index];
		byte dz = data[index + 1];
		// An all-zero entry keeps vanilla's zero vector. The current never adds a vertical
		// component.
		if(dx != 0 || dz != 0) {
			double flowX = dx / 127.0;
			double flowZ = dz / 127.0;
			
			callback.setReturnValue(new Vec3(flowX, 0.0D, flowZ));
		}
	}
}
