/*
 * Stand-in for Minecraft's ItemEntity: an item lying or drifting in the world. Each tick it falls,
 * or in water slows and floats up and is pushed by the flow, then moves; it is removed when its
 * lifetime is over.
 */
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
	private static final int LIFETIME = 6000;
	private static final int INFINITE = -1;

	private final ItemStack item;
	private int age;
	private int pickupDelay;

	public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
		super(level);
		this.item = item;
		setPos(x, y, z);
	}

	public void setNeverPickUp() {
		pickupDelay = INFINITE;
	}

	public void setUnlimitedLifetime() {
		age = INFINITE;
	}

	@Override
	public void tick() {
		if (isInWater()) {
			setDeltaMovement(getDeltaMovement().multiply(0.99, 0.99, 0.99).add(0, getDeltaMovement().y < 0.06 ? 0.0005 : 0, 0));
			pushByFluid();
		} else {
			setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
		}
		move();
		double friction = onGround() ? 0.6 * 0.98 : 0.98;
		setDeltaMovement(getDeltaMovement().multiply(friction, 0.98, friction));
		if (pickupDelay > 0) {
			pickupDelay--;
		}
		if (age != INFINITE && ++age >= LIFETIME) {
			discard();
		}
	}
}
