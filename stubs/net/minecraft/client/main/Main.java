/*
 * Stand-in for Minecraft's client start: the client ticks on the main thread, with the title
 * screen first, while a console reads one input line at a time from standard input and hands it
 * to the client thread:
 *   click <text> [@<fraction>]   left-click the widget whose message is the text (or holds it), at
 *                                its middle or at that fraction of its width
 *   rightclick <text>            right-click it
 *   type <text>                  type the characters
 *   key <escape|enter|backspace> press the key (Escape over a world opens the game menu)
 *   scroll <amount> [<text>]     turn the mouse wheel (negative is down) at the widget, or the middle
 *   block <x> <y> <z>            what the client's world has there (as the debug screen tells): the
 *                                block, its fluid's flow, the biome and its temperature there
 *   wait <ticks>                 let the client tick
 *   screenshot <name>            write screenshots/<name>.png
 * Text that the client copies to the clipboard is printed after the line that copied it.
 * After each line the screen shown is printed, and where the player stands in a world. The end of the input, or quitting, stops the client.
 */
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;

public final class Main {
	private static int mouseX, mouseY;

	private Main() {}

	public static void main(String[] args) throws InterruptedException {
		Minecraft minecraft = Minecraft.getInstance();
		minecraft.gui.setScreen(null);
		Thread.ofPlatform().daemon().name("Client console").start(() -> {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			try {
				for(String line; minecraft.isRunning() && (line = in.readLine()) != null; ) {
					String command = line.strip();
					if(command.startsWith("wait ")) {
						Thread.sleep(Long.parseLong(command.substring(5).strip()) * 50);
					} else if(!command.isEmpty()) {
						CompletableFuture<String> done = new CompletableFuture<>();
						String clipboard = minecraft.keyboardHandler.getClipboard();
						minecraft.execute(() -> {
							try {
								String result = run(minecraft, command);
								// the system clipboard of this client is its console
								done.complete(clipboard.equals(minecraft.keyboardHandler.getClipboard()) ? result : result + "\nClipboard:\n" + minecraft.keyboardHandler.getClipboard());
							} catch(RuntimeException e) {
								done.complete("Failed: " + e);
							}
						});
						System.out.println(done.join());
					}
					Screen screen = minecraft.gui.screen();
					System.out.println("> " + (screen == null ? "no screen" : screen.getClass().getSimpleName() + ": " + screen.getTitle().getString())
						+ (minecraft.player == null ? "" : String.format(Locale.ROOT, "; the player at %.1f %.1f %.1f", minecraft.player.getX(), minecraft.player.getY(), minecraft.player.getZ())));
				}
			} catch(IOException | InterruptedException e) {
				System.out.println("Reading the input failed: " + e);
			}
			minecraft.stop();
		});
		minecraft.run();
		if(minecraft.getSingleplayerServer() != null) minecraft.getSingleplayerServer().halt();
		System.exit(0);
	}

	private static String run(Minecraft minecraft, String command) {
		Screen screen = minecraft.gui.screen();
		String[] parts = command.split(" ", 2);
		String rest = parts.length > 1 ? parts[1] : "";
		switch(parts[0]) {
			case "click", "rightclick" -> {
				double fraction = 0.5;
				int at = rest.lastIndexOf(" @");
				if(at >= 0) {
					fraction = Double.parseDouble(rest.substring(at + 2));
					rest = rest.substring(0, at);
				}
				AbstractWidget widget = find(screen, rest);
				if(widget == null) return "No widget \"" + rest + "\"";
				mouseX = widget.getX() + (int) Math.round(fraction * widget.getWidth());
				mouseY = widget.getY() + widget.getHeight() / 2;
				MouseButtonEvent event = new MouseButtonEvent(mouseX, mouseY, new MouseButtonInfo(parts[0].equals("click") ? InputConstants.MOUSE_BUTTON_LEFT : InputConstants.MOUSE_BUTTON_RIGHT, 0));
				screen.mouseClicked(event, false);
				screen.mouseReleased(event);
				return "Clicked " + widget.getMessage().getString();
			}
			case "type" -> {
				rest.codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c)));
				return "Typed " + rest;
			}
			case "key" -> {
				int key = switch(rest) {
					case "escape" -> InputConstants.KEY_ESCAPE;
					case "enter" -> InputConstants.KEY_ENTER;
					case "backspace" -> InputConstants.KEY_BACKSPACE;
					default -> Integer.parseInt(rest);
				};
				if(screen == null && key == InputConstants.KEY_ESCAPE) minecraft.gui.setScreen(new PauseScreen());
				else screen.keyPressed(new KeyEvent(key, 0, 0));
				return "Pressed " + rest;
			}
			case "scroll" -> {
				String[] words = rest.split(" ", 2);
				AbstractWidget widget = words.length > 1 ? find(screen, words[1]) : null;
				double x = widget != null ? widget.getX() + widget.getWidth() / 2.0 : screen.width / 2.0, y = widget != null ? widget.getY() + widget.getHeight() / 2.0 : screen.height / 2.0;
				screen.mouseScrolled(x, y, 0, Double.parseDouble(words[0]));
				return "Scrolled " + words[0];
			}
			case "block" -> {
				String[] xyz = rest.split(" ");
				BlockPos pos = new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
				ClientLevel level = minecraft.level;
				if(level == null || !level.getChunkSource().hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) return "No chunk there";
				Vec3 flow = level.getFluidState(pos).getFlow(level, pos);
				Holder<Biome> biome = level.getBiome(pos);
				return String.format(Locale.ROOT, "%s at %d %d %d: flow %.2f %.2f %.2f; %s, temperature %.3f", level.getBlockState(pos), pos.getX(), pos.getY(), pos.getZ(), flow.x, flow.y, flow.z,
					biome.getRegisteredName(), biome.value().getTemperature(pos, level.getSeaLevel()));
			}
			case "screenshot" -> {
				String[] message = { "" };
				Screenshot.grab(minecraft.gameDirectory, rest, minecraft.extractFrame(mouseX, mouseY), text -> message[0] = text.getString());
				return message[0];
			}
			default -> {
				return "Unknown input: " + command;
			}
		}
	}

	/** The visible widget whose message is the text, else the first that holds it, in the screen and its containers. */
	private static AbstractWidget find(GuiEventListener parent, String text) {
		AbstractWidget exact = null, holding = null;
		for(AbstractWidget widget : widgets(parent)) {
			String message = widget.getMessage().getString();
			if(exact == null && message.equals(text)) exact = widget;
			if(holding == null && message.contains(text)) holding = widget;
		}
		return exact != null ? exact : holding;
	}

	private static List<AbstractWidget> widgets(GuiEventListener parent) {
		if(!(parent instanceof ContainerEventHandler container)) return parent instanceof AbstractWidget widget && widget.visible ? List.of(widget) : List.of();
		List<AbstractWidget> found = new ArrayList<>();
		if(parent instanceof AbstractWidget widget) found.add(widget);
		container.children().forEach(child -> found.addAll(widgets(child)));
		return found;
	}
}
