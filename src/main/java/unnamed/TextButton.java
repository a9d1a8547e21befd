/*
 * A text item drawn in a box starting at the horizontal middle of its screen, with the text
 * centred in that box. If selected while its owner is active, it draws a blue box with white text;
 * if selected while inactive, a white box. Otherwise only black text is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextButton extends TextItem {

	private MenuScreen screen;
	
	public TextButton( MenuScreen screen, int type, String text, Font font ) {
		super( 0x00, text, font );
		this.screen = screen;
	}

	public final void paintText( Graphics g ) {
		if ( owner.getSelected() == this)
		{
			if ( owner.active )
			{
				g.setColor( 0x3296d4 );
				g.fillRect( screen.width / 2, y + 1, width, height - 1 );
				g.setColor( 0xffffff );
				// The vertical offset centres the font in the item; a height of 20 with a 14-pixel
				// font gives 3.
				g.drawString( text, screen.width / 2 + width / 2, y + ((height - g.getFont().getHeight()) >> 1), Graphics.HCENTER | Graphics.TOP );
				return;
			}
			else
			{
				g.setColor( 0xffffff );
				g.fillRect( screen.width / 2, y + 1, width, height - 1 );
			}
		}

		g.setColor( 0x000000 );
		g.drawString( text, screen.width / 2 + width / 2, y + ((height - g.getFont().getHeight()) >> 1), Graphics.HCENTER | Graphics.TOP );
	}
	
	/**
	 * Draws nothing, so only paintText's box paints behind the text.
	 */
	public final void fillBackground( Graphics g, int background )
	{}


}
