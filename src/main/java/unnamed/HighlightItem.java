/*
 * Paints an item's background and text according to its selected flag. paint calls paintText after
 * either branch, and the base hooks call it too, so their text is drawn twice.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class HighlightItem extends TextItem{

	/* state */
	public boolean selected;

	public void paintColored(Graphics g) {
		g.setColor(0xd5d5d5);
		g.fillRect(x,y,width,height);
		paintText(g);
	}

	public void paintInverted(Graphics g){
		g.setColor(0x59a9de);
		g.fillRect(x,y,width,height);
		paintText(g);
	}

	public void fillBackground(Graphics g,int bgColor){
		g.setColor(0x59a9de);
		g.fillRect(x,y,width,height);
	}


	public final void paint(Graphics g) {
		if(selected) {
			fillBackground(g,color);
			paintInverted(g);
		}else{
			paintColored(g);
		}
		paintText(g);
	}

}
