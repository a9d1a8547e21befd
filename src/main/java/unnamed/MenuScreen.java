/*
 * Base screen for menu-style pages: it paints a framed page (top bar, grey body, white inner area,
 * bottom bar with two soft-key labels) and routes key and touch input. `state` picks the frame
 * style, `titleText` fills the top bar, and `menuLabels` supplies the two bottom labels. Key
 * actions 99 and 98, and taps on the bottom 25 pixels, act on those labels. An empty left label
 * disables the sub-menu, and a right label of "返回游戏" returns to the game instead of calling
 * `onBack`. Children added through `addItem` report to `onAction`, and the pointer methods move
 * focus among them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MenuScreen extends ItemPanel implements ActionListener 
{

	
	public byte state;
	public String titleText="";
	
	public String[] menuLabels={"菜单","上一级"};
	public MenuScreen()
	{
		System.out.println("..........father init");
		this.innerX=4;
		this.innerY=28;
		// Runs after the ItemPanel constructor, so `width` and `height` are already set; the inner
		// area leaves 4 pixels at each side and 56 pixels of bars and margins, e.g. height 320
		// gives innerHeight 264.
		this.innerWidth=this.width-this.innerX-4;
		this.innerHeight=this.height-25-25-3-3;
		this.leftLabelIndex=0;
		this.rightLabelIndex=1;
	}
    public void paintBackground(Graphics g) 
    {
    	this.paintFrame(g);
        
		// Labels sit in the bottom 25-pixel strip, centred vertically by (25 - fontHeight) >> 1,
		// e.g. a 16-pixel font starts 4 pixels down.
		int offsety=this.height-25;
		g.setColor(0xffffff);
		//左底label
		g.drawString(this.menuLabels[this.leftLabelIndex],6+3,offsety+((25-g.getFont().getHeight())>>1),Graphics.LEFT|Graphics.TOP);
		//右底label
		g.drawString(this.menuLabels[this.rightLabelIndex], this.width-6-3, offsety+((25-g.getFont().getHeight())>>1), Graphics.RIGHT|Graphics.TOP);
		
		offsety=this.height-25;
		g.setColor(0xffffff);
		//左底label
		g.drawString(this.menuLabels[this.leftLabelIndex],6+3,offsety+((25-g.getFont().getHeight())>>1),Graphics.LEFT|Graphics.TOP);
		
		// Draws the right label again at width-9, the same x as width-6-3 above.
		this.paintRightLabel(g);
	}
	
	public final void paintFrame(Graphics g)
	{
    	// State 2 draws a title bar, state 3 draws no top bar and a taller white area, and every
    	// other value (1 included) draws the logo frame.
    	switch(this.state)
    	{
    		case 2:
    		{
    			g.setClip(left,top, this.width, this.height);
    			//画白
    			g.setColor(0xffffff);
    			g.fillRect(left, top, this.width, this.height);
    			//上
    			int offsety=top;
    			g.setColor(0x59a9de);
        		// The top bar is two bands, 12 and 11 pixels, so the grey body starts 23 pixels
        		// down and ends 23 pixels above the bottom (height-46).
        		g.fillRect(left, offsety, width,12);
        		offsety+=12;
        		g.setColor(0x3296d4);
        		g.fillRect(left, offsety, width,11);
			
    			{
    				g.setFont(Theme.smallFont);
    				g.setColor(0xffffff);
    				if(this.titleText==null)
    				{this.titleText="";}
        			// The title y is computed from 0 rather than `top`, centred in the 25-pixel
        			// bar.
        			g.drawString(this.titleText, width/2, (25-g.getFont().getHeight())>>1, Graphics.HCENTER|Graphics.TOP);
        		}
        		//底
        		offsety=top+this.height-11;
        		g.setColor(0x3296d4);
        		g.fillRect(left, offsety, width,11);
        		offsety-=12;
        		g.setColor(0x59a9de);
        		g.fillRect(left, offsety, width,12);
				g.setColor(0xc1d5e0);
				g.fillRect(left,23,width,this.height-46);
				g.setColor(0xffffff);
				g.fillRect(this.innerX,this.innerY,this.innerWidth,this.innerHeight);
        	}
        	break;
        	case 3:
        	{
				g.setClip(left,top, this.width, this.height);
    			//画白

    			g.setColor(0xffffff);
    			g.fillRect(left, top, this.width, this.height);
    			//底
        		int offsety=top+this.height-11;
        		g.setColor(0x3296d4);
        		g.fillRect(left, offsety, width,11);
        		offsety-=12;
        		g.setColor(0x59a9de);
        		g.fillRect(left, offsety, width,12);
				g.setColor(0xc1d5e0);
				g.fillRect(left,23,width,this.height-46);
				g.setColor(0xffffff);
				// With no top bar, the white area starts at `top` and runs to 28 pixels above the
				// bottom.
				g.fillRect(this.innerX,this.top,this.innerWidth,this.height-25-3);
        	}
        	break;
        	
        	case 1:
        	{
				{
					this.paintDefault(g);
				}
				
        	}
        	break;
        	default:
        	{
        		this.paintDefault(g);
        	}
        	
   		}
	}
	
	private final void paintDefault(Graphics g)
	{
		g.setClip(left,top, this.width, this.height);
			//画白
		g.setColor(0xffffff);
		g.fillRect(left, top, this.width, this.height);
			//上
		int offsety=top;
		g.setColor(0x59a9de);
		g.fillRect(left, offsety, width,12);
		offsety+=12;
		g.setColor(0x3296d4);
		g.fillRect(left, offsety, width,11);
		// The logo is centred vertically in the 25-pixel top bar at x 2.
		g.drawImage(GameContext.logoImage, 2, (25-GameContext.logoImage.getHeight())>>1, Graphics.LEFT|Graphics.TOP);
		
			//底
		offsety=top+this.height-11;
		g.setColor(0x3296d4);
		g.fillRect(left, offsety, width,11);
		offsety-=12;
		g.setColor(0x59a9de);
		g.fillRect(left, offsety, width,12);
		g.setColor(0xc1d5e0);
		g.fillRect(left,23,width,this.height-46);
		g.setColor(0xffffff);
		g.fillRect(this.innerX,this.innerY,this.innerWidth,this.innerHeight);
	}
	
	public final void paintRightLabel(Graphics g)
	{
		int offsety=this.height-25;
		//右底label
		g.setColor(0xffffff);
		g.drawString(this.menuLabels[this.rightLabelIndex],this.width-9,offsety+((25-g.getFont().getHeight())>>1),Graphics.RIGHT|Graphics.TOP);
	}
	

	public void onAction(Object sender, int code) 
	{	
			
			
		
	}
		
	public void update()
	{
		super.update();
		// 99 opens the sub-menu into `GameContext.screens[1]` unless the left label is empty; 98
		// either returns to the game or defers to `onBack`.
		if(MyCanvas.keyAction==99)
		{
			if(!this.menuLabels[0].equals(""))
			{
					GameContext.screens[1]=new SubMenu();
				
			}
		}
		else if(MyCanvas.keyAction==98){
			if("返回游戏".equals(this.menuLabels[1]))
			{
				GameContext.returnToGame();
			}
			else
			{onBack();}
		}
	}
	
	/**
	 * Does nothing here; subclasses override it for the non-"返回游戏" back action.
	 */
	public void onBack(){};
	
	public final void addItem(Widget item)
	{
		// Setting the listener is what makes a child's actions arrive at this screen's `onAction`.
		item.listener=this;
		this.children.addElement(item);
	}
	
	/**
	 * Builds a two-entry bar (label then button) in a DialogPanel with layoutMode 1, adds it to
	 * this screen and returns it with the first entry selected.
	 */
	public final ListMenu createTabBar(String str1, String str2, int x, int y, int width, int height,int lx)
	{
		DialogPanel pan = new DialogPanel(this);
		pan.layoutMode = 1;
		pan.itemFont=Theme.plainFont;
		pan.setBounds(x, y, width, height);
		pan.drawHighlight = false;
		TitleLabel label = new TitleLabel(this,0,str1,this.font);
        // Each entry is half the screen width less width/50 and 2, e.g. width 240 gives 120-4-2 =
        // 114.
        label.width = this.width/2 - this.width/50 - 2;
        label.height = height;
        label.y = y;
        pan.addItem(label);
        // x is set after adding, so `lx` replaces whatever position `addItem` gave the label.
        label.x = lx;
        TextItem button = new TextButton(this,0,str2,this.font);
        button.width = this.width/2 - this.width/50 - 2;
        button.height = height;
        button.y = y;
        pan.addAfterLast(button);
        // Shifts the button 4 pixels right of the x that `addAfterLast` assigned.
        button.x = button.x + 4;
        pan.active = true;
        pan.selectIndex(0);
        
        this.addItem(pan);
        return pan;
	}
	
	public void pointerPressed() 
	{
		// First pass clears focus on every child, so at most one child is focused after the press.
		int len=this.children.size();
			
		for(int i=0;i<len;i++ )
		{
			Widget child=(Widget)this.children.elementAt(i);
			
			if(child instanceof HighlightItem)
			{((HighlightItem)child).selected=false;}
			else if(child instanceof ListMenu)
			{
				ListMenu list=((ListMenu)child);
				list.active=false;
				TextItem focusChild=list.getSelected();
				if(focusChild!=null)
				{
					if(focusChild instanceof Card)
					{
						((Card)focusChild).menu.active=false;
					}
					else if(focusChild instanceof ButtonItem)
					{
						((ButtonItem)focusChild).menu.active=false;
					}
				}
			}
			else if(child instanceof ButtonItem)
			{
				((ButtonItem)child).menu.active=false;
			}
				
			
		}
		//查找被点击的项
		for(int i=0;i<len;i++ )
		{
			Widget child=(Widget)this.children.elementAt(i);
			// Only the first pressed child in list order gets focus and the event; any later
			// overlapping child is ignored.
			if(child.isPressed())
			{
				if(child instanceof HighlightItem)
				{((HighlightItem)child).selected=true;}
				
				if(child instanceof ListMenu)
				{((ListMenu)child).active=true;}
				if(child instanceof ButtonItem)
				{((ButtonItem)child).menu.active=true;}
					child.pointerPressed();
				return;
			}
		}	
	}
	
	public void pointerReleased()
	{
		// Presses on the bottom 25 pixels of the screen go to the soft-key zones and not to any
		// child.
		if(MyCanvas.pointerY>(MyCanvas.screenHeight-25))
		{
			this.handleTouch();
			return;
		}
			int count=this.children.size();
			for(int i=0;i<count;i++)
			{
				
				Widget child=(Widget)this.children.elementAt(i);
				// Selection is cleared only for children before the pressed one, because the loop
				// returns at the first match.
				if(child instanceof HighlightItem){((HighlightItem)child).selected=false;}
				
				if(child.isPressed())
				{
					if(child instanceof HighlightItem){((HighlightItem)child).selected=true;}
					if(child instanceof ListMenu){((ListMenu)child).active=true;}
					System.out.println("-------------------------is in "+child);
				
					child.pointerReleased();
					return;
				}
			}
	}
	public void handleTouch()
	{
		// Left zone starts at x 0, is the width of "菜单" plus 20 and is 30 pixels tall, starting 25
		// pixels above the screen bottom.
		if(GraphicsUtil.pointInRect(MyCanvas.pointerX, MyCanvas.pointerY, 0,MyCanvas.screenHeight-25,Theme.smallFont.stringWidth("菜单")+20, 30))
		{
				if(!this.menuLabels[0].equals(""))
				{GameContext.screens[1]=new SubMenu();
					return;}
			
		}	
		else if(GraphicsUtil.pointInRect(MyCanvas.pointerX, MyCanvas.pointerY, MyCanvas.screenWidth-Theme.smallFont.stringWidth("返回游戏")-9, MyCanvas.screenHeight-25,Theme.smallFont.stringWidth("返回游戏")+10, 30))
		{
			if("返回游戏".equals(this.menuLabels[1])){
			GameContext.returnToGame();
			return;
			}
			onBack();
		}
	}
	
	public final void refreshFocus()
	{
		// First pass checks for an existing focus: a selected HighlightItem, a ButtonItem with an
		// active menu, or an active ListMenu.
		boolean hasActived=false;
		int count=this.children.size();
		Widget child;
		//出现活动元素
		for(int i=0;i<count;i++)
		{
			child=((Widget)this.children.elementAt(i));
			if(child instanceof HighlightItem)
			{
				if(((HighlightItem)child).selected== true)
				{hasActived=true;break;}
			}
			else if(child instanceof ButtonItem)
			{
				if(((ButtonItem)child).menu!=null&&((ButtonItem)child).menu.active== true)
				{hasActived=true;break;}
			}
			else if(child instanceof ListMenu)
			{
				if(((ListMenu)child).active== true)
				{hasActived=true;break;}
			}
		}
		if(!hasActived)
		{
			// With no focus, the first HighlightItem or ListMenu gets it, and ButtonItems are
			// skipped; a ListMenu with a layoutMode other than 0 or 1 ends the search with nothing
			// focused.
			for(int i=0;i<count;i++)
			{
				child=((Widget)this.children.elementAt(i));
				
				if(child instanceof HighlightItem)
				{((HighlightItem)child).selected= true;
					return;}
				
				if(child instanceof ListMenu)
				{
					ListMenu list=((ListMenu)child);
					switch(list.layoutMode)
					{
						case 1 :
						{
							list.active=true;
							return;
						}
					
						case 0 :
						{
							list.active=true;
							list.selectFirst();
							return;
						}	
						default:
						{
							return;	
						}
					}	
				}
			}
			return;
		}
		
		
	}
}
