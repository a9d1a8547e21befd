package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Shows one page of rooms. The first room is a `ButtonItem` with an icon and the rest are `Card`s,
 * followed by a page bar.
 */
public final class RoomListScreen extends MenuScreen
{
	public Vector rooms;
	/**
	 * These fields are static, so the page survives re-creating the screen. `panelX` holds the
	 * page count and `panelY` the current page for the page bar.
	 */
	private static int pageIndex=1;
	private static int pageSize=10;
	public ListMenu roomList;
	private static int panelX=0,panelY=0;
	private Image defaultIcon=null;
	public RoomListScreen()
	{
		state=2;
		this.title2="逛逛";
		// Outside the lobby the left label is emptied, which disables the menu, and the right key
		// returns to the game.
		if(!GameContext.inLobby)
		{
			this.title2="精品推荐";
			this.menuLabels=new String[]{"","返回游戏"};
		}
		// Must run before `buildList`, which reads `rooms` and `defaultIcon`.
		this.fetchRooms();
		this.buildList();
		
		
		this.addItem(roomList);
		roomList.active=true;
		roomList.selectIndex(0);

	}
	
	
	private void buildList()
	{
		
		this.roomList=new ItemMenu();
		this.roomList.setWidth(this.innerWidth);
		this.roomList.allowNone=true;
		this.roomList.setBounds(this.innerX, this.innerY, this.innerWidth,this.innerHeight);
		int len=this.rooms.size();
		for(int i=0;i<len;i++)
		{
			RoomInfo r=(RoomInfo)this.rooms.elementAt(i);
			if(i==0)
			{
				ButtonItem b=new ButtonItem();
				
					{b.spacing=6;
					b.alignY=0;
					b.alignX=0;
					b.textAlignY=0;b.showBorder=false;}
				// `defaultIcon` is set only when `rooms` is non-empty, which holds here because
				// only the first room reaches this branch.
				b.setIcon(GraphicsUtil.scaleImage(this.defaultIcon, 40, 40));
				b.width=this.roomList.viewWidth;
				
				TextMenu txtmodel=new TextMenu();
				{txtmodel.paddingLeft=0;
				txtmodel.paddingTop=2;
				txtmodel.paddingBottom=2;
				txtmodel.paddingRight=2;}
				txtmodel.itemSpacing=0;
				txtmodel.font2=Theme.smallFont;
				txtmodel.clipEnabled=false;
				b.setMenu(txtmodel);
				GraphicsUtil.appendWrappedText(txtmodel, r.title,txtmodel.viewWidth, 0x59a9de);
				txtmodel.addFontText("有"+r.playerCount+"人在玩", 0,Theme.smallFont);
				txtmodel.addFlowing("下载", 0xff4500);
				// Making "下载" selectable puts it at menu index 0, which `onAction` treats as the
				// download link.
				txtmodel.itemsAlias.addElement(txtmodel.items.lastElement());
				txtmodel.active=false;
				txtmodel.selectIndex(0);
				b.setMenu(txtmodel);
				this.roomList.addItem(b);

				
				
				b.setMenu(txtmodel);
			}
			else
			{
				Card c=new Card();
				c.spacing=6;
				c.alignX=0;
				c.width=this.roomList.viewWidth;
				
				TextMenu viewModal4=new TextMenu();
					{
					viewModal4.paddingTop=2;
					viewModal4.paddingBottom=viewModal4.paddingRight=6;}
				viewModal4.itemSpacing=0;
				viewModal4.font2=Theme.smallFont;
				viewModal4.clipEnabled=false;
				c.setMenu(viewModal4);
				GraphicsUtil.appendWrappedText(viewModal4, r.title,viewModal4.viewWidth, 0x59a9de);
				viewModal4.addFontText("有"+r.playerCount+"人在玩", 0,Theme.smallFont);
				viewModal4.addFlowing("下载", 0xff4500);
				viewModal4.itemsAlias.addElement(viewModal4.items.lastElement());
				viewModal4.active=false;
				viewModal4.selectIndex(0);
				
				c.setMenu(viewModal4);
				this.roomList.addItem(c);
				c.x=this.innerX;
				
				c.setMenu(viewModal4);
			}
		}
		
		// With no rooms, a placeholder of height `width`/40 replaces the page bar.
		if(this.rooms.size()==0)
		{
			{
				this.roomList.addItem(GraphicsUtil.createEmptyLabel(this.roomList.viewWidth, (byte)(this.width/40)));
				}
		}
		else
		{
			GraphicsUtil.setupPaging(this.roomList, this.width,panelX, panelY);}
		
	}
	public static final void rebuildList(RoomListScreen menu)
	{
		menu.buildList();
	}
	
	private void reloadRooms()
	{
		
			GameContext.showLoading();
		
		
				new OverallRefreshThread(this).start();
			
		
	}
	public static final void refreshRooms(RoomListScreen menu)
	{
		menu.fetchRooms();
	}
	private void fetchRooms()
	{
		if(GameContext.session==null)
		{GameContext.initSession();}
		
		// Loads only while `rooms` is null, so calling this again on a filled screen changes
		// nothing.
		if(this.rooms==null)
		{
			this.rooms=GameContext.loadRoomList(pageIndex, pageSize);
			panelX=GameContext.pageCount;
			pageIndex=panelY=GameContext.currentPage;
			if(this.rooms.size()>0){
				String url=((RoomInfo)this.rooms.elementAt(0)).iconUrl;
				System.out.println(url);
				Image img=null;
				try{img=GameContext.loadImage(url);}
				catch(Exception t){}
				if(img!=null)
				{this.defaultIcon=img;}
				else
				{this.defaultIcon=GameContext.defaultIcon;}
			}
		}
		
	}
	
	
	public final void update()
	{
		super.update();
		
		this.roomList.active=true;
		this.roomList.update();
		
	}
	public final void onAction(Object sender, int code)
	{
		TextItem focusChild=null;
		if(sender==this.roomList)
		{
			focusChild=((TextItem)this.roomList.getSelected());
			// Flag 0 marks room entries, whose list index equals their index in `rooms`; flag 1
			// marks the page bar.
			switch(focusChild.flags)
			{
			case 0:
			{
				
				if(this.roomList.selectedIndex==0)
				{
						if(((ButtonItem)this.roomList.getSelected()).menu.selectedIndex==0)
						{
							String url=((RoomInfo)this.rooms.elementAt(this.roomList.selectedIndex)).downloadUrl;
							GraphicsUtil.openUrl(GameContext.midlet, url);
						}
						
				}
				else
				{
					if(((Card)this.roomList.getSelected()).menu.selectedIndex==0)
					{
						String url=((RoomInfo)this.rooms.elementAt(this.roomList.selectedIndex)).downloadUrl;
						GraphicsUtil.openUrl(GameContext.midlet, url);
					}
					
				}
			}
				break;
			case 1:
			{
				Card c=((Card)focusChild);
				if(c.menu.selectedIndex!=-1)
				{
						// "上一页" moves back a page and any other entry moves forward; the reload
						// runs on a separate thread after the loading screen is shown.
						if(((TextItem)c.menu.itemsAlias.elementAt(c.menu.selectedIndex)).text.equals("上一页"))
						{
							this.pageIndex--;
							this.reloadRooms();
							break;
						}
						this.pageIndex++;
						this.reloadRooms();
						break;
				}
			}
				break;
			}
			
		}
		
	}
	
	public final void onBack()
	{
		if(GameContext.inLobby)
		{GameContext.stateManager.nextState= 0;}
		else
		{GameContext.returnToGame();}
	}
	
	
	
	
}
