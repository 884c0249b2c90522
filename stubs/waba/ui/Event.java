package waba.ui;

/**
 * Stand-in for the waba platform API's event on the JDK: only the members this library calls.
 */
public class Event
{
	/**
	 * The event's type.
	 */
	public int type;
}
