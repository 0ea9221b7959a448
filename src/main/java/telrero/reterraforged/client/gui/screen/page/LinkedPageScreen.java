/*
 * A screen of pages in a row: << and >> go to the page before and after it in the same screen, Done
 * and Cancel leave it. The current page puts its widgets on the screen; the four buttons sit at the
 * bottom, and << is off on the first page and >> on the last.
 */
package telrero.reterraforged.client.gui.screen.page;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public abstract class LinkedPageScreen extends Screen {
	public Button nextButton, previousButton, doneButton, cancelButton;
	private int current;

	protected LinkedPageScreen(Component title) {
		super(title);
	}

	/** The pages, in their order. */
	protected abstract List<? extends Page> pages();

	protected abstract void onDone();

	protected abstract void onCancel();

	public Page getCurrentPage() {
		return pages().get(this.current);
	}

	/** Shows the page at the index. */
	protected void showPage(int index) {
		getCurrentPage().close();
		this.current = index;
		init(this.width, this.height);
	}

	@Override
	protected void init() {
		int y = this.height - 25;
		this.previousButton = addRenderableWidget(Button.builder(Component.literal("<<"), b -> showPage(this.current - 1)).bounds(this.width / 2 - 155, y, 40, 20).build());
		this.doneButton = addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onDone()).bounds(this.width / 2 - 110, y, 105, 20).build());
		this.cancelButton = addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onCancel()).bounds(this.width / 2 + 5, y, 105, 20).build());
		this.nextButton = addRenderableWidget(Button.builder(Component.literal(">>"), b -> showPage(this.current + 1)).bounds(this.width / 2 + 115, y, 40, 20).build());
		this.previousButton.active = this.current > 0;
		this.nextButton.active = this.current < pages().size() - 1;
		getCurrentPage().init(this);
	}

	/** Puts a page's widget on the screen. */
	public <T extends AbstractWidget> T add(T widget) {
		return addRenderableWidget(widget);
	}

	public void remove(AbstractWidget widget) {
		removeWidget(widget);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
		String title = getCurrentPage().title().getString();
		graphics.text(this.font, FormattedCharSequence.forward(title), (this.width - this.font.width(title)) / 2, 8, 0xFFFFFFFF);
		getCurrentPage().extractRenderState(graphics, mouseX, mouseY);
	}

	@Override
	public void onClose() {
		onCancel();
	}
}
