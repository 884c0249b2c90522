/*
 * A checked exception for database-access failures or for a URL no driver accepts, carrying a
 * message.
 */
package valdanor.ext.xplat.sql;

/**
 * A database-access error, or no driver for a URL.
 */
public class SQLException extends Exception
{
	/**
	 * Constructs the exception.
	 * @param message what went wrong
	 */
	public SQLException(String message)
	{
		super(message);
	}
}
