/*
 * Keeps a per-screen record of the last successful preset export and decides whether a new apply
 * would rebuild the same pack. A record has two phases: exported stores the inputs with the
 * pre-reload registries, and settingsChanged later swaps these for the first distinct registries
 * instance. isCurrent can only answer true in the second phase. Any mismatch seen by
 * settingsChanged, or a call to forget, clears every field, so a null packId means there is no
 * record.
 */
package telrero.reterraforged.client.gui.screen.createworld;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

/**
 * Remembers the last successful own-preset export from {@link RTFCreateWorld#apply} so a later apply
 * can be skipped. The export is only valid while the registry access is the exact instance published
 * after it, the other enabled dataPacks are unchanged, and that pack still resolves to a file. Only a
 * success flow calls {@link #exported}: a cancelled or failed export never does, so it can never be
 * mistaken for current.
 */
final class AppliedExport {
	/**
	 * Decides which pack ids belong to this exporter; those ids are left out of the other-packs
	 * comparison.
	 */
	private final Predicate<String> ownPack;

	@Nullable private String presetJson;
	@Nullable private String name;
	@Nullable private String packId;
	@Nullable private List<String> otherPacks;
	@Nullable private Object registriesBefore;
	/**
	 * Stays null until settingsChanged sees the reload result, and while it is null isCurrent
	 * returns false.
	 */
	@Nullable private Object registriesAfter;

	AppliedExport(Predicate<String> ownPack) {
		this.ownPack = ownPack;
	}

	/**
	 * Records a successful export. {@code registriesBefore} is the RegistryAccess before the reload
	 * it triggers; the registries published by that reload are identified in {@link #settingsChanged}
	 * as the first ones distinct from it. Only the non-own packs of {@code enabledBefore} are kept,
	 * so adding the preset itself still matches.
	 */
	void exported(@Nullable String presetJson, String name, String packId, Object registriesBefore, Collection<String> enabledBefore) {
		this.presetJson = presetJson;
		this.name = name;
		this.packId = packId;
		this.otherPacks = others(enabledBefore);
		this.registriesBefore = registriesBefore;
		// A new export restarts the waiting phase, replacing any completed record.
		this.registriesAfter = null;
	}

	/**
	 * Runs on every settings change. The first registries distinct from the pre-reload instance
	 * complete the record if the pack is enabled and the other packs are unchanged; any other
	 * mismatch invalidates it.
	 */
	void settingsChanged(Object registries, Collection<String> enabledPacks) {
		if (this.packId == null) {
			return;
		}
		if (this.registriesAfter == null) {
			// The same instance means the reload has not published yet, so earlier notifications
			// are ignored instead of counting as a mismatch.
			if (registries == this.registriesBefore) {
				return;
			}
			if (!enabledPacks.contains(this.packId) || !others(enabledPacks).equals(this.otherPacks)) {
				this.forget();
			} else {
				this.registriesAfter = registries;
				// From here on, identity with registriesAfter is the only registries check.
				this.registriesBefore = null;
			}
		} else if (registries != this.registriesAfter) {
			this.forget();
		}
	}

	/**
	 * True when the last export still applies: the registries instance matches its result, the preset
	 * json and name are unchanged, the pack stayed enabled, no other pack changed, and its file still
	 * exists on disk.
	 */
	boolean isCurrent(@Nullable String presetJson, String name, Object registries, Collection<String> enabledPacks, Predicate<String> packFileExists) {
		// An unencodable preset (null json) never counts as current, even when the stored json is
		// null too.
		return presetJson != null
			&& this.packId != null
			&& this.registriesAfter != null
			&& registries == this.registriesAfter
			&& presetJson.equals(this.presetJson)
			&& name.equals(this.name)
			&& enabledPacks.contains(this.packId)
			&& others(enabledPacks).equals(this.otherPacks)
			&& packFileExists.test(this.packId);
	}

	void forget() {
		this.presetJson = null;
		this.name = null;
		this.packId = null;
		this.otherPacks = null;
		this.registriesBefore = null;
		this.registriesAfter = null;
	}

	private List<String> others(Collection<String> packs) {
		// For example, ["vanilla", "file/reterraforged-preset-3.zip"] gives ["vanilla"], which is
		// why a snapshot taken before the pack was added still matches afterwards.
		return packs.stream().filter(this.ownPack.negate()).toList();
	}
}
