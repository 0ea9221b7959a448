/*
 * Draws the selected entry's map thumbnail and description into a box the screen hands over, and
 * records what it decided so diagnosis() can explain an empty panel. Each extractRenderState pass
 * resets the recorded sizes, wraps the description, sizes a square map from the height the text
 * leaves, asks maps for pixels and copies them into one shared texture. The uploaded key limits
 * repainting to selection changes, and release() drops the texture so the next upload registers a
 * new one. show() sets what is drawn; noRoom() records a pass when the screen has no box.
 */
package telrero.reterraforged.client.gui.screen.presetconfig;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

import telrero.reterraforged.RTFCommon;

/**
 * What the screen shows about the selected entry: the map thumbnail and the
 * description below it.
 */
final class PresetInfoPanel {
    /**
     * Below MIN_MAP the map is skipped entirely, MAX_MAP caps the square even in a wide box, and
     * LINE is the pixel height of one text line.
     */
    private static final int MIN_MAP = 64;
    private static final int MAX_MAP = 256;
    private static final int LINE = 10;

    private static final int TEXT = 0xFFA0A0A0;
    private static final int BACKGROUND = 0xFF101010;
    private static final int FRAME = 0xFF505050;

    private final PresetMaps<PresetMapDrawer.Input> maps;

    @Nullable
    private Shown shown;

    /** The live texture being painted into, with the key of the map it holds. */
    @Nullable
    private DynamicTexture texture;
    @Nullable
    private Identifier textureId;
    /**
     * Key of the map currently in the texture; null makes the next upload repaint.
     */
    @Nullable
    private String uploaded;

    /**
     * What the last extractRenderState call decided, for the diagnosis text.
     */
    private int boxWidth, boxHeight, mapSize;
    /**
     * Key whose thumbnail the last pass drew, or null when none was drawn; mapShown compares it
     * with the selection.
     */
    @Nullable
    private String drawn;

    PresetInfoPanel(PresetMaps<PresetMapDrawer.Input> maps) {
        this.maps = maps;
    }

    /**
     * The selected entry: its map key, the map input and its description.
     */
    record Shown(String mapKey, PresetMapDrawer.Input input, Component description) {
    }

    void show(@Nullable Shown shown) {
        this.shown = shown;
    }

    /**
     * Whether the selected entry's thumbnail was drawn in the last pass.
     */
    boolean mapShown() {
        return shown != null && shown.mapKey().equals(drawn);
    }

    /**
     * Whether the selected entry's thumbnail could not be made.
     */
    boolean mapFailed() {
        return shown != null && maps.failed(shown.mapKey());
    }

    /**
     * Records that the screen gave the panel no room to draw in.
     */
    void noRoom(int width) {
        this.boxWidth = width;
        this.boxHeight = 0;
        this.mapSize = 0;
        this.drawn = null;
    }

    /**
     * Explains what the panel's last pass showed, or why it showed nothing.
     */
    String diagnosis() {
        String box = "box " + boxWidth + "x" + boxHeight + ", map " + mapSize;
        if (shown == null)
            return box + ": nothing selected";
        // The room check runs before the failure check, so a failed map in a too-small box is
        // reported as no room.
        if (boxWidth <= 0 || mapSize < MIN_MAP)
            return box + ": no room (the map needs " + MIN_MAP + ")";
        if (mapFailed())
            return box + ": the map could not be made (see the log)";
        // Not made yet means maps.get returned no pixels in the last pass.
        return box + (mapShown() ? ": shown" : ": not made yet" + (maps.isBusy() ? " (being made)" : ""));
    }

    void extractRenderState(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        Shown shown = this.shown;
        this.boxWidth = width;
        this.boxHeight = height;
        this.mapSize = 0;
        this.drawn = null;
        // Returning here leaves mapSize at 0, which diagnosis reports as no room.
        if (shown == null || width <= 0 || height < LINE) {
            return;
        }
        Font font = Minecraft.getInstance().font;
        List<FormattedCharSequence> lines = font.split(shown.description(), width);
        int textHeight = lines.size() * LINE;

        // The map is a square that takes whatever height the description leaves;
        // a description taller than the whole box is not drawn at all.
        boolean text = textHeight <= height;
        int textBlock = text ? textHeight + 4 : 0;
        // Example: width 200, height 150 and three description lines give textHeight 30, textBlock
        // 34 and size min(200, 256, 116) = 116; with height 80 the size would be 46, so the map is
        // skipped but the text still drawn.
        int size = Math.min(Math.min(width, MAX_MAP), height - textBlock);
        int top = y;
        this.mapSize = size;

        if (size >= MIN_MAP) {
            // Centers the square horizontally, e.g. width 200 and size 116 put it 42 pixels in
            // from x.
            int left = x + (width - size) / 2;
            graphics.fill(left, top, left + size, top + size, BACKGROUND);
            int[] picture = maps.get(shown.mapKey(), shown.input());
            // While no pixels are ready only the background and frame are drawn and drawn stays
            // null.
            if (picture != null) {
                upload(shown.mapKey(), picture);
                // The inset keeps the scaled texture inside the drawn frame.
                graphics.blit(RenderPipelines.GUI_TEXTURED, this.textureId, left + 1, top + 1, 0.0F, 0.0F, size - 2, size - 2, size - 2, size - 2);
                this.drawn = shown.mapKey();
            }
            graphics.outline(left, top, size, size, FRAME);
            // This 4-pixel gap is the same one reserved by the +4 in textBlock.
            top += size + 4;
        }

        if (text) {
            for (FormattedCharSequence line : lines) {
                graphics.text(font, line, x, top, TEXT);
                top += LINE;
            }
        }
    }

    private void upload(String key, int[] picture) {
        // The first upload creates the texture and registers it under a fixed id; later uploads
        // reuse it while the maps keep their size (the editor pages' maps are smaller).
        int size = (int) Math.sqrt(picture.length);
        if (this.texture == null || this.texture.getPixels().getWidth() != size) {
            this.texture = new SmoothTexture(size);
            this.textureId = RTFCommon.location("preset_map");
            Minecraft.getInstance().getTextureManager().register(this.textureId, this.texture);
            this.uploaded = null;
        }
        if (key.equals(this.uploaded)) {
            return;
        }
        NativeImage pixels = this.texture.getPixels();
        // Pixels are read row by row as picture[z * size + x] from a square picture.
        for (int z = 0; z < size; z++) {
            for (int x = 0; x < size; x++) {
                // The map holds ABGR colors; convert them for the texture.
                pixels.setPixel(x, z, ARGB.fromABGR(picture[z * size + x]));
            }
        }
        // Sent only after every pixel is set; uploaded is marked afterwards so a repeat call with
        // the same key skips all of this.
        this.texture.upload();
        this.uploaded = key;
    }

    /**
     * A dynamic texture sampled with linear filtering, so the scaled map is
     * drawn smooth instead of stair-stepped.
     */
    private static final class SmoothTexture extends DynamicTexture {
        SmoothTexture(int size) {
            super(() -> "ReTerraForged preset map", size, size, false);
            this.sampler = RenderSystem.getSamplerCache().getRepeat(FilterMode.LINEAR);
        }
    }

    /**
     * Releases the registered map texture and forgets what was shown.
     */
    void release() {
        // A null id means nothing was ever registered, so there is nothing to release.
        if (this.textureId != null) {
            Minecraft.getInstance().getTextureManager().release(this.textureId);
        }
        this.texture = null;
        this.textureId = null;
        this.uploaded = null;
        this.drawn = null;
    }
}
