/*
 * Base for drawable controls. It holds the font, listener and soft-key settings, and turns soft
 * keys, the fire key and soft-key touches into listener actions through notifyListener.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Widget{

	public Font font;
	public boolean enabled=true;
	/**
	 * Private and set only here, so notifyListener drops every call with pressed true.
	 */
	private boolean ignoreRelease=true;
	public int leftLabelIndex=1;
	public int rightLabelIndex=2;
	public int leftSoftAction=-2;
	public int rightSoftAction=-3;
	private int fireAction=-2;
	public boolean primaryKeySet=true; //to set two sets of keys
	public ActionListener listener;

	public void paint(Graphics g) {
		if(font!=null){
			g.setFont(font);
		}
	}

	public void pointerPressed(){}

	public void pointerReleased(){
		if(Theme.isLeftSoftKeyTouched()){
			notifyListener(false,leftSoftAction);
		}else if(Theme.isRightSoftKeyTouched()){
			notifyListener(false,rightSoftAction);
		}
	}

	public void update(){
		handleKey();
	}

	/**
	 * Action -1 means none and is never sent.
	 */
	public void notifyListener(boolean pressed,int action) {
		if((!ignoreRelease)||(!pressed)){
			if((listener!=null)&&(action!=-1)){
				listener.onAction(this,action);
			}
		}
	}

	/**
	 * 99 and 98 send the soft actions and 8 sends the fire action. Subclasses may override
	 * notifyListener to map these.
	 */
	public void handleKey() {
		int keyAction=MyCanvas.keyAction;
		if(!primaryKeySet){
			keyAction=MyCanvas.altKeyAction;
		}

		switch(keyAction){

			case 99:
				notifyListener(false,leftSoftAction);
				break;

			case 98:
				notifyListener(false,rightSoftAction);
				break;

			case 8:
				notifyListener(false,fireAction);
				break;


		}
	}

	public boolean isPressed(){
		return false;
	}

	public final void resetActions(){
		leftSoftAction=-1;
		rightSoftAction=-1;
		rightLabelIndex=-1;
		leftLabelIndex=-1;
	}

}
