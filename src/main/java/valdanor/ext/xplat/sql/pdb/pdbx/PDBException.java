/*
 * An unchecked exception that carries only a message, so callers may let it pass without declaring
 * it.
 */
package valdanor.ext.xplat.sql.pdb.pdbx;

/**
 * Thrown when a statement can not be run against the database: an unknown table or column, values
 * of incompatible types, a parameter left unset, or a result read off a row or after it was closed.
 */
public class PDBException extends RuntimeException
{
	/**
	 * Creates the exception.
	 * @param message what went wrong
	 */
	public PDBException(String message)
	{
		super(message);
	}
}
