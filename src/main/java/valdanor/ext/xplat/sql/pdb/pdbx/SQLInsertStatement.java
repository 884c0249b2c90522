/*
 * Parses an INSERT as type 1. Names from an optional column list go into columns, and readValue
 * fills values. If a column list was given, it must have as many entries as the values list.
 */
package valdanor.ext.xplat.sql.pdb.pdbx;

/**
 * <code>INSERT INTO table [(column, ...)] VALUES (value, ...)</code>
 */
final class SQLInsertStatement extends SQLStatement
{
	protected SQLInsertStatement(String sql) throws SQLParseException
	{
		super(1, sql);
		expect("insert");
		expect("into");
		tableName = identifier();
		if (nextToken().equals("("))
		{
			do
				columns[columnCount++] = identifier();
			while (nextToken().equals(","));
			if (!token.equals(")"))
				throw syntaxError();
			nextToken();
		}
		if (!token.equals("values"))
			throw syntaxError();
		expect("(");
		do
			readValue();
		while (nextToken().equals(","));
		if (!token.equals(")"))
			throw syntaxError();
		nextToken();
		end();
		// Without a column list, columnCount stays 0 and this check is skipped; in the tests, four
		// values for a three-column table fail when run with "More values than columns in t".
		if (columnCount > 0 && columnCount != valueCount)
			throw syntaxError();
	}
}
