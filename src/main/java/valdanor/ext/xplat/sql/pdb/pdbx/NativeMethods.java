/*
 * Declares, as static native methods with no Java bodies, the operations of the pdbx SQL layer,
 * grouped by the class each serves: driver setup and direct execution, statement binding and
 * running, clause-tree parameters and literals, result set reading and cursor movement, and column
 * metadata. Each method takes the Java object it acts on as its first argument, so the native side
 * works on that object's state. The driver and prepared-statement methods have the same names and
 * parameter lists as the calls PDBDriver and PreparedStatement make on NativeMethods4JDK.
 */
package valdanor.ext.xplat.sql.pdb.pdbx;

/**
 * Native method declarations - never instantiate this class, always use PDBDriver and 
 * PreparedStatement classes for doing SQL commands in your program.
 */

public final class NativeMethods
{
	// ---------------- PDBDriver native methods
	protected static native void pdbdriverCreate (PDBDriver driver, String crid, String startingTables);
	/**
	 * PDBDriver.closeAll pairs the matching call with removing the instance from its CRID table,
	 * so a later getInstance for that CRID builds a new driver.
	 */
	protected static native void pdbdriverCloseAll(PDBDriver driver);
	protected static native void pdbdriverExecute(PDBDriver driver, String sql);
	/**
	 * Takes the query wrapped in a SQLSelectStatement, while pdbdriverExecute below takes the raw
	 * SQL text.
	 */
	protected static native ResultSet pdbdriverExecuteQuery(PDBDriver driver, SQLSelectStatement select);
	protected static native int pdbdriverGetCurrentRowId(PDBDriver driver, String tableName);
	protected static native int pdbdriverGetRecordCount(PDBDriver driver, String tableName);
	/**
	 * PDBDriver.getRowCount turns a PDBException from the matching call into -1, and
	 * PDBDriver.exists treats any count of zero or more as the table being present.
	 */
	protected static native int pdbdriverGetRowCount(PDBDriver driver, String tableName);
	protected static native int pdbdriverPurge(PDBDriver driver, String tableName);

	// ---------------- PreparedStatement native methods
	protected static native SQLSelectStatement pdbdriverBindSelectStatement(PDBDriver driver, SQLSelectStatement select);
	/**
	 * PreparedStatement.prepare keeps the returned statement and copies its type field, which then
	 * decides the call in executeQuery or executeUpdate: 0 runs a select, 1 an insert, 2 an
	 * update, 3 a delete.
	 */
	protected static native SQLInsertStatement pdbdriverBindInsertStatement(PDBDriver driver, SQLInsertStatement insert);
	protected static native SQLUpdateStatement pdbdriverBindUpdateStatement(PDBDriver driver, SQLUpdateStatement update);
	protected static native SQLDeleteStatement pdbdriverBindDeleteStatement(PDBDriver driver, SQLDeleteStatement delete);

	/**
	 * PreparedStatement reaches these only after the bound statement reports
	 * allParamValuesDefined, and executeQuery accepts only type 0.
	 */
	protected static native ResultSet pdbdriverDoSelect(PDBDriver driver, SQLSelectStatement select);
	protected static native int pdbdriverDoInsert(PDBDriver driver, SQLInsertStatement insert);
	protected static native int pdbdriverDoUpdate(PDBDriver driver, SQLUpdateStatement update);
	protected static native int pdbdriverDoDelete(PDBDriver driver, SQLDeleteStatement delete);
	
	/**
	 * PDBDriver.executeUpdate picks one of these from the hash of the first identifier of the SQL
	 * and returns -1 when no case matches; drop and alter receive the raw text, the others a
	 * freshly built statement object.
	 */
	protected static native int pdbdriverParseUpdate(PDBDriver driver, SQLUpdateStatement update);
	protected static native int pdbdriverParseInsert(PDBDriver driver, SQLInsertStatement insert);
	protected static native int pdbdriverParseDelete(PDBDriver driver, SQLDeleteStatement delete);
	protected static native int pdbdriverParseDrop(PDBDriver driver, String sql);
	protected static native int pdbdriverParseAlter(PDBDriver driver, String sql);

	// ---------------- SQLBooleanClauseTree native methods
	protected static native void sqlbooleanclausetreeSetParamValueInt(SQLBooleanClauseTree tree, int value);
	/**
	 * One overload per Java value type, all applied to a clause tree.
	 */
	protected static native void sqlbooleanclausetreeSetParamValueShort(SQLBooleanClauseTree tree, short value);
	protected static native void sqlbooleanclausetreeSetParamValueLong(SQLBooleanClauseTree tree, long value);
	protected static native void sqlbooleanclausetreeSetParamValueFloat(SQLBooleanClauseTree tree, float value);
	protected static native void sqlbooleanclausetreeSetParamValueDouble(SQLBooleanClauseTree tree, double value);
	protected static native void sqlbooleanclausetreeSetParamValueString(SQLBooleanClauseTree tree, String value);
	protected static native void sqlbooleanclausetreeSetOperandStringLiteral(SQLBooleanClauseTree tree, String value);
	/**
	 * Unlike the string-literal variant just above, this one returns a boolean.
	 */
	protected static native boolean sqlbooleanclausetreeSetOperandNumericLiteral(SQLBooleanClauseTree tree, String value);

	// ---------------- ResultSet native methods
	protected static native char[] resultsetGetChars(ResultSet resultSet, int colIndex);	
	/**
	 * Each column getter comes in two overloads: by column index and by column name.
	 */
	protected static native char[] resultsetGetChars(ResultSet resultSet, String colName);	
	protected static native int resultsetGetInt(ResultSet resultSet, int colIndex);
	protected static native int resultsetGetInt(ResultSet resultSet, String colName);
	protected static native long resultsetGetLong(ResultSet resultSet, int colIndex);
	protected static native long resultsetGetLong(ResultSet resultSet, String colName);
	protected static native short resultsetGetShort(ResultSet resultSet, int colIndex);
	protected static native short resultsetGetShort(ResultSet resultSet, String colName);
	protected static native double resultsetGetDouble(ResultSet resultSet, int colIndex);
	protected static native double resultsetGetDouble(ResultSet resultSet, String colName);
	protected static native String resultsetGetString(ResultSet resultSet, int colIndex);
	protected static native String resultsetGetString(ResultSet resultSet, String colName);
	protected static native float resultsetGetFloat(ResultSet resultSet, int colIndex);
	protected static native float resultsetGetFloat(ResultSet resultSet, String colName);
	
	/**
	 * The four positioning calls each return a boolean.
	 */
	protected static native boolean resultsetAbsolute(ResultSet resultSet, int row);
	protected static native boolean resultsetRelative(ResultSet resultSet, int row);
	protected static native boolean resultsetFirst(ResultSet resultSet);
	protected static native boolean resultsetLast(ResultSet resultSet);


	/**
	 * Returns a two-dimensional array of strings starting at the given row; two flags decide
	 * whether a header row and column data types are included.
	 */
	protected static native String[][] resultsetGetStrings(ResultSet resultSet, int startingRowIndex, boolean includeHeaderRow, boolean includeColumnDataType);	
	protected static native boolean resultsetNext(ResultSet resultSet);
	protected static native boolean resultsetPrev(ResultSet resultSet);
	protected static native void resultsetBeforeFirst(ResultSet resultSet);
	protected static native void resultsetAfterLast(ResultSet resultSet);
	protected static native void resultsetClose(ResultSet resultSet);
	/**
	 * Sets the number of decimal places for one column, addressed by index.
	 */
	protected static native void resultsetSetDecimalPlaces(ResultSet resultSet, int colIndex, int numberDecimalPlaces);
	protected static native int resultsetGetRow(ResultSet resultSet);
	protected static native int resultsetGetRowCount(ResultSet resultSet);

	// ---------------- ResultSetMetaData native methods
	protected static native int resultsetmetadataGetColumnCount(ResultSetMetaData metaData);
	/**
	 * Metadata lookups address columns by index only, unlike the result set getters.
	 */
	protected static native int resultsetmetadataGetColumnType(ResultSetMetaData metaData, int colIndex);
	protected static native int resultsetmetadataGetColumnDisplaySize(ResultSetMetaData metaData, int colIndex);
	protected static native String resultsetmetadataGetColumnLabel(ResultSetMetaData metaData, int colIndex);

	// ---------------- identifier hashing
	protected static native int pdbdriverIdentHashCode(String ident);
}
