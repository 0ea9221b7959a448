/* A way of pasting templates: gives the paste of a template. */
package telrero.reterraforged.world.worldgen.feature.template.paste;

import telrero.reterraforged.world.worldgen.feature.template.template.FeatureTemplate;

public interface PasteType {
	Paste get(FeatureTemplate template);
}
