/*
 * The start: the loader applies the mod's mixins to their targets, and the server console runs
 * typed commands through the dispatcher.
 */
package telrero.reterraforged;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.serialization.MapCodec;

import net.minecraft.commands.Commands;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.world.level.levelgen.structure.placement.AbstractSpreadingStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import telrero.reterraforged.mixin.StructurePlacementAccessor;

class StartTest {

	@Test
	void mixinReachesItsTarget() throws Throwable {
		GameTests.inside(StartTest.class, "invokesPlacement");
	}

	static void invokesPlacement() {
		var placement = new AbstractSpreadingStructurePlacement(new Vec3i(1, 2, 3), StructurePlacement.FrequencyReductionMethod.LEGACY_TYPE_2, 0.25F, 7, Optional.empty(), 32, 8) {
			@Override
			public MapCodec<? extends StructurePlacement> type() {
				return null;
			}
		};
		var accessor = (StructurePlacementAccessor) placement;
		assertEquals(new Vec3i(1, 2, 3), accessor.reterraforged$locateOffset());
		assertEquals(StructurePlacement.FrequencyReductionMethod.LEGACY_TYPE_2, accessor.reterraforged$frequencyReductionMethod());
		assertEquals(0.25F, accessor.reterraforged$frequency());
	}

	@Test
	void consoleRunsTypedCommands() throws Throwable {
		GameTests.inside(StartTest.class, "runsConsole");
	}

	static void runsConsole() throws Exception {
		NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) -> event.getDispatcher().register(Commands.literal("echo")
			.then(Commands.argument("text", StringArgumentType.greedyString()).executes(ctx -> {
				ctx.getSource().sendSuccess(() -> Component.literal("echo: " + StringArgumentType.getString(ctx, "text")), false);
				return 1;
			}))));
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream("echo two words\nnosuchcommand\necho\nstop\necho late\n".getBytes()));
		System.setOut(new PrintStream(printed, true));
		try {
			Main.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		String text = printed.toString();
		assertTrue(text.contains("echo: two words"), text);
		assertTrue(text.contains("Unknown command at position 0: <--[HERE]"), text);
		assertTrue(text.contains("Unknown or incomplete command"), text);
		assertTrue(!text.contains("late"), text);
	}
}
