package waba.ui;

/**
 * Stand-in for the waba platform API's control on the JDK: only the members this library calls.
 */
public class Control
{
	/**
	 * Handles an event sent to this control. A plain control ignores it; subclasses override.
	 * @param event the event
	 */
	public void onEvent(Event event)
	{
	}

	/**
	 * Answers the window this control is in.
	 * @return null: on the JDK a control belongs to no window
	 */
	public Window getParentWindow()
	{
		// Always null here, whereas waba gives the window the control was added to.
		return null;
	}
}
