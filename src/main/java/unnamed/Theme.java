package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Theme and UI layout constants.
 */
public final class Theme {

    // Font definitions
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static final Font titleFont = largeFont;
    public static final Font bodyFont = plainFont;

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
        if(MyCanvas.screenHeight < 240) {
            spacing = 2;
        }
        // Title font height plus 5 plus spacing; for example, 20 + 5 + 10 = 35. The byte cast
        // wraps above 127.
        itemHeight = (byte) (titleFont.getHeight() + 5 + spacing);
    }

    /**
     * Hit-tests the current touch point.
     *
     * @return true if the touch point lies within the tested area
     */
    public static final boolean isLeftSoftKeyTouched() {
        return GraphicsUtil.pointInRect(MyCanvas.pointerX, MyCanvas.pointerY, 0, 0, 0, 0);
    }

    /**
     * Hit-tests the current touch point.
     *
     * @return true if the touch point lies within the tested area
     */
    public static final boolean isRightSoftKeyTouched() {
        return GraphicsUtil.pointInRect(MyCanvas.pointerX, MyCanvas.pointerY, 0, 0, 0, 0);
    }

}
