/* Stand-in for Blaze3D's RenderPipeline: how a draw is made, here only its name. */
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
