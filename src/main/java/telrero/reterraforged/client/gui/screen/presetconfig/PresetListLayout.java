/*
 * Decides how the screen's width is shared between the preset list and the info panel.
 */
package telrero.reterraforged.client.gui.screen.presetconfig;

/** Where the info panel gets to live when the window is wide enough. */
record PresetListLayout(int listWidth, int infoWidth) {
    static final int LIST_PADDING = 36;
    static final int GAP = 8;

    private static final int LIST_MIN = 100;
    private static final int INFO_PREFERRED = 104;
    private static final int INFO_MIN = 72;
    private static final int INFO_MAX = 264;

    /**
     * Splits the total width between the list and the info panel; the list
     * takes the whole width when the panel would be narrower than INFO_MIN.
     */
    static PresetListLayout split(int total, int namesWidth) {
        // Example: total 400 and namesWidth 150 give list min(186, 288) = 186 and info 206, so the
        // result is (186, 206); total 170 gives list 100 and info 62, which is below INFO_MIN, so
        // the list takes all 170.
        int list = Math.max(LIST_MIN, Math.min(namesWidth + LIST_PADDING, total - GAP - INFO_PREFERRED));
        int info = Math.min(INFO_MAX, total - list - GAP);
        if (info < INFO_MIN) {
            return new PresetListLayout(total, 0);
        }
        return new PresetListLayout(total - GAP - info, info);
    }
}
