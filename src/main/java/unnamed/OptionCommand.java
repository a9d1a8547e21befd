package unnamed;

public final class OptionCommand extends BaseListener
{
	private Controller owner;
	
	public OptionCommand( Controller owner )
	{
		super();
		this.owner = owner;
	}

	public final void onAction()
	{
		// Only type 1 actions are forwarded to the owner, together with the current command.
		if( this.type == 1 ){
		
			Controller.dispatch( owner, Controller.command );}
        
	}
}
