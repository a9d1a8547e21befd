package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Theme and UI layout constants.
 */
public final class Theme {

    // Font definitions
    public static final Font smallFont = Font.getFont(0, 0, 8);
    /**
     * Font.getFont takes face, style and size. Size 8 is small, 0 medium and 16 large; style 1 is
     * bold.
     */
    public static final Font plainFont = Font.getFont(0, 0, 0);
    public static final Font largeFont = Font.getFont(0, 0, 16);
    public static final Font boldFont = Font.getFont(0, 1, 8);
    public static final Font titleFont = largeFont;
    public static final Font bodyFont = plainFont;

    /**
     * This character is only measured in the static block.
     */
    private static char charRef = '滕';

    // Gradient color table: index 0 is used for inverted highlight fill
    public static final int[] gradientColors = new int[] {
            1197672, 2171169, 9157837, 12933246
    };

    // Text color palette: index 0 used as default text color
    public static final int[] textColors = new int[] {
            8535, 0, 8535, 7929894
    };

    /**
     * Read and lowered during class initialisation, so MyCanvas.screenHeight must be set before
     * Theme is first used.
     */
    public static byte spacing = 10;
    public static byte margin = 4;
    public static final byte itemHeight;

    /**
     * Class initializer. Reduces the spacing to 2 on displays lower than
     * 240 pixels and computes the item height from the title font.
     */
    static {
        Font.getFont(0, 1, 16);
        plainFont.charWidth(charRef);
        largeFont.charWidth(charRef);
        largeFont.getHeight();
        int[] gradientColorsAlt = {14086142, 13027014, 14873594, 16573678};
        int[] navigationIconColors = {1730198, 5197647, 7325942, 15164039};
        int[] navigationIconColorsAlt = {7390199, 9605778, 12642815, 16485804};
        int[] scrollSliderColors = {12049393, 16692513, 16773577, 16639983};
        int[] scrollSliderColorsAlt = {1657708, 2368291, 16309383, 16035017};
        int[] scrollBackgroundColors = {10868211, 10066329, 8535, 7929894};
        int[] scrollBackgroundColorsAlt = {3113913, 6447714, 2396354, 10168646};
        if(MyCanvas.screenHeight < 240) {
            spacing = 2;
        }
        // Title font height plus 5 plus spacing; for example, 20 + 5 + 10 = 35. The byte casts
        // wrap above 127.
        itemHeight = (byte) ((byte)(titleFont.getHeight() + 5) + spacing);
    }

    /**
     * Hit-tests the current touch point.
     *
     * @return true if the touch point lies within the tested area
     */
    public static final boolean isTouchedArea() {
        return GraphicsUtil.pointInRect(MyCanvas.pointerX, MyCanvas.pointerY, 0, 0, 0, 0);
    }

    /**
     * Hit-tests the current touch point.
     *
     * @return true if the touch point lies within the tested area
     */
    public static final boolean isTouchedRegion() {
        return GraphicsUtil.pointInRect(MyCanvas.pointerX, MyCanvas.pointerY, 0, 0, 0, 0);
    }

}
