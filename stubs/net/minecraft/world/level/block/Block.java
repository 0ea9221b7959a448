/*
 * Stand-in for Minecraft's Block: a kind of block, with whether things pass through it and whether
 * it is air; its one state is its default state.
 */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
	private final Properties properties;
	private final BlockState defaultState;

	public Block(Properties properties) {
		this.properties = properties;
		this.defaultState = new BlockState(this);
	}

	public BlockState defaultBlockState() {
		return defaultState;
	}

	public boolean hasCollision() {
		return properties.collision;
	}

	public boolean isAir() {
		return properties.air;
	}

	public static class Properties {
		private boolean collision = true;
		private boolean air;

		public static Properties of() {
			return new Properties();
		}

		public Properties noCollision() {
			this.collision = false;
			return this;
		}

		public Properties air() {
			this.air = true;
			return noCollision();
		}
	}
}
