/* Stand-in for Minecraft's MutableComponent: a chat text that takes a style (which plain text does not show) and appended texts. */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
	private final ComponentContents contents;
	private final List<Component> siblings = new ArrayList<>();

	MutableComponent(ComponentContents contents) {
		this.contents = contents;
	}

	public MutableComponent withStyle(ChatFormatting format) {
		return this;
	}

	public MutableComponent append(Component text) {
		siblings.add(text);
		return this;
	}

	public MutableComponent append(String text) {
		return append(Component.literal(text));
	}

	@Override
	public ComponentContents getContents() {
		return contents;
	}

	@Override
	public String getString() {
		StringBuilder text = new StringBuilder(contents.text());
		siblings.forEach(sibling -> text.append(sibling.getString()));
		return text.toString();
	}

	@Override
	public String toString() {
		return getString();
	}
}
