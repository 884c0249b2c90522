package valdanor.ext.xplat.sql.pdb.pdbx;

/**
 * A Prepared Statement is a statement created which accepts parameter assignments in a later time, so
 * it can be re-run by simply changing its parameter values.
 */
public final class PreparedStatement
{
	private SQLStatement statement;
	private String sqlExpression; // the SQL text, used to run statements that are not bound
	private PDBDriver driver;
	/**
	 * -1 until prepare recognizes the query. Otherwise it is 0 select, 1 insert, 2 update or 3
	 * delete, copied from the bound statement, or 4 create, 5 drop or 6 alter.
	 */
	private int type;
	
	
	protected PreparedStatement(PDBDriver driver)
	{
		this.driver = driver;
		this.type = -1;
	}
	
	/**
	 * Clears all internal parameters of the prepared statement.
	 * @throws PDBException 
	 */
	public void clearParameters() throws PDBException
	{
		// Create, drop, alter and unrecognized queries have no statement object, so there is
		// nothing to clear.
		if (statement != null)
			statement.clearParamValues();
	}

	/**
	 * Executes only a query that returns a ResultSet.
	 * If the query contains '?' signs, set the values by calling any of the set methods
	 * previously.
	 * @return the result set of the query
	 * @throws PDBException if the query is not a SELECT or not all parameters were set
	 */
	public ResultSet executeQuery() throws PDBException
	{
		if (type != 0) // select
			throw new PDBException("Query does not return result set");
		// statement cannot be null here, because type 0 comes only from a bound statement.
		if (! statement.allParamValuesDefined())
			throw new PDBException("Not all parameters of the query had their values defined");
		return NativeMethods4JDK.pdbdriverDoSelect(driver, (SQLSelectStatement)statement);
	}
	
	/**
	 * Executes a UPDATE, INSERT, DELETE, CREATE, DROP or ALTER statement. 
	 * Returns the number of records affected by an UPDATE, INSERT or DELETE call.<br>
	 * If the query SETs values and/or has a WHERE clause with '?' signs, 
	 * set the values by calling any of the set methods previously.
	 * @return the number of records affected by the call, or 0 for other statements.
	 * @throws PDBException 
	 */	
	public int executeUpdate() throws PDBException
	{
		if (type == 0) // select
			throw new PDBException("Query does not perform updates in the database");
		else if (statement == null || statement.allParamValuesDefined())
		{
			// statement is null for create, drop and alter, so they skip the parameter check. An
			// unrecognized query (type -1) matches no case and returns 0.
			switch (type)
			{
				case 1: return NativeMethods4JDK.pdbdriverDoInsert(driver, (SQLInsertStatement)statement);
				case 2: return NativeMethods4JDK.pdbdriverDoUpdate(driver, (SQLUpdateStatement)statement);
				case 3: return NativeMethods4JDK.pdbdriverDoDelete(driver, (SQLDeleteStatement)statement);
				case 4: NativeMethods4JDK.pdbdriverExecute(driver, sqlExpression); break; // create
				// Falls through: drop and alter both rerun the SQL through
				// PDBDriver.executeUpdate. That result is discarded, so 0 is returned.
				case 5: // drop
				case 6: driver.executeUpdate(sqlExpression); // alter
			}
		}
		else throw new PDBException("Not all parameters of the query had their values defined");
		return 0;
	}

	/**
	 * Prepares the given query.<br>
	 * After providing the query, use any set method for each question mark needed in the query
	 * and you can then call executeQuery or executeUpdate for as many time as you want.
	 *
	 * @param query the SQL query, recognized in the following formats (upper/lower):<br>
	 * <ul>
	 * <li><code>SELECT * FROM &lt;tableName&gt;</code></li>
	 * <li><code>SELECT * FROM &lt;tableName&gt; WHERE &lt;column&gt; LIKE &lt;value&gt;</code></li>
	 * <li><code>SELECT * FROM &lt;tableName&gt; WHERE &lt;column&gt; = &lt;value&gt;</code></li>
	 * <li><code>INSERT INTO &lt;tableName&gt;(&lt;columnList&gt;) VALUES (&lt;valuesList&gt;)</code></li>
	 * <li><code>UPDATE &lt;tableName&gt; SET (&lt;columnName1&gt; = &lt;value1&gt,...,&lt;columnNameN&gt; = &lt;valueN&gt;)
	 * WHERE &lt;something&gt; OP &lt;something&gt;.</code></li>
	 * </ul>
	 * @throws SQLParseException if a problem occured during statement parsing.
	 */
	protected void prepare(String query) throws SQLParseException
	{
		// Resetting first means that a query whose bind throws, or that is not recognized, leaves
		// nothing from a previously prepared one.
		statement = null;
		type = -1;
		sqlExpression = query;
		// The hash of the leading identifier picks the kind, as the trailing comments name it.
		// Create, alter and drop only record a type. The other four are bound natively now, and
		// their type then comes from the statement.
		switch (SQLElement.getNextIdentifierHash(query))
		{
			case -1352294148 : type = 4; break; // create
			case 92913686 : type = 6; break; // alter
			case 3092207 : type = 5; break; // drop
			case -1335458389 : statement = NativeMethods4JDK.pdbdriverBindDeleteStatement(driver, new SQLDeleteStatement(query)); break;
			case -1183792455 : statement = NativeMethods4JDK.pdbdriverBindInsertStatement(driver, new SQLInsertStatement(query)); break;
			case -906021636 : statement = NativeMethods4JDK.pdbdriverBindSelectStatement(driver, new SQLSelectStatement(query)); break;
			case -838846263 : statement = NativeMethods4JDK.pdbdriverBindUpdateStatement(driver, new SQLUpdateStatement(query)); break;
		}
		if (statement != null)
			type = statement.type;
	}
	
	/**
	 * Sets a double into the corresponding question mark in the prepared statement.
	 * @param whichMark the question mark to set the number
	 * @param number the number to be set
	 * @throws PDBException 
	 */
	public void setDouble(int whichMark, double number) 
		throws PDBException
	{
		// Ignored without error when there is no bound statement, as for create, drop, alter or an
		// unrecognized query. The same holds for the other setters.
		if (statement != null)
			statement.setParamValue(whichMark, number);
	}

	/**
	 * Sets an int into the corresponding question mark in the prepared statement.
	 * @param whichMark the question mark to set the number
	 * @param number the number to be set
	 * @throws PDBException 
	 */
	public void setInt(int whichMark, int number)
		throws PDBException
	{
		if (statement != null)
			statement.setParamValue(whichMark, number);
	}

	/**
	 * Sets a long (64-bit integer) into the corresponding question mark in the prepared statement.
	 * @param whichMark the question mark to set the number
	 * @param number the number to be set
	 * @throws PDBException 
	 */
	public void setLong(int whichMark, long number)
		throws PDBException
	{
		if (statement != null)
			statement.setParamValue(whichMark, number);
	}
	
	/**
	 * Set a String into the corresponding question mark in the prepared statement.
	 *
	 * @param whichMark the question mark to set the string
	 * @param str the string to be put
	 * @throws PDBException 
	 */
	public void setString(int whichMark, String str)
		throws PDBException
	{
		if (statement != null)
			statement.setParamValue(whichMark, str);
	}
	
	/**
	 * Obtains the SQL expression that was prepared.
	 */
	public String toString()
	{
		return sqlExpression;
	}
}
