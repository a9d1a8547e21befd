/*
 * A vertically scrolling list of TextItems whose y values are content coordinates. addItem stacks
 * items at contentHeight, while the row helpers put items beside the last one and leave
 * contentHeight alone. selectedIndex points into selectableItems. It is changed by keys, touches
 * and selectIndex; scrollToSelected clamps it and moves yOff to show it. paint turns a drag into
 * yOff, then paintList draws the visible items and a 5-pixel scrollbar.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ListMenu extends Widget{

	/* config */
	public byte layoutMode=0;
	public boolean autoWrap=true;
	public boolean drawHighlight=true;
	/**
	 * Checked before autoSelect. When set, stepping above the first item makes the list inactive,
	 * which stops update, scrollToSelected and the painted highlight until active is set again.
	 */
	public boolean allowNone;
	public Font itemFont;
	public boolean autoSelect=true;
	private static Font menuFont;
	public Vector items;
	/**
	 * The items the selection walks: the same Vector as items, not a copy, unless a subclass gives
	 * its own.
	 */
	public Vector selectableItems;

	/* scroll state */
	private int savedScroll;
	public boolean clipEnabled=true;
	private boolean showSelection=true;
	public int yOff;
	public byte paddingLeft=0;
	public byte paddingRight=0;
	public byte paddingTop=0;
	public byte paddingBottom=0;

	/* geometry */
	public int totalHeight;
	public int viewHeight;
	public byte itemSpacing=0;
	/**
	 * Bottom of the stacked items. Each addItem places the new item here and adds its height, plus
	 * itemSpacing when items are already present.
	 */
	public int contentHeight;
	/**
	 * Width left for items after the 5-pixel scrollbar column and the side paddings. For example,
	 * width 240 with paddings 4 and 4 gives 227.
	 */
	public int viewWidth;
	public int width;
	private int highlightColor=0x59a9de;
	/**
	 * Set on each paint to the selected item when the selection shows, otherwise null. paintItem
	 * and the key handlers compare against it.
	 */
	public TextItem pressedItem=null;

	/* selection */
	public short selectedIndex=-1;

	/* position */
	public int x;
	public int y;

	/* flags */
	public boolean highlightOnly=drawHighlight;
	public boolean active=true;
	public boolean hasScrollbar;
	// a setting kept for the callers; painting does not read it
	public boolean showBorder;

	static {
		menuFont=Theme.plainFont;
	}

	/**
	 * resetActions sets both soft actions to -1, which Widget.notifyListener drops, so soft keys
	 * do nothing until they are assigned.
	 */
	public ListMenu(){
		resetActions();
		itemFont=menuFont;
		items=new Vector();
		selectableItems=this.items;
	}

	/**
	 * The item is sized with itemFont, whatever font it is given later. x stays at the 5 that the
	 * no-argument TextItem constructor sets.
	 */
	private TextItem createItem(String text){
		TextItem item=new TextItem();
		item.text=text;
		item.width=itemFont.stringWidth(text);
		item.height=itemFont.getHeight();
		return item;
	}

	/**
	 * Empty list: nothing selected. Below 0: allowNone hides the list, autoSelect wraps to the last
	 * item, otherwise first. Past the end: wrap to 0 or stop at the last.
	 */
	public final void clampSelection(){
		if(selectableItems.size()==0){
			selectedIndex=-1;
			return;
		}

		if(selectedIndex<0){
			if(allowNone){
				active=false;
				selectedIndex=-1;
				return;
			} else if(autoSelect){
				selectedIndex=(short)(selectableItems.size()-1);
			}else{
				selectedIndex=0;
			}
		}else if(selectedIndex>(selectableItems.size()-1)){
			if(autoWrap){
				selectedIndex=0;
			}else{
				selectedIndex=(short)(selectableItems.size()-1);
			}
		}
	}

	/**
	 * setWidth and setHeight subtract the paddings, so set the paddings first or the view sizes
	 * ignore them.
	 */
	public final void setBounds(int x,int y,int width,int height) {
		this.x=x;
		this.y=y;
		setWidth(width);
		setHeight(height);
	}

	public final void setWidth(int width) {
		this.width=width;
		this.viewWidth=width-(5)-paddingLeft-paddingRight;
	}

	public final void setHeight(int height) {
		this.totalHeight=height;
		this.viewHeight=height-paddingTop-paddingBottom;
	}


	/**
	 * Draws with the origin moved to x,y-yOff so item coordinates can be used directly. The clip
	 * parameter gates the selection highlight, not clipping.
	 */
	private void paintItems(Graphics g,int x,int y,int width,int height, boolean clip) {
		if (items.size()==0) {
			return;
		}

		if (clipEnabled) {
			GraphicsUtil.saveClip(g);
			g.setClip(x,y,width,height);
		}
		g.translate(x,y-yOff);
		if (active&&(selectedIndex!=-1)&&clip&&(selectableItems.size()>0)) {
			pressedItem=(TextItem)selectableItems.elementAt(selectedIndex);
			if (GraphicsUtil.rangesOverlap(yOff,height,pressedItem.y,pressedItem.height)) {
				if(drawHighlight){
					g.setColor(0xebebeb);
					if(hasScrollbar){
						g.fillRect(paddingLeft,pressedItem.y,viewWidth-paddingLeft-(1),pressedItem.height);
					}else{
						g.fillRect(paddingLeft,pressedItem.y,this.width,pressedItem.height);
					}
				}else{
					pressedItem.fillBackground(g,highlightColor);
				}
			}
		}else{
			pressedItem=null;
		}

		for(int i = 0;i<items.size();i++) {
			TextItem item=(TextItem)items.elementAt(i);
			if(GraphicsUtil.rangesOverlap(yOff,height,item.y,item.height)){
				paintItem(item,g);
			}
		}
		g.translate(-x,-y+yOff);
		if(clipEnabled){
			GraphicsUtil.restoreClip(g);
		}
	}

	public final void paintList(Graphics g) {
		int x=this.x+paddingLeft;
		int y=this.y+paddingTop;
		int ww=viewWidth;
		int hh=contentHeight;
		hasScrollbar=contentHeight>viewHeight;
		int barX=this.x+width-(5);
		int barY=y;
		int barWidth=(5);
		int barHeight=viewHeight;

		if(hasScrollbar){
			hh=viewHeight;
		}

		if(hasScrollbar){
			paintItems(g,x,y,ww,hh,showSelection);
		}else{
			paintItems(g,x,y,width,hh,showSelection);
		}


		if(hasScrollbar){
			if(clipEnabled){
				GraphicsUtil.saveClip(g);
			}

			hh=barHeight;

			int offY=yOff;
			int totalHeight=contentHeight;
			int viewHeight=barHeight;


			if(totalHeight==0||totalHeight<viewHeight){
			}else{
				if(offY+viewHeight>totalHeight){
					offY=totalHeight-viewHeight;
				}

				// The thumb is scaled to the track. viewHeight 100, content 400 and offset 150
				// give a 25-pixel thumb drawn 37 pixels down.
				int tabHeight=hh*viewHeight/totalHeight;
				int tabOffsetY=offY*hh/totalHeight;

				g.setClip(barX,barY,barWidth,hh);
				g.setColor(0xd2d2d2);
				g.fillRect(barX,barY,barWidth,hh);

				g.setColor(0x6c6c6c);
				g.fillRect(barX,barY+tabOffsetY,barWidth,tabHeight);
			}

			if(clipEnabled){
				GraphicsUtil.restoreClip(g);
			}

		}

	}

	/**
	 * With drawHighlight, the selected item gets white text over the grey fill from paintItems;
	 * otherwise the item's own inverted or coloured paint is used. itemFont is set first, and an
	 * item's own font replaces it in paintText.
	 */
	public void paintItem(TextItem item,Graphics g){
		g.setFont(itemFont);
		if (drawHighlight) {
			if(pressedItem==item){
				item.paintHighlighted(g);
			}else{
				item.paintText(g);
			}
			return;
		}
		if (pressedItem==item) {
			item.paintInverted(g);
		}else {
			item.paintColored(g);
		}
	}

	/**
	 * Spacing goes only between items. With spacing 2 and heights of 16, the first item is at 0,
	 * the second at 18, and contentHeight ends at 34.
	 */
	public final void addItem(TextItem item) {
		if (items.size()>0){
			contentHeight+=itemSpacing;
		}
		item.y=contentHeight;
		items.addElement(item);
		contentHeight+=item.height;
		item.owner=this;
	}

	/**
	 * Every existing item moves down by the new item's height plus spacing, 18 for height 16 and
	 * spacing 2. contentHeight grows by the same amount, and the new item's color is set to 0x0.
	 */
	public final TextItem insertFirst(String text,int color) {
		TextItem item=createItem(text);
		item.color=0x0;
		int offset=item.height;
		if(items.size()>0){
			offset+=itemSpacing;
		}
		for (int i=0;i<items.size();i++) {
			((TextItem)items.elementAt(i)).y+=offset;
		}
		items.insertElementAt(item,0);
		contentHeight+=offset;
		item.owner=this;
		return item;
	}

	public final void centerItem(TextItem item) {
		item.x=(viewWidth-item.width)>>1;
	}

	public final void appendItem(TextItem item) {
		items.addElement(item);
		item.owner=this;
	}

	public final TextItem addText(String text) {
		TextItem item=createItem(text);
		addItem(item);
		return item;
	}

	public final TextItem addStyledText(String text,int color) {
		TextItem item=addText(text);
		item.color=color;
		return item;
	}

	public final TextItem addFontText(String text,int color,Font font) {
		TextItem item=addText(text);
		item.color=0x0;
		item.font=font;
		return item;
	}

	/**
	 * The item joins the last row when the last item's right edge plus this width fits in
	 * viewWidth. For example, last at x 5 with width 100, new width 60 and viewWidth 235 give 165,
	 * so it goes at x 105. Otherwise it starts a new row.
	 */
	public final TextItem addInline(String text,int color,Font font) {
		TextItem item=createItem(text);
		item.color=color;
		item.font=font;
		if(items.size()>0) {
			TextItem lastItem=(TextItem)items.lastElement();
			int endx=lastItem.x+(lastItem.width)+(item.width);
			if(endx<=viewWidth) {
				addAfterLast(item);
				return item;
			}
		}
		addItem(item);
		return item;
	}

	public final TextItem addColoredFont(String text,int color,Font font) {
		TextItem item=createItem(text);
		item.color=0x59a9de;
		item.font=font;
		addAfterLast(item);
		return item;
	}

	/**
	 * On overflow, char widths are added from the last item's right edge until the total reaches
	 * viewWidth, and that char starts the new row. For example, edge 220, viewWidth 235 and
	 * 6-pixel chars give 226, 232, 238, so two chars stay. If the sum never reaches it, split
	 * stays 0 and an empty item precedes the full text.
	 */
	public final TextItem addWrapped(String text,int color) {
		TextItem item=createItem(text);
		item.color=0x0;
		if(items.size()>0){
			TextItem lastItem=(TextItem)items.lastElement();
			int endx=lastItem.x+(lastItem.width)+(item.width);
			if(endx>viewWidth) {
				int startx=lastItem.x+(lastItem.width);
				int split=0;
				for(int i=0;i<text.length();i++){
					char c=text.charAt(i);
					int cw=this.itemFont.charWidth(c);
					startx+=cw;
					if(startx>=viewWidth){
						split=i;
						break;
					}
				}
				item=createItem(text.substring(0,split));
				item.color=0x0;
				addAfterLast(item);
				addStyledText(text.substring(split),0x0);
				return item;
			}
		}
		addAfterLast(item);
		return item;
	}

	public final TextItem addFlowing(String string,int color) {
		TextItem item=createItem(string);
		item.color=color;
		if(items.size()>0){
			TextItem lastItem=(TextItem)items.lastElement();
			int endx=lastItem.x+(lastItem.width)+(item.width);
			if(endx<=viewWidth){
				addRightAligned(item);
				return item;
			}
		}
		addItem(item);
		return item;
	}

	public final TextItem addInRow(String text,int color) {
		TextItem item=createItem(text);
		item.color=color;
		addRightAligned(item);
		return item;
	}

	public final TextItem addRightAligned(TextItem item) {
		if(items.size()>0) {
			TextItem position=(TextItem)items.lastElement();
			item.x=viewWidth-(item.width);
			item.y=position.y;
			appendItem(item);
		}else{
			addItem(item);
		}
		return item;
	}

	public final void addAfterLast(TextItem item) {
		if(items.size()>0){
			TextItem lastItem=(TextItem)items.lastElement();
			item.x=lastItem.x+(lastItem.width);
			item.y=lastItem.y;
			appendItem(item);
		} else {
			addItem(item);
		}
	}

	public final TextItem addInRowLeft(String text,int color) {
		TextItem item=createItem(text);
		item.color=color;
		addAfterLast(item);
		return item;
	}

	/**
	 * Items after the removed one move up by its height, plus spacing if any items remain, and
	 * yOff moves up the same amount but not below 0. If the index then falls off the end it steps
	 * back, so removing the only item leaves -1.
	 */
	public final void removeSelected() {
		if(selectedIndex>=0&&selectedIndex<items.size()){
			TextItem item=(TextItem)items.elementAt(selectedIndex);
			if(items.size()==0){
				return;
			}
			int idx=items.indexOf(item);
			items.removeElement(item);
			int totalY=item.height;
			if(items.size()>0) {
				totalY+=itemSpacing;
			}
			contentHeight-=totalY;
			for(int i=idx;i<items.size();i++){
				((TextItem)items.elementAt(i)).y-=totalY;
			}
			yOff-=totalY;
			if(yOff<0){
				yOff=0;
			}
		}
		if(selectedIndex>=items.size()){
			selectedIndex--;
		}
	}

	//-----

	public void pointerPressed(){
		pressedItem=null;
		selectedIndex=-1;
		updateSelectionByTouch();
		System.out.println("::::::::::CM_list selIdx:"+selectedIndex);

		if(selectedIndex==-1){
			return;
		}

		TextItem selectedItem=getSelected();

		if (((selectedItem instanceof Card)||(selectedItem instanceof ButtonItem))){

			MyCanvas.pointerX-=(x);
			MyCanvas.pointerX-=paddingLeft;
			MyCanvas.pointerY-=(y);
			MyCanvas.pointerY-=paddingTop;

			MyCanvas.contentPointerY=MyCanvas.pointerY+yOff;

			System.out.println(".............item pointerPressed");
			selectedItem.pointerPressed();

		}else{
			System.out.println("baseItem pressed...");
		}
	}

	/**
	 * Same hit test and coordinate rewrite as pointerPressed. After that, any hit on any item type
	 * also sends action 1 to the list's listener.
	 */
	public void pointerReleased(){
		pressedItem=null;
		selectedIndex=-1;
		updateSelectionByTouch();

		if(selectedIndex==-1){
			return;
		}

		TextItem selectedItem=getSelected();

		if(((selectedItem instanceof Card)||(selectedItem instanceof ButtonItem))){
			MyCanvas.pointerX-=(x);
			MyCanvas.pointerX-=paddingLeft;
			MyCanvas.pointerY-=(y);
			MyCanvas.pointerY-=paddingTop;

			MyCanvas.contentPointerY=MyCanvas.pointerY+yOff;

			System.out.println(".............item pointerReleased");
			selectedItem.pointerReleased();
		}

		if(selectedIndex==-1){
			return;
		}

		//baseItem pressed and menu-action
		if(listener!=null){
			System.out.println("...menuAction...");
			listener.onAction(this,1);
		}
	}

	public final boolean isPressed(){
		if(GraphicsUtil.pointInRect(MyCanvas.pointerX,MyCanvas.pointerY,x,y,viewWidth,viewHeight)){
			return true;
		}
		System.out.println("yOff:"+yOff+" MyCanvas.graphics.getTranslateY():"+MyCanvas.graphics.getTranslateY());
		return false;
	}

	/**
	 * The pointer minus the Graphics translate and the list position gives view coordinates, and
	 * yOff is added after the bounds test. For example, pointerY 120, translate 0, y 20 and yOff
	 * 50 give content y 150. The first item hit wins.
	 */
	public void updateSelectionByTouch(){
		int pIdx=-1;

		// Skipped when called from pointerPressed or pointerReleased, which clear pressedItem first.
		if(pressedItem!=null){
			GraphicsUtil.log("  "+pressedItem);
			pressedItem.pointerPressed();
		}

		// convert the pointer position to item coordinates
		int px=MyCanvas.pointerX-(MyCanvas.graphics.getTranslateX())-x;
		int py=MyCanvas.pointerY-(MyCanvas.graphics.getTranslateY())-y;

		if(!GraphicsUtil.pointInRect(px,py,0,0,viewWidth,viewHeight)){
			return;
		}

		py+=yOff;
		short idx=0;
		for(;idx<selectableItems.size();idx++) {

			TextItem i=(TextItem)selectableItems.elementAt(idx);

			if(drawHighlight){
				if(GraphicsUtil.pointInRect(px,py,paddingLeft,i.y,viewWidth,i.height)){
					pIdx=idx;
					break;
				}
			}else{
				if(i.contains(px,py)){
					pIdx=idx;
					break;
				}
			}
		}

		System.out.println("********************************************pIdx:"+pIdx+"      "+"selIdx:"+selectedIndex);

		if(pIdx==-1) {
			return;
		}

		boolean change=(selectedIndex!=pIdx);
		selectIndex(pIdx);
		if(change) {
			notifySelection(true);
		}else{
			notifySelection(true);
		}
	}

	public final void refreshSelection() {
		notifySelection(true);
	}

	public final void notifySelection(boolean keyBased) {
		notifyListener(keyBased,selectedIndex);
	}

	// to scroll the selected item into view
	public final void scrollToSelected() {
		clampSelection();
		if (!active){
			return;
		}
		if(selectedIndex==-1||selectableItems.size()<=0){
			return;
		}

		// For example, viewHeight 100, yOff 0 and an item at y 90 with height 20: the top (90)
		// shows but the bottom (110) doesn't, so yOff grows by 10. An item at y 10 with yOff 50 is
		// wholly above, so yOff falls by 40 to 10.
		TextItem itm=(TextItem) selectableItems.elementAt(selectedIndex);
		int ta=itm.y-yOff;
		int ba=itm.y+itm.height-yOff;

		boolean taVis=GraphicsUtil.isBetween(ta,0,viewHeight);
		boolean baVis=GraphicsUtil.isBetween(ba,0,viewHeight);
		boolean scrollUp=false;
		boolean scrollDown=false;

		if(taVis||baVis){
			scrollUp=!taVis;
			scrollDown=!baVis;
		}else if(ba<0){
			scrollUp=true;
		}else if(viewHeight<ta){
			scrollDown=true;
		}

		if(scrollUp){
			yOff+=ta;
		}
		if(scrollDown){
			yOff+=ba-viewHeight;
		}

	}


	/**
	 * Actions 1 and 6 move up and down at once. Other actions move only after the key has been
	 * held for more than 6 counts, using the held action, which the highlightOnly soft-key check
	 * then reads.
	 */
	public void handleNavKey() {
		if(pressedItem!=null) {
			pressedItem.update();
		}

		// primaryKeySet picks which pair of MyCanvas key fields is read. Widget.handleKey makes
		// the same choice.
		int keyAction=MyCanvas.altKeyAction;
		if(primaryKeySet){
			keyAction=MyCanvas.keyAction;
		}

		if((keyAction==1)||(keyAction==6)){
			moveSelection(keyAction);
		} else if(MyCanvas.keyHoldCount>6) {
			keyAction=MyCanvas.altHeldKeyAction;
			if(primaryKeySet){
				keyAction=MyCanvas.heldKeyAction;
			}
			moveSelection(keyAction);
		}

		if(highlightOnly) {
			switch(keyAction) {
				case 5:
					notifyListener(false,leftSoftAction);
					return;
				case 2:
					notifyListener(false,rightSoftAction);
					break;
			}
		}
	}

	public void update() {
		if(!active){
			return;
		}
		handleKey();
		handleNavKey();
	}

	/**
	 * -2, the default of Widget's fire action, becomes a selection notice, so the fire key reports
	 * selectedIndex as the action to the listener.
	 */
	public final void notifyListener(boolean keyBased,int action){
		if(action==-2){
			notifySelection(keyBased);
			return;
		}
		super.notifyListener(keyBased,action);
	}

	/**
	 * pressedItem is the item highlighted on the last paint. It can block a move up through
	 * isSelectable or a move down through isInteractive. scrollToSelected then clamps the new
	 * index, wrapping or stopping according to the config flags.
	 */
	private void moveSelection(int keyAction){
		switch(keyAction){
			case 1:
			case 6:
				if(keyAction==1){
					if((pressedItem!=null)&&(!pressedItem.isSelectable())){
						break;
					}
					selectedIndex--;
				}else{
					if((pressedItem!=null)&&(!pressedItem.isInteractive())){
						break;
					}
					selectedIndex++;
				}
				scrollToSelected();
				break;
		}
	}

	public final void selectIndex(int index){
		if(index==-1){
			selectedIndex=0;
			scrollToSelected();
			selectedIndex=-1;
			return;
		}
		selectedIndex=(short) index;
		scrollToSelected();
	}

	/**
	 * A press inside the view records yOff as the drag base. While dragging, the offset becomes
	 * the base plus dragStartY minus dragLastY, held to 0..contentHeight-viewHeight by ScrollUtil;
	 * for example, base 40, start 200 and last 170 give 70. Dragging needs hasScrollbar from the
	 * previous paint.
	 */
	public void paint(Graphics g){
		boolean onScroll=GraphicsUtil.pointInRect(MyCanvas.pressX,MyCanvas.pressY,x,y,viewWidth,viewHeight);
		if(onScroll) {
			if(MyCanvas.pointerDown&&!(MyCanvas.dragging)){
				savedScroll=yOff;
			}
			if(MyCanvas.dragging&&hasScrollbar){
				int s=MyCanvas.dragStartY-MyCanvas.dragLastY;
				if(contentHeight==0||contentHeight<viewHeight){
					yOff=savedScroll;
				}else{
					yOff=ScrollUtil.computeScrollOffset(false,savedScroll,s,viewHeight,contentHeight);
				}
				System.out.println("###"+yOff+"  PointY:"+MyCanvas.pointerY+" ###startY:"+MyCanvas.dragStartY+" ###LastY:"+MyCanvas.dragLastY);
			}
		}
		paintList(g);
	}

	public final boolean isAtTop() {
		return yOff==(0);
	}

	public final boolean isAtBottom() {
		return yOff+viewHeight>=contentHeight;
	}

	public final TextItem getSelected() {
		if((selectedIndex>=0)&&(selectedIndex<items.size())){
			return (TextItem)items.elementAt(selectedIndex);
		}
		return null;
	}

	public final void selectFirst() {
		if(items.size()>0){
			selectIndex(0);
		}
	}
}
