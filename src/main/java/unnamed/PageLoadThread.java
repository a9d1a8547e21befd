/*
 * Runs a personal page change in the background: it clears and refetches myMessages, swaps in a
 * rebuilt, focused personal list, then hides the loading indicator.
 */
package unnamed;

public final class PageLoadThread extends Thread{

    private MessageScreen2 owner;
    
    public PageLoadThread( MessageScreen2 o ){
        this.owner = o;
    }

    public final void run(){            
        MessageScreen2.myMessages = null;
        MessageScreen2.reloadAll(owner);

        owner.children.removeElement( owner.myList );
        owner.children.removeElement( owner.sysList );
        owner.buildMyList();
        owner.addItem( owner.myList );
        if ( owner.sysList != null ) owner.sysList.active = false;
        owner.myList.active = true;
        owner.myList.selectFirst();
		GameContext.finishLoading();
    }

}
