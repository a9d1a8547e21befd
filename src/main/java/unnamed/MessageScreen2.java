/*
 * Shows a message screen with a send button, a two-tab bar and one list of Cards, one per message.
 * Personal messages, their paging and the read-receipt table are static and shared by all
 * instances; system paging and the more-messages toggle belong to each instance. update moves key
 * focus between button, tab bar and the active list. onAction routes view, delete, paging and
 * view-more choices. Page changes run loader threads that call back into the static helpers here,
 * rebuild the lists and end loading.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Title: MessageScreen2</p>
 * <p>Description: 消息列表</p>
 */

public final class MessageScreen2 extends MenuScreen
{
	// 页码、每页条数
	private static int pageNo = 1;
	/**
	 * pageNo is the personal page to request next. loadMessages overwrites it with the page
	 * GameContext reports, so a pageNo pushed out of range is replaced by that value.
	 */
	private static int pageSize = 10;

	/**
	 * The page count and page of the last personal-message load. They are static, so all instances
	 * share them.
	 */
	private static int myPageCount;
	private static int myCurrentPage;

	/**
	 * System paging is kept per instance, unlike the static personal paging.
	 */
	private int sysPage = 1;
	private int sysPageSize = 10;

	private int sysPageCount;
	private int sysCurrentPage;

	/**
	 * Focus is held by exactly one of sendButton (selected), tabBar (active) or a list (active),
	 * as update checks them in that order.
	 */
	private ListMenu tabBar;
	public ListMenu myList;
	public ListMenu sysList;
	private Button sendButton;

	/**
	 * These static Vectors are replaced on each load; the list builders read them directly, so a
	 * list index maps to the same Vector index.
	 */
	public static Vector myMessages; // 我的消息
	public static Vector sysMessages; // 系统消息
	public static Vector moreMessages; // 更多系统消息
	/**
	 * Set by onAction and read by deleteSelected; it is cleared at the start of every onAction.
	 */
	public static MessageRecord selected = null;

	// 是否显示更多系统消息
	private boolean showingMore = false;

	// 消息回执
	private static Hashtable readIds;
	
	/**
	 * Running y while the constructor stacks the button and tab bar; both lists start at its final
	 * value.
	 */
	private int contentY;
	
	public MessageScreen2(  )
	{	
		this.state = 2;
		this.titleText = "消息";

		// buildMyList below reads myMessages, so the page must be loaded first.
		loadMessages();

		this.font = Theme.smallFont;
		contentY = innerY;

		// 发消息按钮
		contentY += 2;

		sendButton = new Button( "发消息", Theme.titleFont, Theme.titleFont.stringWidth( "发消息"));
		sendButton.style = 1;
		sendButton.x = innerX + (innerWidth - sendButton.width) / 2;
		sendButton.y = contentY;
		sendButton.height = 21;
		sendButton.selected = false;
		addItem( sendButton );
		contentY += sendButton.height;

		contentY += 2;

		// The tab bar is 25 pixels tall; contentY moves past it, so the lists begin under it.
		tabBar = createTabBar( "我的消息", "系统消息", innerX, contentY, innerWidth, 25, 6 );
		contentY += 25;
		
		buildMyList();
		addItem( myList );
		myList.active = false;
	}
	
	public final void buildMyList()
	{
		myList = new ItemMenu();
		myList.setWidth( innerWidth );
		myList.allowNone = true;
		myList.active = false;
		myList.listener = this;

		// Each message becomes a Card holding a TextMenu with title, date, a preview line and
		// selectable 查看 and 删除 entries. Messages whose read is 1 also get GameContext.unreadIcon
		// after the title.
		for ( int i = 0; i < myMessages.size(); i++ )
		{
			MessageRecord msg = (MessageRecord) myMessages.elementAt(i);
			
			Card container = new Card();
			container.width = myList.viewWidth;
			
			TextMenu menu = new TextMenu();
			menu.paddingRight = 5;
			menu.paddingBottom = 2;
			menu.paddingTop = 2;
			menu.itemFont =Theme.smallFont;
			menu.clipEnabled = false;

			container.setMenu( menu );

			if ( msg.read == 1 )
			{
				menu.addStyledText( msg.title, 0x00 );
				menu.addAfterLast( new ImageItem( 0x00, GameContext.unreadIcon ) );
				
				menu.addFlowing( GraphicsUtil.formatDate( msg.date ), 0 );			
				
				menu.addStyledText( GraphicsUtil.previewLine( msg.content, menu.viewWidth, menu.itemFont ), 0 );
				TextItem viewItem = menu.addStyledText( "查看", 0x59a9de );
				// onAction relies on selectableItems order: index 0 is view and index 1 is delete.
				menu.selectableItems.addElement( menu.items.lastElement() );

				TextItem deleteItem = new TextItem( 0x59a9de, "删除", menu.itemFont );
				menu.addAfterLast( deleteItem );
				// The delete entry sits on the same row as the view entry, 10 pixels to its right.
				deleteItem.x = viewItem.x + viewItem.width + 10;
				menu.selectableItems.addElement( menu.items.lastElement() );

				menu.active = false;
			}
			else
			{
				menu.addStyledText( msg.title, 0x00 );
				menu.addFlowing( GraphicsUtil.formatDate( msg.date ), 0 );
				
				menu.addStyledText( GraphicsUtil.previewLine( msg.content, menu.viewWidth, menu.itemFont ), 0 );
				TextItem viewItem = menu.addStyledText( "查看", 0x59a9de );
				menu.selectableItems.addElement( menu.items.lastElement() );

				TextItem deleteItem = new TextItem( 0x59a9de, "删除", menu.itemFont );
				menu.addAfterLast( deleteItem );
				deleteItem.x = viewItem.x + viewItem.width + 10;
				menu.selectableItems.addElement( menu.items.lastElement() );	
				
				menu.active = false;
			}

			// Each card preselects its first selectable entry, the view entry.
			menu.selectIndex( 0 );
			container.setMenu( menu );
			
			myList.addItem( container );
			container.setMenu( menu );
		}

		// Process if nothing shown
		if ( myMessages.size() == 0 )
		{
			// An empty page gets a placeholder label with padding width / 40 (6 on a 240-wide
			// screen). Otherwise a paging row follows the cards, so the card indices still match
			// myMessages.
			myList.addItem( GraphicsUtil.createEmptyLabel( myList.viewWidth, (byte) (width / 40) ) );
		}
		else
		{
			// Add paging
			GraphicsUtil.setupPaging( myList, width, myPageCount, myCurrentPage );
		}

		// The list height runs from contentY to 25 pixels past the inner height.
		myList.setBounds( innerX ,contentY, innerWidth, innerHeight+25 - contentY  );

		myList.active = false;
	}
	
	private void buildSysList(  )
	{
		sysList = new ItemMenu();
		sysList.setWidth( innerWidth );
		sysList.allowNone = true;
		sysList.active = false;
		sysList.listener = this;

		// showingMore chooses which cached page feeds the list. System cards have no selectable
		// entries.
		Vector sourceList = showingMore ? moreMessages : sysMessages;

		for ( int i = 0, size = sourceList.size(); i < size; i++ )
		{
			MessageRecord msg = (MessageRecord) sourceList.elementAt(i);
			
			Card container = new Card();
			container.width = sysList.viewWidth;
			
			TextMenu menu = new TextMenu();
			menu.paddingRight = 5;
			menu.paddingBottom = 2;
			menu.paddingTop = 2;
			menu.itemFont = Theme.smallFont;
			menu.clipEnabled = false;

			container.setMenu( menu );

			menu.addStyledText( "系统", 0x00 );
			menu.addFlowing( msg.date, 0 );

			menu.addStyledText( GraphicsUtil.previewLine( msg.content, menu.viewWidth, menu.itemFont ), 0 );
			menu.active = false;

			menu.selectIndex( 0 );
			container.setMenu( menu );
			sysList.addItem( container );
			container.setMenu( menu );
		}

		// Process if nothing shown
		if ( showingMore )
		{
			if ( moreMessages.size() == 0 )
				sysList.addItem( GraphicsUtil.createEmptyLabel( sysList.viewWidth, (byte) (width / 40) ) );
			else
				GraphicsUtil.setupPaging( sysList, width, sysPageCount, sysCurrentPage );
		}
		else
		{
			// Outside more mode, a final card with flags 1 and a 查看更多 entry is always appended,
			// and onAction's paging branch handles it. An empty page also shows a prompt label
			// above it.
			if ( sysMessages.size() == 0 )
				sysList.addItem( GraphicsUtil.createEmptyLabel( sysList.viewWidth, (byte) (width / 40), "没有最新的系统消息，请点击查看更多" ) );

			Card container = new Card();
			container.flags = 1;
			container.width = sysList.viewWidth;
			
			TextMenu menu = new TextMenu();
			menu.paddingRight = (byte) (width / 40);
			menu.paddingBottom = 2;
			menu.paddingTop = 2;
			menu.itemFont = Theme.smallFont;
			menu.clipEnabled = false;

			container.setMenu( menu );

			menu.addText( "" );
			menu.addInRowLeft( "查看更多", 0x59a9de );
			menu.selectableItems.addElement( menu.items.lastElement() );

			container.setMenu( menu );
			sysList.addItem( container );
			container.setMenu( menu );
		}

		sysList.setBounds( innerX, contentY, innerWidth, innerHeight + 25 - contentY );

		sysList.active = false;
	}

    public final void update( )
	{		
        super.update(  );

		// While the button has focus, key action 6 hands focus to the tab bar and any other key
		// goes to the button.
		if(sendButton.selected){
			if(MyCanvas.keyAction == 6){
				sendButton.selected = false;
				tabBar.active = true;
				return;
			}
			
			sendButton.update();
			return;
		}
		
		if( tabBar.active ){
			// On the tab bar, key 1 moves up to the button, key 6 enters the selected tab's list
			// at its first item, and keys 2 and 5 switch tabs.
			if(MyCanvas.keyAction == 1 ){
				tabBar.active = false;
				sendButton.selected = true;
				return;
			}else{
			
				if( MyCanvas.keyAction == 6 ){
					if( tabBar.selectedIndex == 0 ){
						tabBar.active = false;
						myList.active = true;
						myList.selectFirst();
					}else if( tabBar.selectedIndex == 1 ){
						tabBar.active = false;
						sysList.active = true;
						sysList.selectFirst();
					}
					return;
				}else if(MyCanvas.keyAction == 2 || MyCanvas.keyAction == 5){
					tabBar.update();
					return;
				}
				
				
			}
		}
		else if( myList != null && myList.active ){
			// Key 1 on the first item, or an empty list, returns focus to the tab bar. Deselecting
			// with index -1 and scrolling resets the list, so re-entering starts from selectFirst.
			if( (myList.selectedIndex == 0 && MyCanvas.keyAction == 1) || (myList.items.size() == 0) ){
				tabBar.active = true;
				myList.active = false;
				((Card)myList.getSelected()).menu.active = false;
				myList.selectedIndex = -1;
				myList.scrollToSelected();
				return;
			}
			myList.update();
		}else{
			if( sysList != null && sysList.active ){
				if( (sysList.selectedIndex == 0 && MyCanvas.keyAction == 1) || (sysList.items.size() == 0) ){
					tabBar.active = true;
					sysList.active = false;
					((Card)sysList.getSelected()).menu.active = false;
					sysList.selectedIndex = -1;
					sysList.scrollToSelected();
					return;
				}
				sysList.update();
			}
		}
	}
    
	public final void pointerPressed(){
		super.pointerPressed();
	}
    
	public final void pointerReleased(){
		super.pointerReleased();
	}
    /**
     * 返回时切换到主菜单
     */
	public final void onBack(  )
	{
		GameContext.stateManager.nextState = 0;
	}
	
	public final void onAction( Object sender, int key )
	{
		selected = null;
		
		if ( sender == myList )
		{
			TextItem selectedItem = myList.getSelected();
			
			switch ( selectedItem.flags )
			{
				case 0: // message
				{
					Card container = (Card) myList.getSelected();
					// Valid because cards are added in myMessages order, ahead of the paging row.
					selected = (MessageRecord) myMessages.elementAt(myList.selectedIndex);
					if(selected.read == 1){
						// For read == 1, 查看 drops the receipt and resets read to 0 before leaving the
						// screen; 删除, index 1 like on read cards, asks before deleting.
						if ( container.menu.selectedIndex == 0 )
						{
							removeReceipt( selected.id );
							selected.read = 0;
							
							MessageDetailScreen.message = selected;
							MessageDetailScreen.displayMode = 0;
							GameContext.stateManager.nextState = 16;
						}
						else if ( container.menu.selectedIndex == 2 )
						{
							removeReceipt( selected.id );
							selected.read = 0;
							
							MessageScreen.msgType = 17;
							MessageScreen.returnState = 6;
							GameContext.stateManager.nextState = 17;
						}else{
							confirmDelete();
						}
						return;
					}
					else{
						// For other messages, 0 is view and 1 is delete; any other index does
						// nothing.
						if ( container.menu.selectedIndex == 0 )
						{
							MessageDetailScreen.message = selected;
							MessageDetailScreen.displayMode = 0;
							GameContext.stateManager.nextState = 16;
							
						}else if ( container.menu.selectedIndex == 1 )
						{
							confirmDelete();
						}	
					}
				}
				return;
				
				case 1: // Pages
				{
					Card container = (Card) selectedItem;
					if ( container.menu.selectedIndex != -1 )
					{
						String text = ((TextItem) container.menu.selectableItems.elementAt(container.menu.selectedIndex)).text;	
						// Any entry other than 上一页 counts as next page. pageNo changes first and
						// is corrected by loadMessages on reload.
						if ( text.equals( "上一页" ) )
						{
							System.out.println("...prePage");
							pageNo--;
							reloadMyPage();
							
							return;
						}
						else
						{
							System.out.println("...nextPage");
							pageNo++;
							reloadMyPage();
							return;
						}
					}
				}
				return;
			}
			}
		else if ( sender == sysList )
		{
			TextItem selectedItem = sysList.getSelected();
			
			switch ( selectedItem.flags )
			{
				case 0:
				{
					// Only Card rows open details, so a placeholder label is ignored. The list
					// index selects from moreMessages or sysMessages, matching the source that
					// buildSysList used.
					if(!( selectedItem instanceof Card )){
						return;
					}
					sysList.getSelected();

					if ( showingMore )
						selected = (MessageRecord) moreMessages.elementAt(sysList.selectedIndex);
					else
						selected = (MessageRecord) sysMessages.elementAt(sysList.selectedIndex);

					MessageDetailScreen.message = selected;
					MessageDetailScreen.displayMode = 1;
					GameContext.stateManager.nextState = 16;
					
				}
				return;
				
				case 1: // pages
				{
					Card container = (Card) selectedItem;
					if ( container.menu.selectedIndex != -1 )
					{
						TextItem to = (TextItem) container.menu.selectableItems.elementAt(container.menu.selectedIndex);
						String text = to.text;	
						if ( text.equals( "上一页" ) )
						{
							System.out.println("...prePage");
							sysPage--;
							reloadSysPage();
							return;
						}
						else if ( text.equals( "下一页" ) )
						{
							System.out.println("...nextPage");
							sysPage++;
							reloadSysPage();
							return;
						}
						// Toggle to show more messages
						else if ( text.equals( "查看更多" ) )
						{
							// The page reloads in more mode. Because showingMore is private and
							// set only here, it stays true for the rest of this screen instance.
							showingMore = true;
							reloadSysPage();
							return;
						}					
					}
				}
				return;
			}
		}
		else if ( sender == tabBar )
		{
			// Switch between myList and sysList
			if ( tabBar.selectedIndex == 0 )
			{
				// The personal tab rebuilds from the cached myMessages without fetching. The list
				// stays inactive, so focus remains on the tab bar.
				this.children.removeElement( myList );
				this.children.removeElement( sysList );
				this.buildMyList();
				this.children.addElement( myList );
				myList.active = false;
				if ( sysList != null )
					sysList.active = false;
				return;
			}
			else
			{
				if ( tabBar.selectedIndex == 1 )
				{
					// The first visit to the system tab fetches through a loader thread; later
					// visits rebuild from the cached Vectors.
					if ( sysMessages == null )
					{
						reloadSysPage();
					}
					else
					{
						this.children.removeElement( myList );
						this.children.removeElement( sysList );
						this.buildSysList();
						this.children.addElement( sysList );
						sysList.active = false;
						myList.active = false;
					}
					return;
				}
			}
		}else if(sender == sendButton){
			System.out.println("sendMsgBtn perss");
			// The send button moves the state manager to state 5.
			GameContext.stateManager.nextState = 5;
		}
	}
	
	private void reloadMyPage(  )
	{
		// The loading indicator stays up until the thread calls GameContext.finishLoading after
		// rebuilding the list.
		GameContext.showLoading();

		// 启动新的线程去取数据
		Thread t = new PageLoadThread(this);
		t.start();
	}
	
	private void reloadSysPage(  )
	{
		GameContext.showLoading();

		// 启动新的线程去取数据
		Thread t = new SysMsgReloadThread(this);
		t.start();
	}	

	private static void removeReceipt( String id )
	{
		// Looks up the stored receipt index for the id and deletes it, then reloads the table so
		// the remaining id-to-index entries match storage.
		GraphicsUtil.removeReadId( ((Integer) readIds.get(id)).intValue() );
		readIds = GraphicsUtil.loadReadIds();
	}

	private void confirmDelete(  )
	{
		MessageListAction d = new MessageListAction( this );
		d.setMessage( "确认删除?" );
		// Slot 1 is the one DialogScreen clears to close itself.
		GameContext.dialogs[1] = d;
	}

	public static final void removeMessage( MessageRecord record )
	{
		if ( myMessages == null ) return;

		// Removes only the first record with an equal id; it does nothing if the list isn't
		// loaded.
		for ( int i = 0, size = myMessages.size(); i < size; i++ )
		{
			String id = ((MessageRecord) myMessages.elementAt(i)).id;
			if ( record.id.equals(id) )
			{
				myMessages.removeElementAt(i);
				return;
			}
		}
	}

	/** 重新取数据 */
	public static final void reloadAll( MessageScreen2 screen )
	{
		// Refetches the current personal page along with its receipts.
		loadMessages();
	}

	public static final boolean isShowingMore( MessageScreen2 screen )
	{
		return screen.showingMore;
	}

	/** 取列表数据 */
	public static final void fetchList( MessageScreen2 screen )
	{
		if ( screen.showingMore )
		{
			// The fetch fills moreMessages or sysMessages. The page count and current page are
			// then read from GameContext, and sysPage takes the reported page, so an out-of-range
			// request is corrected.
			moreMessages = GameContext.fetchPage(screen.sysPage, screen.sysPageSize, screen.showingMore);
		}
		else
		{
			sysMessages = GameContext.fetchPage(screen.sysPage, screen.sysPageSize, screen.showingMore);
		}
		screen.sysPageCount = GameContext.pageCount;
		screen.sysCurrentPage = GameContext.currentPage;

		screen.sysPage = screen.sysCurrentPage;
	}

	/** 重新创建列表 */
	public static final void rebuildSysList( MessageScreen2 screen )
	{
		screen.buildSysList();
	}

	/** 删除已选 */
	public static final void deleteSelected( MessageScreen2 screen, MessageRecord record )
	{
		// Acts on the static selected record. Local removal happens only after
		// GameContext.deleteRemote returns true, and a record whose read is 1 also drops its
		// receipt.
		if(selected.read == 1){
			if(GameContext.deleteRemote( selected.id)){
				removeReceipt( selected.id );
				myMessages.removeElement( selected );
				screen.myList.removeSelected();
			}
		}else{
			if(GameContext.deleteRemote( selected.id)){
				myMessages.removeElement( selected );
				screen.myList.removeSelected();
			}
		}
		// 如果页面没有任何数据，重新加载本页
		if ( myMessages.size() == 0 )
			screen.reloadMyPage();
	}

	private static void loadMessages(  )
	{
		// GameContext supplies the page count and current page alongside the page itself.
		myMessages = GameContext.loadPage(pageNo, pageSize);
		myPageCount = GameContext.pageCount;
		myCurrentPage = GameContext.currentPage;
		pageNo = myCurrentPage;
		
		 Vector messages = myMessages;
        
        System.out.println( "......handleMsgs..........1" );

        // 读取回执
        readIds = GraphicsUtil.loadReadIds();
	         System.out.println( "......handleMsgs..........2:"+readIds.size() );
	        int size = messages.size();
	        // Records whose read is 1 have their id saved as a receipt. Others with an existing
	        // receipt are set to read 1, so that mark survives later loads.
	        for ( int i = 0; i < size; i++ )
	        {
	            MessageRecord msg = (MessageRecord) messages.elementAt( i );
	            // 处理消息
	            // 标记的消息，记录回执
	            if ( msg.read == 1 )
	            {
	                // 回执
	            	System.out.println( "write...1:"+msg.id );
	                GraphicsUtil.saveReadId( msg.id );
	                System.out.println( "write...2");
	            }
	            else
	                // 其他消息，查看回执，决定是否标记
	                if ( readIds.containsKey( msg.id ) )
	                    msg.read = 1;
	        }
        // 读取回执集
        readIds = GraphicsUtil.loadReadIds();
	}	
}
