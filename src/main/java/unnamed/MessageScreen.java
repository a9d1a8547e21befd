/*
 * Screen for writing a message, driven by static fields set before construction. `msgType` 9 sends
 * to `target`'s user id, 17 replies to `MessageScreen2.selected`'s sender, and `returnState` is
 * the state to go back to. A prefix label sits above a form holding a text area and the send and
 * back buttons (form indexes 0, 1, 2). Selecting the text area stores its text in
 * `Config.messageText` and opens the canvas text editor.
 */
package unnamed;

public final class MessageScreen extends MenuScreen
{
	public static AchievementInfo target;
	private Button sendButton;
	private Button backButton;
	public TextAreaItem inputBox;
	private ListMenu form;
	
	public static int msgType;
	public static int returnState;
	public MessageScreen()
	{
		this.titleText="发消息";
		this.state=2;
		this.font=Theme.smallFont;
		int offsety=innerY+6;
		String prefix="";
			if(msgType==9)
			{
				prefix="TO"+this.target.userName+":";
			}
			else if(msgType==17 )
			{
				prefix="回复:";
			}
			
			TextItem label=new TextItem(prefix);label.color=0;
			label.x=innerX+6;
			label.y=offsety;
			label.height=this.font.getHeight();
		 	label.font=this.font;
		 	label.width=this.font.stringWidth(label.text);
		 	this.addItem(label);
		
		offsety+=label.height+6;
		form=new ListMenu();
		form.itemSpacing=6;
		form.paddingLeft=6;
		form.drawHighlight=false;
		// The form fills the inner area below the prefix label, e.g. innerY 28 and a 12-pixel font
		// give offsety 52 and height innerHeight-24.
		form.setBounds(innerX,offsety, innerWidth,this.innerHeight-offsety+innerY);
		form.setWidth(this.width);
		form.allowNone=true;
		
		this.inputBox=new TextAreaItem(form.viewWidth-(form.paddingLeft<<1), (this.innerHeight>>1));
		inputBox.x=this.innerX;
		inputBox.y=offsety;
		form.addItem(this.inputBox);
		
		sendButton=new Button("发送",this.font);
		form.addItem(sendButton); 
		backButton=new Button("返回",this.font);
		form.addAfterLast(backButton);
		
		// Centres the two buttons with a 20-pixel gap between them inside the inner area.
		sendButton.x=(this.innerWidth-(sendButton.width+20+backButton.width))/2+this.innerX;
		backButton.x=sendButton.x+sendButton.width+20;
		form.selectIndex(0);
		addItem(form);
	}
	
	public final void onAction(Object sender, int code)
	{
		if(sender==form)
		{
			if(form.selectedIndex==0)
			{
				// With any msgType other than 9 or 17, the text is stored but no editor opens.
				Config.messageText=inputBox.text;
			
				{
					if(this.msgType==9)
					{
						GameContext.getCanvas().openTextEditor(11);
					}
					
					if(this.msgType==17 )
					{
						GameContext.getCanvas().openTextEditor(13);
					}
				}
			}
			else if(form.selectedIndex==1)
			{
				// Sending needs the send button to be focused; clearing `focused` below makes a
				// repeated action return here.
				if(!sendButton.focused)
				{return;}
				if(inputBox.text==null ||"".equals(inputBox.text.trim()))
				{GameContext.showTip("不能为空!");
					return;
				}
				else if( GraphicsUtil.hasSpecialChars(inputBox.text))
				{
					GameContext.showTip("含有特殊字符");
					return ;
				}
					
				
				if(this.msgType==9)
				{
					this.sendButton.focused=false;
					GameContext.sendMessage(this.target.userId, GraphicsUtil.encodeText(this.inputBox.text));
					GameContext.stateManager.nextState= returnState;
					return;
				}
				// With any msgType other than 9 or 17, nothing is sent and the state does not
				// change.
				if(this.msgType==17 )
				{
					this.sendButton.focused=false;
					GameContext.sendMessage(MessageScreen2.selected.senderId, GraphicsUtil.encodeText(this.inputBox.text));
					GameContext.stateManager.nextState= returnState;
				}
			}
			else if(form.selectedIndex==2)
			{GameContext.stateManager.nextState= returnState;}
			
		}
		
		
		
	}
	public final void update()
	{
		super.update();
		
		if(form.active)
		{
			// While a button is selected, key actions 1, 5 and 2 move between the text area and
			// the two buttons, 8 reaches `form.update`, and every other key is swallowed by the
			// return.
			if(form.selectedIndex==1)
			{
				switch(MyCanvas.keyAction)
				{
					case 1:
						form.selectIndex(0);
						return;
					case 5:
						form.selectIndex(2);
						return;
					case 8:
						form.update();
						break;
				}	
				return;
			}
			else if(form.selectedIndex==2)
			{
				switch(MyCanvas.keyAction)
				{
					case 2:
						form.selectIndex(1);
						return;
					case 1:
						form.selectIndex(0);
						return;
					case 8:
						form.update();
						break;
				}
				return;
			}
			form.update();
			form.active=true;
		}
	}
	public final void onBack()
	{
		GameContext.stateManager.nextState=returnState;
	}
}
