/*
 * A framed box of word-wrapped text held in a scrollable TextMenu. setText rebuilds that menu, the
 * paint methods draw the frame and then the text, and update forwards keys to the menu. When the
 * text has a scrollbar, isInteractive is true only at the bottom and isSelectable only at the top;
 * otherwise both are true.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Scrollable text area that can be selected and scrolled.
 * Inherits from HighlightItem.
 */
public final class TextAreaItem extends HighlightItem {

    private TextMenu textBox;

    public TextAreaItem(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public final void setText(String s) {
        // Null removes the text box but keeps the previous text field.
        if(s == null) {
            this.textBox = null;
            return;
        }
        this.text = s;
        // Wrap width is width minus 9, so 100 gives 91. The box is inset 2 px on each side at the
        // item's current x and y, so setText should run after the item is positioned.
        int textAreaWidth = width - 5 - 2 - 2;
        TextMenu scrollable = TextMenu.createWrappedText(s, textAreaWidth, Theme.smallFont);
        this.textBox = scrollable;
        scrollable.setBounds(x + 2, y + 2, width - 2 - 2, height - 2 - 2);
    }

    public final void paintText(Graphics g) {
        if(textBox != null) {
            g.setColor(0);
            textBox.paintList(g);
        }
    }

    public final void paintColored(Graphics g) {
        g.setColor(16777215);
        g.fillRect(x + 2, y + 2, width - 2 - 2, height - 2 - 2);
        g.setColor(13158600);
        g.drawRect(x + 2, y + 2, width - 2 - 2 - 1, height - 2 - 2 - 1);
        this.paintText(g);
    }

    public final void paintInverted(Graphics g) {
        GraphicsUtil.fillGradient(g, 16777215, Theme.gradientColors[0], x + 2, y + 2, width - 2 - 2, height - 2 - 2);
        g.setColor(16777215);
        g.fillRect(x + 2, y + 2, width - 2 - 2, height - 2 - 2);
        g.setColor(5876190);
        g.drawRect(x + 2, y + 2, width - 2 - 2 - 1, height - 2 - 2 - 1);
        g.drawRect(x + 2 + 1, y + 2 + 1, width - 2 - 2 - 3, height - 2 - 2 - 3);
        this.paintText(g);
    }

    public final void update() {
        if(this.textBox != null) {
            this.textBox.update();
        }
    }

    public final boolean isInteractive() {
        return this.textBox != null && this.textBox.hasScrollbar ? this.textBox.isAtBottom() : true;
    }

    public final boolean isSelectable() {
        return this.textBox != null && this.textBox.hasScrollbar ? this.textBox.isAtTop() : true;
    }

}
