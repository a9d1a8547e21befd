package unnamed;

/**
 * Rebuilds the personal list and gives it focus. Both lists are detached first so that neither
 * ends up added twice.
 */
public final class MessageCloser extends Thread{
    
    private ListHost host;
    public MessageCloser( ListHost host ){
        this.host = host;
    }

    public final void run(){
		ListHost.detachAll(host);

		host.children.removeElement( host.myList );
		host.children.removeElement( host.sysList );

		host.buildMyList();
		host.addItem( host.myList );
		host.myList.active = true;
		if ( host.sysList != null ) host.sysList.active = false;

		host.myList.selectFirst();
		GameContext.flush();
    }
    
}
