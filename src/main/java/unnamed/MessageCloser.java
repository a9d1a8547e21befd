/*
 * A background thread that reloads personal messages, swaps a newly built, focused personal list
 * into its MessageScreen2, then ends the loading indicator.
 */
package unnamed;

public final class MessageCloser extends Thread{
    
    private MessageScreen2 host;
    public MessageCloser( MessageScreen2 host ){
        this.host = host;
    }

    public final void run(){
		MessageScreen2.reloadAll(host);

		host.children.removeElement( host.myList );
		host.children.removeElement( host.sysList );

		host.buildMyList();
		host.addItem( host.myList );
		host.myList.active = true;
		if ( host.sysList != null ) host.sysList.active = false;

		host.myList.selectFirst();
		GameContext.finishLoading();
    }
    
}
