/*
 * A text button drawn as a box with its label centred, sized from its font when built. Its look is
 * picked by style and focused in paintColored and paintInverted, which HighlightItem.paint calls
 * according to the selection state. Both inherited text hooks are left empty here, so the label is
 * drawn once, centred. A pointer release inside its bounds sends action 1 to the listener.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Button extends HighlightItem{

	/* state */
	public boolean focused=true;
	public byte style=0;

	/**
	 * Height is the font height plus 4. Width is the text width plus 24, so a 40-pixel label gives
	 * 64.
	 */
	public Button(String text,Font font) {
		this.text=text;
		this.font=font;
		int btW=this.font.stringWidth(text);
		this.height=(this.font.getHeight()+(4));
		this.width=btW+(10)+(10)+(4);
	}

	/**
	 * This is narrower than the constructor: the width is reset to the text width plus 8, so a
	 * 40-pixel label gives 48.
	 */
	public static final Button create(String text,Font font){
		int btW=font.stringWidth(text);
		Button button=new Button(text,font);
		button.width=btW+(2)+(2)+(4);
		return button;
	}

	public Button(String text,Font font,int width) {
		this(text,font);
		this.width=width;
	}

	public final void paintText(Graphics g) {}

	public final void paintColored(Graphics g) {
		if (font!=null) {
			g.setFont(font);
		}
		// Styles 0 and 2 fill a pale box under the label. Style 1 draws the text only, and any
		// other value draws nothing.
		switch (style) {
			case 0:
			case 2:
				g.setColor(0xc1d5e0);
				g.fillRect(x,y,width,height);

				if(focused){
					g.setColor(0x0);
				} else{
					g.setColor(0x607b8b);
				}
				GraphicsUtil.drawCenteredString(g,text,x+(width>>1),y+(height>>1));
				break;

			case 1:
				if(focused){
					g.setColor(0xff8f00);
				} else{
					g.setColor(0x607b8b);
				}
				GraphicsUtil.drawCenteredString(g,text,x+(width>>1),y+(height>>1));
				break;
		}
	}

	public final void paintInverted(Graphics g) {
		if (font!=null) {
			g.setFont(font);
		}
		switch (style) {
			case 0:
			case 1:
				if(focused){
					g.setColor(0x3296d4);
				} else{
					g.setColor(0x969696);
				}
				g.fillRect(x,y,width,height);

				if(focused){
					g.setColor(0x0);
				} else{
					g.setColor(0x607b8b);
				}
				GraphicsUtil.drawCenteredString(g,text,x+(width>>1),y+(height>>1));
				break;

			case 2:
				if(focused){
					g.setColor(0x3296d4);
				} else{
					g.setColor(0x969696);
				}
				g.fillRect(x,y,width,height);

				if(focused){
					g.setColor(0xffffff);
				} else{
					g.setColor(0x607b8b);
				}
				GraphicsUtil.drawCenteredString(g,text,x+(width>>1),y+(height>>1));
				break;
		}
	}

	public final void fillBackground(Graphics g,int bgColor) {}

	public final void pointerReleased(){
		if(GraphicsUtil.pointInRect(MyCanvas.pointerX,MyCanvas.pointerY,x,y,width,height)){
			System.out.println("**********button has pressed*********************");

			if (listener!=null){
				listener.onAction(this,1);
			}
		}
	}

}
