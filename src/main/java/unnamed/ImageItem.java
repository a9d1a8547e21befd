package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Menu item displaying a static image.
 */
public final class ImageItem extends TextItem {

    private Image image;

    private int regionWidth;

    private int regionHeight;

    private boolean visible = true;

    /**
     * style is ignored. The size comes from the image, so a null image throws a
     * NullPointerException.
     */
    public ImageItem(int style, Image image) {
        super.x = 0;
        this.image = image;
        this.regionWidth = width = image.getWidth();
        this.regionHeight = height = image.getHeight();
    }

    public final void paintText(Graphics g) {
        if(!visible) {
            return;
        }
        // visible is never cleared in this class. Anchor 0 draws the region with its top-left at
        // x, y.
        g.drawRegion(image, 0, 0, regionWidth, regionHeight, Sprite.TRANS_NONE, x, y, 0);
    }

}
