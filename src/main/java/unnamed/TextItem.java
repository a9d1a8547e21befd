/*
 * A text element placed at x,y in its parent's coordinates, with an optional font and a color
 * where 0x1ff01 means keep the color already set on the Graphics. Painting draws the string with
 * anchor 0, the top-left corner. contains and isPressed test a point against the width and height.
 * ListMenu sets owner and reads isSelectable and isInteractive while moving its selection.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextItem extends Widget {

    /* render */
    public int x;
    public int y;
    public int height;
    public int width;
    public int color=0x1ff01;
    public String text;

    /* state */
    public ListMenu owner;             // the menu containing this item
    public byte flags=0;

    /**
     * ListMenu builds its items with this constructor, so they start 5 pixels in.
     */
    public TextItem(){
        x=5;
    }

    /**
     * Leaves width and height at 0 until they are set.
     */
    public TextItem(String text){
        this.text=text;
    }

    public TextItem(int color,String text,Font font) {
        this.color=color;
        this.font=font;
        this.text=text;
        width=(font.stringWidth(this.text));
        height=(font.getHeight());
    }

    public void paintInverted(Graphics g){
        paintHighlighted(g);
    }
    public void paintColored(Graphics g){
        if(color!=0x1ff01){
            g.setColor(color);
        }
        paintText(g);
    }

    public void paintText(Graphics gra){
        if(font!=null){
            gra.setFont(this.font);
        }
        if(text!=null){
            gra.drawString(text,x,y,0);
        }
    }

    public final void paintHighlighted(Graphics gra){
        gra.setColor(0xffffff);
        paintText(gra);
    }


    public void paint(Graphics gra) {
        paintColored(gra);
    }


    public void fillBackground(Graphics g,int bgColor){
        g.setColor(bgColor);
        g.fillRect(x,y,width,height);
    }


    public final boolean contains(int px,int py) {
        return GraphicsUtil.pointInRect(px,py,x,y,width,height);
    }

    public boolean isSelectable(){
        return true;
    }
    public boolean isInteractive(){
        return true;
    }

    public void pointerPressed() {
    }

    /**
     * A release inside the bounds sends action 1 to the item's own listener.
     */
    public void pointerReleased(){
        if(GraphicsUtil.pointInRect(MyCanvas.pointerX,MyCanvas.pointerY,x,y,width,height)){
            System.out.println("**********baseItem has pressed*********************");
            if (listener!=null){
                listener.onAction(this,1);
            }
        }
    }

    public final boolean isPressed(){
        return GraphicsUtil.pointInRect(MyCanvas.pointerX,MyCanvas.pointerY,x,y,width,height);
    }
}
