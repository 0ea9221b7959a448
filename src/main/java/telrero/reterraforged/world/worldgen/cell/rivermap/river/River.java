/*
 * The straight line a river follows before its meanders: from its source (x1, z1) to its mouth
 * (x2, z2), where it meets the sea or the river it flows into. Positions along it run from 0 at
 * the source to 1 at the mouth.
 */
package telrero.reterraforged.world.worldgen.cell.rivermap.river;

public class River {
	public final float x1;
	public final float z1;
	public final float x2;
	public final float z2;
	public final float dx;
	public final float dz;
	public final float length;
	/** The unit direction downstream, and the unit normal to its left. */
	public final float ndx;
	public final float ndz;
	public final float normX;
	public final float normZ;

	public River(float x1, float z1, float x2, float z2) {
		this.x1 = x1;
		this.z1 = z1;
		this.x2 = x2;
		this.z2 = z2;
		this.dx = x2 - x1;
		this.dz = z2 - z1;
		this.length = (float) Math.sqrt(this.dx * this.dx + this.dz * this.dz);
		this.ndx = this.dx / this.length;
		this.ndz = this.dz / this.length;
		this.normX = -this.ndz;
		this.normZ = this.ndx;
	}
}
