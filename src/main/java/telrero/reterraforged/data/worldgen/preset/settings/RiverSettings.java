/*
 * The rivers section of a preset: how many rivers, their valleys and gorges, the shape of the
 * main and branch rivers, and the lakes and wetlands along them. The field initialisers are the
 * Default preset's values.
 */
package telrero.reterraforged.data.worldgen.preset.settings;

public class RiverSettings {
	public int seedOffset = 0;
	public int riverCount = 8;
	public float valleyWidth = 1.0F;
	public int valleySlope = 40;
	public boolean valleyFollowsMeanders = false;
	public float gorgeChance = 0.1F;
	public River mainRivers = new River(4, 1, 6, 6, 16, 0.3F);
	public River branchRivers = new River(3, 1, 4, 4, 10, 0.2F);
	/** Branch rivers take their size from the main rivers instead of branchRivers. */
	public boolean branchSizeFromMain = true;
	public Lakes lakes = new Lakes();
	public Wetlands wetlands = new Wetlands();

	public static class River {
		public int bedDepth;
		public int minBankHeight;
		public int maxBankHeight;
		public int bedWidth;
		public int bankWidth;
		public float fade;

		public River(int bedDepth, int minBankHeight, int maxBankHeight, int bedWidth, int bankWidth, float fade) {
			this.bedDepth = bedDepth;
			this.minBankHeight = minBankHeight;
			this.maxBankHeight = maxBankHeight;
			this.bedWidth = bedWidth;
			this.bankWidth = bankWidth;
			this.fade = fade;
		}
	}

	public static class Lakes {
		public float chance = 0.3F;
		public float minStartDistance = 0.0F;
		public float maxStartDistance = 0.0F;
		public int depth = 10;
		public int sizeMin = 20;
		public int sizeMax = 80;
		public int minBankHeight = 2;
		public int maxBankHeight = 10;
	}

	public static class Wetlands {
		public float chance = 0.4F;
		public int sizeMin = 150;
		public int sizeMax = 350;
	}
}
