/*
 * The base for the four statement parsers. Each subclass constructor reads its text through the
 * SQLElement tokenizer and fills the fields here. readValue and readWhere are shared steps, and
 * both record '?' marks through addParam, so params keeps the marks in text order. Values are then
 * set by index with setParamValue, cleared with clearParamValues and checked with
 * allParamValuesDefined before a run.
 */
package valdanor.ext.xplat.sql.pdb.pdbx;

/**
 * An SQL statement read from its text: the table, the listed columns and values, the WHERE clause,
 * and every '?' mark, numbered from 0 left to right through the whole statement.
 */
abstract class SQLStatement extends SQLElement
{
	/**
	 * 0 select, 1 insert, 2 update or 3 delete.
	 */
	protected int type;
	protected String tableName;
	/**
	 * The columns named by a select list, an insert column list or an update SET list. None means
	 * every column of the table, in its order.
	 */
	protected String[] columns = new String[MAX_NUM_COLUMNS];
	protected int columnCount;
	/**
	 * The values of an insert VALUES list or an update SET list, each a literal or a '?' mark.
	 */
	protected SQLBooleanClauseTree[] values = new SQLBooleanClauseTree[MAX_NUM_COLUMNS];
	protected int valueCount;
	protected SQLBooleanClause whereClause;
	protected SQLBooleanClauseTree[] params = new SQLBooleanClauseTree[MAX_NUM_PARAMS];
	protected int paramCount;

	protected SQLStatement(int type, String sql)
	{
		super(sql);
		this.type = type;
	}

	/**
	 * Reads a value into the values list: a number, a string literal or a '?' mark.
	 * @throws SQLParseException if something else is found
	 */
	protected void readValue() throws SQLParseException
	{
		SQLBooleanClauseTree value = new SQLBooleanClauseTree(null);
		nextToken();
		if (tokenType == TOKEN_NUMBER)
		{
			// A token such as "2.25" or "-3" goes to setOperandNumericLiteral; if it returns
			// false, the error is raised at the token's start.
			if (!value.setOperandNumericLiteral(token))
				throw new SQLParseException(SQLBooleanClause.errorMsgs[SQLBooleanClause.ERR_INVALID_NUMBER], tokenStart);
		}
		else if (tokenType == TOKEN_STRING)
			value.setOperandStringLiteral(token);
		else if (token.equals("?"))
		{
			value.setAsOperandParameter();
			// The mark is recorded here, so in "VALUES (?, ?)" the marks become params 0 and 1,
			// the indexes the tests set.
			addParam(value);
		}
		else
			throw syntaxError();
		values[valueCount++] = value;
	}

	/**
	 * Reads a WHERE clause when the last token read starts one, and then the token after it.
	 * @throws SQLParseException if the clause is malformed
	 */
	protected void readWhere() throws SQLParseException
	{
		if (token.equals("where"))
		{
			// The clause is given the text from WHERE to the end, so its positions count from the
			// W of WHERE; compile returns how far it read, and adding that to tokenStart moves pos
			// past the clause.
			whereClause = new SQLBooleanClause(sql.substring(tokenStart));
			pos = tokenStart + whereClause.compile();
			// The clause's marks come after any read before it, so in "SET x = ? WHERE n >= ? AND
			// name <> ?" the marks are numbered 0, 1 and 2.
			for (int i = 0; i < whereClause.paramList.length; i++)
				addParam(whereClause.paramList[i]);
			// The clause ends the text, or ends at the word that follows it.
			token = whereClause.lastToken();
			// Any token left is marked as an identifier; this is how SELECT next finds "order".
			tokenType = token.length() == 0 ? TOKEN_END : TOKEN_IDENTIFIER;
		}
	}

	private void addParam(SQLBooleanClauseTree param) throws SQLParseException
	{
		// The limit is checked before storing, so the 65th mark throws instead of writing past
		// params.
		if (paramCount == MAX_NUM_PARAMS)
			throw new SQLParseException(SQLBooleanClause.errorMsgs[SQLBooleanClause.ERR_MAX_NUM_PARAMS_REACHED], tokenStart);
		params[paramCount++] = param;
	}

	/**
	 * Clears the values given to the '?' marks.
	 */
	void clearParamValues()
	{
		for (int i = 0; i < paramCount; i++)
			params[i].clearParameterValue();
	}

	/**
	 * Tells whether every '?' mark has a value.
	 * @return true if none is left unset
	 */
	boolean allParamValuesDefined()
	{
		for (int i = 0; i < paramCount; i++)
			if (!params[i].isParamValueDefined)
				return false;
		return true;
	}

	void setParamValue(int index, double value)
	{
		// The index is the mark's number from 0, in the order addParam recorded it.
		params[index].setParamValue(value);
	}

	void setParamValue(int index, int value)
	{
		params[index].setParamValue(value);
	}

	void setParamValue(int index, long value)
	{
		params[index].setParamValue(value);
	}

	void setParamValue(int index, String value)
	{
		params[index].setParamValue(value);
	}
}
