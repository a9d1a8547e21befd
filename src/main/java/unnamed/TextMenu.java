package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * A menu whose items are arbitrary displayable objects.
 */
public final class TextMenu extends ListMenu {

    // when true, the alternative key code drives navigation
    private boolean useAltKeys;

    public TextMenu() {
        // useAltKeys is never cleared in this class, so update always switches on altKeyCode.
        useAltKeys = true;
        this.drawHighlight = false;
        this.showBorder = false;
        // Each menu gets its own item vector.
        this.selectableItems = new Vector();
        this.itemFont = Theme.bodyFont;
        this.showBorder = false;
    }

    /**
     * Handles the navigation keys.
     */
    public final void update() {
        int keyCode = MyCanvas.keyAction;
        if(useAltKeys) {
            keyCode = MyCanvas.altKeyAction;
        }
        switch(keyCode) {
        case 1: // scroll up
            if(hasScrollbar) {
                // Scrolls by 4 px per key press and only when the scrollbar is shown.
                yOff = ScrollUtil.computeScrollOffset(autoSelect, yOff, -4, viewHeight, contentHeight);
            }
            break;
        case 6: // scroll down
            if(hasScrollbar) {
                yOff = ScrollUtil.computeScrollOffset(autoWrap, yOff, 4, viewHeight, contentHeight);
            }
            break;
        case 2: // move the selection
        case 5:
            // The case is chosen from the alt code, but the direction comes from the raw keyCode.
            // If they differ, the selection stays put while refreshSelection still runs. Left stops
            // at -1, nothing selected.
            if(MyCanvas.keyAction == 2 && selectedIndex > -1) {
                selectedIndex--;
            } else
            if(MyCanvas.keyAction == 5) {
                selectedIndex++;
            }
            refreshSelection();
            break;
        case 8: // activate
            // The listener is optional; it receives this menu and its selected index.
            if(this.listener != null) {
                listener.onAction(this, this.selectedIndex);
            }
            break;
        default:
        }
    }

    /**
     * Selects the item under the touch point.
     */
    public final void updateSelectionByTouch() {
        // A pressed item is activated before hit testing, even when the touch then misses every
        // item.
        if(pressedItem != null) {
            GraphicsUtil.log("  " + pressedItem);
            pressedItem.pointerPressed();
        }
        int sx;
        int sy;
        if(MyCanvas.dragLastY != -1) {
            sx = MyCanvas.pointerX - x;
            sy = MyCanvas.dragLastY - y;
            // Resets dragLastY to consume the drag, so the next call uses pointerY instead.
            MyCanvas.dragLastY = -1;
            if(!GraphicsUtil.pointInRect(sx, sy, 0, 0, viewWidth, viewHeight)) {
                return;
            }
            sy += yOff;
        } else {
            // Removes the graphics translation to get menu-local coordinates. The bounds check is
            // done before yOff is added, so touches outside the visible view are ignored.
            sx = MyCanvas.pointerX - MyCanvas.graphics.getTranslateX() - x;
            sy = MyCanvas.pointerY - MyCanvas.graphics.getTranslateY() - y;
            if(!GraphicsUtil.pointInRect(sx, sy, 0, 0, viewWidth, viewHeight)) {
                return;
            }
            sy += yOff;
        }
        short hit = -1;
        for(short i = 0; i < this.selectableItems.size(); i++) {
            TextItem cur = (TextItem)this.selectableItems.elementAt(i);
            // With drawHighlight a row is hit across the full view width from paddingLeft;
            // otherwise only the item's own bounds count. The first match wins.
            if(drawHighlight) {
                if(GraphicsUtil.pointInRect(sx, sy, paddingLeft, cur.y, viewWidth, cur.height)) {
                    hit = i;
                    break;
                }
                continue;
            }
            if(cur.contains(sx, sy)) {
                hit = i;
                break;
            }
        }
        if(hit == -1) {
            return;
        }
        // Tapping the already selected item calls notifySelection(true) instead of
        // onSelectionChanged.
        boolean changed = this.selectedIndex != hit;
        selectIndex(hit);
        if(changed) {
            refreshSelection();
        } else {
            notifySelection(true);
        }
    }

    /**
     * Creates a TextMenu whose items are the wrapped text lines, all rendered with the given font.
     */
    public static final TextMenu createWrappedText(String text, int width, Font font) {
        // Each wrapped line becomes one TextItem, so an empty wrap result gives an empty menu.
        TextMenu menu = new TextMenu();
        menu.itemFont = font;
        String[] lines = GraphicsUtil.wrapText(text, font, width);
        int i = 0;
        while(i < lines.length) {
            TextItem item = menu.addText(lines[i]);
            item.font = font;
            i++;
        }
        return menu;
    }

    /**
     * Creates a TextMenu whose items are the word-wrapped lines of text in the small font.
     * The extra height parameter is accepted but unused.
     */
    public static final TextMenu createSmallTextBox(String text, int width, int height) {
        TextMenu menu = new TextMenu();
        String[] lines = GraphicsUtil.wrapText(text, Theme.smallFont, width);
        int i = 0;
        while(i < lines.length) {
            menu.addStyledText(lines[i], 0);
            i++;
        }
        return menu;
    }

    /**
     * Resets selection state before delegating to ListMenu.
     */
    public final void pointerPressed() {
        // Selection and the pressed item are cleared before ListMenu handles the event.
        this.clearSelection();
        super.pointerPressed();
    }

    /**
     * Resets selection state before delegating to ListMenu.
     */
    public final void pointerReleased() {
        this.clearSelection();
        super.pointerReleased();
    }

    private void clearSelection() {
        selectIndex(-1);
        pressedItem = null;
    }

}
