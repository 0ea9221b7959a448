/* Stand-in for Minecraft's Font: a fixed-width font, 6 pixels a character, 9 a line. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
	public final int lineHeight = 9;

	public int width(String text) {
		return text.length() * 6;
	}

	/** The text broken into lines no wider than the width, at spaces where it can be, and at its line breaks. */
	public List<FormattedCharSequence> split(Component text, int width) {
		List<FormattedCharSequence> lines = new ArrayList<>();
		int max = Math.max(1, width / 6);
		for(String paragraph : text.getString().split("\n", -1)) {
			String rest = paragraph;
			while(rest.length() > max) {
				int cut = rest.lastIndexOf(' ', max);
				if(cut <= 0) cut = max;
				lines.add(FormattedCharSequence.forward(rest.substring(0, cut)));
				rest = rest.substring(cut).stripLeading();
			}
			lines.add(FormattedCharSequence.forward(rest));
		}
		return lines;
	}
}
