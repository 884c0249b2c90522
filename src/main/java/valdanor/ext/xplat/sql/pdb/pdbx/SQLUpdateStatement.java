/*
 * Parses an UPDATE as type 2. Each SET column and its value share an index in columns and values,
 * and the list may be wrapped in parentheses.
 */
package valdanor.ext.xplat.sql.pdb.pdbx;

/**
 * <code>UPDATE table SET column = value, ... [WHERE ...]</code>, the SET list possibly in
 * parentheses.
 */
final class SQLUpdateStatement extends SQLStatement
{
	protected SQLUpdateStatement(String sql) throws SQLParseException
	{
		super(2, sql);
		expect("update");
		tableName = identifier();
		expect("set");
		boolean parenthesis = nextToken().equals("(");
		// Without a parenthesis, the token just read is the first column, so pos goes back for
		// identifier() to read it again.
		if (!parenthesis)
			pos = tokenStart;
		do
		{
			columns[columnCount++] = identifier();
			expect("=");
			readValue();
		}
		while (nextToken().equals(","));
		if (parenthesis)
		{
			if (!token.equals(")"))
				throw syntaxError();
			nextToken();
		}
		readWhere();
		end();
	}
}
