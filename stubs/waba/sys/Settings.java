package waba.sys;

/**
 * Stand-in for the waba platform API's settings on the JDK: only the members this library calls.
 */
public class Settings
{
	/**
	 * The name of the platform running; not final, so that a test can act as another platform.
	 */
	public static String platform = "Java";
}
