package waba.ui;

/**
 * Stand-in for the waba platform API's window on the JDK: only the members this library calls.
 */
public class Window extends Control
{
	private static Window topMost;

	/**
	 * Constructs a window, which becomes the topmost one.
	 */
	public Window()
	{
		// Construction alone makes a window topmost here; in waba a window becomes topmost when it
		// is popped up.
		topMost = this;
	}

	/**
	 * Answers the topmost window.
	 * @return the window constructed last, or null if there is none
	 */
	public static Window getTopMost()
	{
		return topMost;
	}

	/**
	 * Answers the window this control is in.
	 * @return this window
	 */
	public Window getParentWindow()
	{
		return this;
	}

	/**
	 * Repaints what changed in this window.
	 */
	public void validate()
	{
		// Nothing to repaint: the renderer is not rebuilt on the JDK.
	}
}
