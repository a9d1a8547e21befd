/*
 * A rectangular panel placed on the screen by a layout code, with an inner area inset from its
 * edges. setLayout computes both rectangles from the screen size. paint draws the children in
 * insertion order, clipped to the panel, and isPressed tests the pointer against the inner area.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ItemPanel extends Widget{
	private String title;
	public int left;
	public int top;
	public int width;
	public int height;
	public Vector children=new Vector();

	public int innerX;
	public int innerY;
	public int innerWidth;
	public int innerHeight;

	public ItemPanel() {
		setLayout((byte)0x0);
	}

	public final void setLayout(byte lt) {
		int w=MyCanvas.screenWidth;
		int h=MyCanvas.screenHeight;

		switch(lt) {
			case 0x0:
				this.top=(0);
				this.left=(0);
				this.width=w;
				this.height=h;
				break;

			case 0x1:
				// Shift binds looser than minus, so left is (w-width)/2. For example, w=240 and
				// h=320 give width 160, height 106, left 40 and top 107.
				this.width=w>220?(w<<1)/3:(w<<2)/5;
				this.height=h>300?h/3:h/2;
				this.left=w-width>>(1);
				this.top=h-height>>(1);
				break;

			case 0x4:
				this.width=(w<<3)/9;
				this.height=h*3/5;
				this.left=w-width>>(1);
				this.top=(h-height)/3;
				break;

			case 0x5:
				this.width=w;
				this.height=h-50;
				this.left=0;
				this.top=25;
				break;

			case 0x6:
				this.width=w;
				this.height=150;
				this.left=w-width>>(1);
				this.top=(h-height)/3;
				break;

			default:
				break;
		}

		// title is cleared just before the test below, so the else branch is the one taken. Layout
		// codes not listed keep the previous bounds.
		this.title=null;

		innerX=left+(1);
		innerWidth=width-(2);

		if (title!=null) {
			innerY=top+(Theme.itemHeight);
			innerHeight=height-(Theme.itemHeight)-(1)-(Theme.spacing);
		}else {
			innerY=top+(1)+(Theme.margin);
			innerHeight=height-(1)-(1)-(Theme.margin)-(Theme.margin);
		}
	}

	public void paintBackground(Graphics g){
	}

	public void paint(Graphics g) {
		paintBackground(g);

		g.setClip(left,top,width,height);
		for(int i=0;i<children.size();i++){
			Widget item=(Widget)children.elementAt(i);
			item.paint(g);
		}
	}

	public final boolean isPressed(){
		return GraphicsUtil.pointInRect(MyCanvas.pointerX,MyCanvas.pointerY,innerX,innerY,innerWidth,innerHeight);
	}



}
