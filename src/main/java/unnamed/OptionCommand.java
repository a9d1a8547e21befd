/*
 * Forwards action 1 to SubMenu.dispatch with its owner and the shared SubMenu.command.
 */
package unnamed;

public final class OptionCommand extends BaseListener
{
	private SubMenu owner;
	
	public OptionCommand( SubMenu owner )
	{
		super();
		this.owner = owner;
	}

	public final void handleAction()
	{
		if( this.action == 1 ){
		
			SubMenu.dispatch( owner, SubMenu.command );}
        
	}
}
