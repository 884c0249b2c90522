/*
 * Parses a DELETE as type 3: it reads the table, then an optional WHERE clause, and the text must
 * end there.
 */
package valdanor.ext.xplat.sql.pdb.pdbx;

/**
 * <code>DELETE FROM table [WHERE ...]</code>
 */
final class SQLDeleteStatement extends SQLStatement
{
	protected SQLDeleteStatement(String sql) throws SQLParseException
	{
		super(3, sql);
		expect("delete");
		expect("from");
		tableName = identifier();
		nextToken();
		readWhere();
		end();
	}
}
