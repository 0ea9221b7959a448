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
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;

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

		private MapColor mapColor = MapColor.NONE;
		private boolean replaceable;

		public Properties mapColor(MapColor mapColor) {
			this.mapColor = mapColor;
			return this;
		}

		/** Another block may be placed into it (as into water or grass). */
		public Properties replaceable() {
			this.replaceable = true;
			return this;
		}
	}

	/** The id of the first state of each block, once asked for. */
	private static final Map<Block, Integer> FIRST_IDS = new ConcurrentHashMap<>();

	public MapColor defaultMapColor() {
		return properties.mapColor;
	}

	/** Whether another block may be placed into the state. */
	public boolean canBeReplaced(BlockState state) {
		return properties.air || properties.replaceable;
	}

	/**
	 * The number of a state among all the blocks' states: the blocks in the order they were
	 * registered, each block's states by the values of its properties (the last property
	 * counting fastest).
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static int getId(BlockState state) {
		Block block = state.getBlock();
		int id = FIRST_IDS.computeIfAbsent(block, b -> BuiltInRegistries.BLOCK.listElements().map(Holder.Reference::value).takeWhile(other -> other != b).mapToInt(Block::stateCount).sum());
		int index = 0;
		for (Property property : block.stateProperties) {
			index = index * property.getPossibleValues().size() + property.getPossibleValues().indexOf(state.getValue(property));
		}
		return id + index;
	}

	private int stateCount() {
		return stateProperties.stream().mapToInt(property -> property.getPossibleValues().size()).reduce(1, (a, b) -> a * b);
	}
}
