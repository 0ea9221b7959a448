/*
 * Runs RTFClientTest.tick with the client instance after the body of every client tick.
 */
package telrero.reterraforged.mixin;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import telrero.reterraforged.client.RTFClientTest;

@Mixin(Minecraft.class)
class MixinMinecraft {

	@Inject(method = "tick", at = @At("TAIL"))
	private void tick(CallbackInfo callback) {
		// The double cast is required because this mixin class is not statically typed as
		// Minecraft.
		RTFClientTest.tick((Minecraft) (Object) this);
	}
}
