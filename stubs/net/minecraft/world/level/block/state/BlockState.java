/*
 * Stand-in for Minecraft's BlockState: a block as it stands in the world, with the values of its
 * block's properties. Written in data as {"Name": id, "Properties": {name: value}} (the properties
 * that are not given keep their default values).
 */
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
	public static final Codec<BlockState> CODEC = RecordCodecBuilder.<Written>create(instance -> instance.group(
		BuiltInRegistries.BLOCK.byNameCodec().fieldOf("Name").forGetter(Written::block),
		Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("Properties", Map.of()).forGetter(Written::properties)
	).apply(instance, Written::new)).flatXmap(Written::read, state -> DataResult.success(Written.of(state)));

	private final Block block;
	private final Map<Property<?>, Comparable<?>> values;

	public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
		this.block = block;
		this.values = values;
	}

	public Block getBlock() {
		return block;
	}

	public boolean is(Block block) {
		return this.block == block;
	}

	public boolean is(TagKey<Block> tag) {
		return BuiltInRegistries.BLOCK.wrapAsHolder(block).is(tag);
	}

	public boolean hasProperty(Property<?> property) {
		return values.containsKey(property);
	}

	@SuppressWarnings("unchecked")
	public <T extends Comparable<T>> T getValue(Property<T> property) {
		if (!values.containsKey(property)) {
			throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
		}
		return (T) values.get(property);
	}

	/** The state of the same block with property set to value. */
	public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
		if (!values.containsKey(property) || !property.getPossibleValues().contains(value)) {
			throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
		}
		Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
		changed.put(property, value);
		return block.stateOf(changed);
	}

	public boolean isAir() {
		return block.isAir();
	}

	/** Whether things cannot pass through it. */
	public boolean blocksMotion() {
		return block.hasCollision();
	}

	public boolean isSolid() {
		return blocksMotion();
	}

	public boolean canSurvive(LevelReader level, BlockPos pos) {
		return block.canSurvive(this, level, pos);
	}

	public FluidState getFluidState() {
		return (block instanceof LiquidBlock liquid ? liquid.fluid() : Fluids.EMPTY).defaultFluidState();
	}

	@Override
	public String toString() {
		return block + (values.isEmpty() ? "" : Written.of(this).properties().toString());
	}

	/** A state as written: its block and the names of its properties' values (null when it has none, so not written). */
	private record Written(Block block, Map<String, String> properties) {
		@SuppressWarnings({"unchecked", "rawtypes"})
		static Written of(BlockState state) {
			Map<String, String> properties = new LinkedHashMap<>();
			state.block.getStateProperties().forEach(property -> properties.put(property.getName(), ((Property) property).getName(state.values.get(property))));
			return new Written(state.block, properties.isEmpty() ? null : properties);
		}

		DataResult<BlockState> read() {
			Map<Property<?>, Comparable<?>> values = new HashMap<>(block.defaultBlockState().values);
			for (Map.Entry<String, String> entry : properties.entrySet()) {
				Optional<? extends Property<?>> property = block.getStateProperties().stream().filter(p -> p.getName().equals(entry.getKey())).findFirst();
				Optional<? extends Comparable<?>> value = property.flatMap(p -> p.getValue(entry.getValue()));
				if (value.isEmpty()) {
					return DataResult.error(() -> "Unknown property " + entry.getKey() + "=" + entry.getValue() + " of " + block);
				}
				values.put(property.get(), value.get());
			}
			return DataResult.success(block.stateOf(values));
		}
	}

	public <T extends Comparable<T>> Optional<T> getOptionalValue(Property<T> property) {
		return hasProperty(property) ? Optional.of(getValue(property)) : Optional.empty();
	}

	/** The space the block fills for things moving into it: the whole block, or none. */
	public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
		return blocksMotion() ? Shapes.block() : Shapes.empty();
	}

	/** Whether another block may be placed into this one, as into air, water or grass. */
	public boolean canBeReplaced() {
		return block.canBeReplaced(this);
	}
}
