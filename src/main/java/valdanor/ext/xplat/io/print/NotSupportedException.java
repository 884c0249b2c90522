/*
 * A checked exception whose only content is a message naming what the platform lacks.
 */
package valdanor.ext.xplat.io.print;

/**
 * Thrown by a method that the platform does not implement.
 */
public class NotSupportedException extends Exception
{
	/**
	 * Constructs the exception.
	 * @param message what is not supported
	 */
	public NotSupportedException(String message)
	{
		super(message);
	}
}
