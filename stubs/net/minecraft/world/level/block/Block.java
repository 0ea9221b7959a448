/*
 * Stand-in for Minecraft's Block: a kind of block, with whether things pass through it and whether
 * it is air, the properties its states vary by and its states (one object for each set of values,
 * made when first asked for), the default one holding each property's first value unless the block
 * registers another.
 */
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
	/** Flags of setBlock: tell the neighbours and the clients, or only the clients. */
	public static final int UPDATE_ALL = 3;
	public static final int UPDATE_CLIENTS = 2;

	private final Properties properties;
	private final List<Property<?>> stateProperties;
	private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new ConcurrentHashMap<>();
	private BlockState defaultState;

	public Block(Properties properties) {
		this(properties, new Property<?>[0]);
	}

	protected Block(Properties properties, Property<?>... stateProperties) {
		this.properties = properties;
		this.stateProperties = List.of(stateProperties);
		Map<Property<?>, Comparable<?>> values = new HashMap<>();
		this.stateProperties.forEach(property -> values.put(property, property.getPossibleValues().getFirst()));
		this.defaultState = stateOf(values);
	}

	protected final void registerDefaultState(BlockState state) {
		this.defaultState = state;
	}

	public BlockState defaultBlockState() {
		return defaultState;
	}

	/** The properties this block's states vary by, in order. */
	public List<Property<?>> getStateProperties() {
		return stateProperties;
	}

	/** The state holding these values, the same object each time. */
	public BlockState stateOf(Map<Property<?>, Comparable<?>> values) {
		return states.computeIfAbsent(Map.copyOf(values), v -> new BlockState(this, v));
	}

	public boolean hasCollision() {
		return properties.collision;
	}

	public boolean isAir() {
		return properties.air;
	}

	/** Whether the state may stand at pos: anywhere, unless the block says otherwise. */
	public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
		return true;
	}

	public String getDescriptionId() {
		Identifier id = BuiltInRegistries.BLOCK.getKey(this);
		return "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
	}

	public Component getName() {
		return Component.translatable(getDescriptionId());
	}

	@Override
	public String toString() {
		return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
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
