/*
 * Parses a SELECT as type 0. "*" leaves columnCount at 0, which means every column; otherwise
 * columns and aliases fill side by side at the same index. ORDER BY names go into orderBy, with
 * descending set at the same index.
 */
package valdanor.ext.xplat.sql.pdb.pdbx;

/**
 * <code>SELECT * | column [AS alias], ... FROM table [WHERE ...] [ORDER BY column [ASC|DESC], ...]</code>
 */
final class SQLSelectStatement extends SQLStatement
{
	/**
	 * The name each listed column is shown under, or null for its own name.
	 */
	protected String[] aliases = new String[MAX_NUM_COLUMNS];
	protected String[] orderBy = new String[MAX_NUM_COLUMNS];
	protected boolean[] descending = new boolean[MAX_NUM_COLUMNS];
	protected int orderCount;

	protected SQLSelectStatement(String sql) throws SQLParseException
	{
		super(0, sql);
		expect("select");
		if (nextToken().equals("*"))
			nextToken();
		else
		{
			// The token just read is the first column name, so pos goes back so that identifier()
			// reads it again.
			pos = tokenStart;
			do
			{
				columns[columnCount] = identifier();
				if (nextToken().equals("as"))
				{
					aliases[columnCount] = identifier();
					nextToken();
				}
				columnCount++;
			}
			while (token.equals(","));
		}
		if (!token.equals("from"))
			throw syntaxError();
		tableName = identifier();
		nextToken();
		readWhere();
		if (token.equals("order"))
		{
			expect("by");
			do
			{
				orderBy[orderCount] = identifier();
				// ASC or DESC may be left out; descending then stays false, so the order is
				// ascending.
				if (nextToken().equals("desc") || token.equals("asc"))
				{
					descending[orderCount] = token.equals("desc");
					nextToken();
				}
				orderCount++;
			}
			while (token.equals(","));
		}
		end();
	}
}
