/*
 * A pop-up dialog built on MenuScreen. It keeps a 25-pixel title band above its inner content
 * area, and setMessage grows the dialog and re-centres it when the wrapped message won't fit. It
 * stays open until one of three key actions or a pointer release clears GameContext.dialogs[1].
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * <p>Title: DialogScreen</p>
 * <p>Description: 弹出式对话框</p>
 */

public class DialogScreen extends MenuScreen
{
	public DialogScreen(  )
	{
		this.setLayout( (byte) 1 );

        // The inner area starts 25 pixels below the top edge, which matches the 12 + 11 + 2 pixel
        // bands that paintBackground draws.
        this.innerX = left;
		this.innerY = top + 25;
		this.innerWidth = width;
		this.innerHeight = height - 25;
	}

	public final void setMessage( String message )
	{
		// Wrap the text
		String[] lines = GraphicsUtil.wrapText(message, Theme.smallFont, this.innerWidth - 5 - 6 );
		// Add the gap
		int requiredHeight = lines.length * (Theme.smallFont.getHeight() + 1);

		// Uses the same width as wrapText, minus 5 and 6, so the measured line count matches the
		// menu.
		ListMenu menu = TextMenu.createWrappedText(message, innerWidth - 5 - 6, Theme.smallFont );
		addItem( menu );
        
		// A strict comparison, so text exactly as tall as the inner area also takes the grow path.
		// Example: 10 lines with a 14-pixel font need 150 pixels; against an inner height of 100
		// the dialog becomes 175 tall.
		if ( requiredHeight < this.innerHeight )
			menu.setBounds( innerX, innerY, innerWidth, innerHeight );
		else
		{
			this.height = requiredHeight + 25;
			innerHeight = requiredHeight;

			// Centres the grown dialog vertically, clamped at 0 so a dialog taller than the screen
			// starts at the top edge.
			this.top = (MyCanvas.screenHeight - this.height) / 2 > 0 ? (MyCanvas.screenHeight - this.height) / 2 : 0;
			innerY = top + 25;

			menu.setBounds( innerX, innerY, innerWidth, requiredHeight );
		}
	}

	public final void paintBackground( Graphics g )
	{
		g.setFont(Theme.smallFont);

		// Clip the dialog's clip box
		g.setClip( this.left, this.top, this.width, this.height );

		// Frame
		g.setColor( 0xffffff );
		g.fillRect(  this.left, this.top, this.width, this.height );

		g.setColor( 0x000000 );
		g.drawRect(  this.left, this.top, this.width - 1, this.height - 1 );
		// yy walks down the three stacked title bands, 25 pixels in total.
		int yy = this.top;

		g.setColor( 0x59a9de );
		g.fillRect(  this.left, yy, this.width, 12 );
		yy += 12;

		g.setColor( 0x3296d4 );
		g.fillRect(  this.left, yy, this.width, 11 );
		yy += 11;

		g.setColor( 0x3f770a );
		g.fillRect(  this.left, yy, this.width, 2 );

	}


	public void update(  )
	{
		// Any of these three key actions closes the dialog by emptying its slot.
		if ( MyCanvas.keyAction == 8 || MyCanvas.keyAction == 99 || MyCanvas.keyAction == 98 )
		{
			GameContext.dialogs[1] = null;
		}
	}

	public void pointerReleased(  )
	{		
		// Any pointer release closes the dialog, wherever it lands.
		GameContext.dialogs[1] = null;
	}


	public void paint( Graphics g )
	{
		super.paint( g );
	}

}
