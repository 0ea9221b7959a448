/* Stand-in for Blaze3D's RenderSystem: the samplers, one per filter. */
package com.mojang.blaze3d.systems;

import java.util.EnumMap;
import java.util.Map;

import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

public final class RenderSystem {
	private static final SamplerCache SAMPLERS = new SamplerCache();

	private RenderSystem() {}

	public static SamplerCache getSamplerCache() {
		return SAMPLERS;
	}

	/** The samplers by filter, repeating at the edges. */
	public static final class SamplerCache {
		private final Map<FilterMode, GpuSampler> repeat = new EnumMap<>(FilterMode.class);

		public synchronized GpuSampler getRepeat(FilterMode filter) {
			return repeat.computeIfAbsent(filter, GpuSampler::new);
		}
	}
}
