/*
 * Draws a label on the left and the item text centred in a framed value box to its right. The
 * constructor splits the width between label and box. paintColored draws a white box with a
 * one-pixel border and paintInverted a double border, both ending in paintText. fillBackground
 * draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Item with a left-aligned label followed by a framed value area.
 */
public final class LabelItem extends HighlightItem {

    public String label;

    // gap between the item's left edge and the label text
    private int leftInset;

    private byte padding;

    public int valueX;

    /**
     * The total width is recomputed from the box's left edge, so the label part keeps its size.
     */
    public final void setValueWidth(int w) {
        valueWidth = w;
        width = valueX + valueWidth;
    }

    public int valueWidth;

    /**
     * With width 200 and a 40 px label: valueWidth = 200-40-4-10 = 146 and valueX = 5+40+4 = 49.
     * Without a label the box is 190 wide at x 5. Height is the font height plus 4.
     */
    public LabelItem(String label, Font font, int width) {
        this.padding = 4;
        super.x = 0;
        this.label = label;
        this.width = width;
        this.font = font;
        if(label != null) {
            int textWidth = font.stringWidth(label);
            this.valueWidth = width - textWidth - this.padding - 10;
            this.leftInset = 5;
            this.valueX = this.leftInset + textWidth + this.padding;
        } else {
            this.valueWidth = width - 10;
            this.valueX = 5;
        }
        this.height = font.getHeight() + 4;
    }

    public final void fillBackground(Graphics g, int mode) {
    }

    public final void paintText(Graphics g) {
        if(font != null) {
            g.setFont(font);
        }
        if(label != null) {
            g.setColor(0);
            g.drawString(label, x + leftInset, y + 3, 0);
        }
        GraphicsUtil.saveClip(g);
        // Clips the centred value text to its frame; saveClip and restoreClip put the caller's
        // clip back.
        g.setClip(x + valueX, y, valueWidth, height);
        g.setColor(Theme.textColors[0]);
        if(text != null) {
            // The text is centred on the box middle: with valueX 49 and valueWidth 146 it is
            // centred at x+122.
            g.drawString(text, x + valueX + (valueWidth >> 1), y + 2, Graphics.HCENTER | Graphics.TOP);
        }
        GraphicsUtil.restoreClip(g);
    }

    public final void paintColored(Graphics g) {
        g.setColor(16777215);
        g.fillRect(x + valueX, y, valueWidth, height);
        g.setColor(13158600);
        g.drawRect(x + valueX, y, valueWidth - 1, height - 1);
        this.paintText(g);
    }

    public final void paintInverted(Graphics g) {
        g.setColor(16777215);
        g.fillRect(x + valueX, y, valueWidth, height);
        g.setColor(5876190);
        g.drawRect(x + valueX, y, valueWidth - 1, height - 1);
        // The second, inset rectangle makes a two-pixel border.
        g.drawRect(x + valueX + 1, y + 1, valueWidth - 3, height - 3);
        this.paintText(g);
    }

}
