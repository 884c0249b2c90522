/*
 * A plain holder with no behaviour; every field starts as null or 0.
 */
package valdanor.ext.xplat.sql.pdb.pdbx;

/**
 * A column referenced by a statement: its name in the table and the name it is shown under, with
 * the identifier hash of each.
 */
final class SQLResultSetField
{
	protected String tableColName;
	protected String alias;
	protected int tableColHashCode;
	protected int aliasHashCode;
}
