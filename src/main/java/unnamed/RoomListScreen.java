/*
 * Shows one page of rooms from `GameContext.loadRoomList` as a list. The first room is a
 * bordered-off button with a 40x40 icon, and each later room is a card. Every entry shows the
 * wrapped title, the player count and a "下载" link that opens the room's `downloadUrl`. Paging
 * position is static, so a new screen reopens the same page. Choosing "上一页" or the other page-bar
 * entry steps `pageIndex` and starts an OverallRefreshThread.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class RoomListScreen extends MenuScreen
{
	public Vector rooms;
	/**
	 * These fields are static, so the page survives re-creating the screen. `pageCount` and
	 * `currentPage` feed the page bar.
	 */
	private static int pageIndex=1;
	private static int pageSize=10;
	public ListMenu roomList;
	private static int pageCount=0,currentPage=0;
	private Image defaultIcon=null;
	public RoomListScreen()
	{
		state=2;
		this.titleText="逛逛";
		// Outside the lobby the empty left label disables the sub-menu, and the right label makes
		// back return to the game.
		if(!GameContext.inLobby)
		{
			this.titleText="精品推荐";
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
				// `defaultIcon` is the image loaded from the first room's icon URL, or
				// GameContext's default when that fails.
				b.setIcon(GraphicsUtil.scaleImage(this.defaultIcon, 40, 40));
				b.width=this.roomList.viewWidth;
				
				TextMenu content=new TextMenu();
				{content.paddingLeft=0;
				content.paddingTop=2;
				content.paddingBottom=2;
				content.paddingRight=2;}
				content.itemSpacing=0;
				content.itemFont=Theme.smallFont;
				content.clipEnabled=false;
				b.setMenu(content);
				GraphicsUtil.appendWrappedText(content, r.title,content.viewWidth, 0x59a9de);
				content.addFontText("有"+r.playerCount+"人在玩", 0,Theme.smallFont);
				content.addFlowing("下载", 0xff4500);
				// Makes the "下载" text the selectable entry, which `onAction` checks as menu index
				// 0.
				content.selectableItems.addElement(content.items.lastElement());
				content.active=false;
				content.selectIndex(0);
				b.setMenu(content);
				this.roomList.addItem(b);

				
				
				b.setMenu(content);
			}
			else
			{
				Card c=new Card();
				c.spacing=6;
				c.alignX=0;
				c.width=this.roomList.viewWidth;
				
				TextMenu content=new TextMenu();
					{
					content.paddingTop=2;
					content.paddingBottom=content.paddingRight=6;}
				content.itemSpacing=0;
				content.itemFont=Theme.smallFont;
				content.clipEnabled=false;
				c.setMenu(content);
				GraphicsUtil.appendWrappedText(content, r.title,content.viewWidth, 0x59a9de);
				content.addFontText("有"+r.playerCount+"人在玩", 0,Theme.smallFont);
				content.addFlowing("下载", 0xff4500);
				content.selectableItems.addElement(content.items.lastElement());
				content.active=false;
				content.selectIndex(0);
				
				c.setMenu(content);
				this.roomList.addItem(c);
				c.x=this.innerX;
				
				c.setMenu(content);
			}
		}
		
		if(this.rooms.size()==0)
		{
			{
				// Empty page: a single empty label whose byte argument is width/40, e.g. 240 gives
				// 6.
				this.roomList.addItem(GraphicsUtil.createEmptyLabel(this.roomList.viewWidth, (byte)(this.width/40)));
				}
		}
		else
		{
			// The page bar goes after the room entries, so a list index below the room count is
			// also the index in `rooms`.
			GraphicsUtil.setupPaging(this.roomList, this.width,pageCount, currentPage);}
		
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
		
		// Loads only while `rooms` is null; an existing list is kept as is.
		if(this.rooms==null)
		{
			this.rooms=GameContext.loadRoomList(pageIndex, pageSize);
			pageCount=GameContext.pageCount;
			// Takes the page the server reports, so later steps start from it.
			pageIndex=currentPage=GameContext.currentPage;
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
		
		// Forced active on every update, so losing focus to a pointer press lasts at most one
		// frame.
		this.roomList.active=true;
		this.roomList.update();
		
	}
	public final void onAction(Object sender, int code)
	{
		TextItem focusChild=null;
		if(sender==this.roomList)
		{
			focusChild=this.roomList.getSelected();
			// Flags 0 are room entries; flags 1 are the page-bar card.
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
				// An index of -1 means no page entry is chosen, and nothing happens.
				if(c.menu.selectedIndex!=-1)
				{
						if(((TextItem)c.menu.selectableItems.elementAt(c.menu.selectedIndex)).text.equals("上一页"))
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
