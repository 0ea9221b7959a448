/*
 * Hooks the mod into the create-world screen: a fresh screen is marked before it opens, each init
 * lets RTFCreateWorld act once per screen, the Game tab gets the mod's switch, Settings button and
 * status line, and the World tab's Customize opens the preset screen while the mod is on.
 */
package telrero.reterraforged.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import telrero.reterraforged.client.gui.screen.createworld.RTFCreateWorld;
import telrero.reterraforged.client.gui.screen.presetconfig.PresetConfigScreen;

@Mixin(CreateWorldScreen.class)
abstract class MixinCreateWorldScreen {

	@Inject(method = "openFresh", at = @At("HEAD"))
	private static void markFresh(Minecraft minecraft, Runnable onClose, CallbackInfo callback) {
		RTFCreateWorld.markFresh();
	}

	@Inject(method = "init()V", at = @At("TAIL"))
	private void init(CallbackInfo callback) {
		RTFCreateWorld.onInit((CreateWorldScreen) (Object) this);
	}

	@Inject(method = "createGameTab", at = @At("TAIL"))
	private void gameTab(GridLayout layout, CallbackInfo callback) {
		RTFCreateWorld.addGameTabWidgets((CreateWorldScreen) (Object) this, layout);
	}

	@Inject(method = "customize", at = @At("HEAD"), cancellable = true)
	private void customize(CallbackInfo callback) {
		CreateWorldScreen screen = (CreateWorldScreen) (Object) this;
		if (RTFCreateWorld.isEnabled(screen)) {
			Minecraft.getInstance().gui.setScreen(new PresetConfigScreen(screen));
			callback.cancel();
		}
	}
}
