/*
 * An unchecked parse error that records where in the parsed text the problem was found, in a
 * public final field set once at construction; the one-argument constructor passes -1.
 */
package valdanor.ext.xplat.sql.pdb.pdbx;

/**
 * Thrown when the text of an SQL statement is malformed.
 */
public class SQLParseException extends RuntimeException
{
	/**
	 * The position in the parsed text where the error was found, or -1 if it is not known.
	 */
	public final int position;

	/**
	 * Creates the exception for an error whose position is not known.
	 * @param message what is wrong
	 */
	public SQLParseException(String message)
	{
		this(message, -1);
	}

	/**
	 * Creates the exception.
	 * @param message what is wrong
	 * @param position the position in the parsed text where the error was found
	 */
	public SQLParseException(String message, int position)
	{
		super(message);
		this.position = position;
	}
}
