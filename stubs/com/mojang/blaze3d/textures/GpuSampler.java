/* Stand-in for Blaze3D's GpuSampler: how a texture is sampled, here its filter. */
package com.mojang.blaze3d.textures;

public record GpuSampler(FilterMode filter) {
}
