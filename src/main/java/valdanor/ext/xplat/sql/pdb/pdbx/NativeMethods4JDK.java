/*
 * Statements arrive here already parsed, as SQL statement objects, except CREATE, DROP and ALTER,
 * which this class reads token by token with SQLElement. Each statement is first resolved by bind
 * against its Table, which looks up column indexes and checks literal types. It then runs over the
 * rows that matching selects, and every change ends with save, which rewrites the whole table map.
 * Deletion only flags a row, so record counts include deleted rows while row counts do not. A
 * query copies its values into a Result, whose cursor runs from 0 to rows + 1 and whose column
 * indexes start at 1.
 */
package valdanor.ext.xplat.sql.pdb.pdbx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * The JDK implementation of NativeMethods: each entry point with the same name, parameters and
 * result, in plain Java. A driver keeps its tables in its bag, and all the tables of a CRID are kept
 * in one file in the working directory, read when the driver is created and written after each
 * change. A ResultSet keeps its rows in its own bag.
 */
final class NativeMethods4JDK
{
	/** The names of the column types, by ResultSetMetaData type, as CREATE TABLE reads them. */
	private static final String[] TYPE_NAMES = {"char", "short", "int", "long", "float", "double"};
	/** The display sizes of the number types: the width of their longest value as a string. */
	private static final int[] DISPLAY_SIZES = {0, 6, 11, 20, 15, 24};

	/** What a driver's bag holds: its file and its tables by name. */
	private static final class Database
	{
		/**
		 * The file is named after the CRID with ".pdb" added and is rewritten in full by save.
		 */
		File file;
		/**
		 * Table lookups lower-case the name first, and the whole map is the single object
		 * serialized to the file.
		 */
		HashMap tables;
	}

	/**
	 * Parallel arrays: names[i], types[i] and sizes[i] describe column i, and every row's values
	 * array has the same length; addColumn grows all of them together. The class is Serializable
	 * because it is written as part of the map.
	 */
	private static final class Table implements Serializable
	{
		String[] names = new String[0];
		int[] types = new int[0];
		int[] sizes = new int[0];
		/**
		 * Deleted rows stay in this list, so its size is the record count and not the row count.
		 */
		ArrayList rows = new ArrayList();
		/**
		 * The highest id handed out; ids start at 1 and, since rows are never removed, are never
		 * reused.
		 */
		int lastRowId;
		/**
		 * The id of the row last inserted or updated, or 0 on a table that has had neither.
		 */
		int currentRowId;
	}

	/** A stored row. A deleted row keeps its place and its id. */
	private static final class Row implements Serializable
	{
		int id;
		/**
		 * Set by DELETE and purge; matching skips such rows, and nothing here clears the flag.
		 */
		boolean deleted;
		/**
		 * One entry per table column, as convert makes them: a String for CHAR, a Long for the
		 * integer types and a Double for the floating point types.
		 */
		Object[] values;
	}

	/** What a ResultSet's bag holds. */
	private static final class Result
	{
		String[] labels;
		int[] types;
		int[] sizes;
		/**
		 * -1 until setDecimalPlaces is called; text rounds Double values only when the entry is 0
		 * or more.
		 */
		int[] decimals;
		/**
		 * A snapshot of the selected columns, so later changes to the table never reach a result
		 * already made.
		 */
		Object[][] rows;
		/** The cursor: 0 before the first row, rows.length + 1 after the last. */
		int row;
	}

	// ---------------- PDBDriver

	protected static void pdbdriverCreate(PDBDriver driver, String crid, String startingTables)
	{
		// The whole file is read, so the list of tables to open at start is not needed here.
		Database db = new Database();
		// For example, CRID EXMP gives the file EXMP.pdb.
		db.file = new File(crid + ".pdb");
		db.tables = new HashMap();
		// A missing file means an empty database, and the first save creates the file.
		if (db.file.exists())
		{
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(db.file)))
			{
				// Any failure, including a file that holds something other than a HashMap, becomes
				// a PDBException.
				db.tables = (HashMap)in.readObject();
			}
			catch (Exception e)
			{
				throw new PDBException("Could not read " + db.file + ": " + e);
			}
		}
		// The bag is set only after a successful read, so a failed read leaves the driver's bag as
		// it was.
		driver.bag = db;
	}

	protected static void pdbdriverCloseAll(PDBDriver driver)
	{
		// After this, every call that reaches tables or save throws NullPointerException until the
		// driver is created again.
		driver.bag = null;
	}

	protected static void pdbdriverExecute(PDBDriver driver, String sql)
	{
		SQLElement e = new SQLElement(sql);
		if (!e.nextToken().equals("create"))
		{
			// Any other statement runs as an update; one that is no update is an error.
			if (driver.executeUpdate(sql) < 0)
				throw e.syntaxError();
			return;
		}
		e.expect("table");
		String name = e.identifier();
		// Duplicates are rejected before any column is read.
		if (tables(driver).containsKey(name))
			throw new PDBException("Table already exists: " + name);
		Table t = new Table();
		e.expect("(");
		// The do-while reads at least one column and goes on while a comma follows, so "(name
		// CHAR(12), qty INT, price DOUBLE)" makes three addColumn calls.
		do
			addColumn(t, e);
		while (e.nextToken().equals(","));
		if (!e.token.equals(")"))
			throw e.syntaxError();
		// Moves past ")" so that end can check that nothing trails the statement.
		e.nextToken();
		e.end();
		// The table is stored only after the whole statement has parsed, so a syntax error leaves
		// no half-built table.
		tables(driver).put(name, t);
		save(driver);
	}

	protected static ResultSet pdbdriverExecuteQuery(PDBDriver driver, SQLSelectStatement select)
	{
		return pdbdriverDoSelect(driver, select);
	}

	protected static int pdbdriverGetCurrentRowId(PDBDriver driver, String tableName)
	{
		return table(driver, tableName).currentRowId;
	}

	protected static int pdbdriverGetRecordCount(PDBDriver driver, String tableName)
	{
		// Counts deleted rows too: three inserts followed by two deletes give 3.
		return table(driver, tableName).rows.size();
	}

	protected static int pdbdriverGetRowCount(PDBDriver driver, String tableName)
	{
		// Counts only live rows: three inserts followed by two deletes give 1.
		return matching(table(driver, tableName), null).size();
	}

	protected static int pdbdriverPurge(PDBDriver driver, String tableName)
	{
		// Flags every live row instead of removing it, so the record count is unchanged.
		ArrayList rows = matching(table(driver, tableName), null);
		for (int i = 0; i < rows.size(); i++)
			((Row)rows.get(i)).deleted = true;
		save(driver);
		return rows.size();
	}

	// ---------------- PreparedStatement

	protected static SQLSelectStatement pdbdriverBindSelectStatement(PDBDriver driver, SQLSelectStatement select)
	{
		// Resolves the statement's columns and checks its literals against the table, then returns
		// the same object it was given.
		bind(table(driver, select.tableName), select);
		return select;
	}

	protected static SQLInsertStatement pdbdriverBindInsertStatement(PDBDriver driver, SQLInsertStatement insert)
	{
		bind(table(driver, insert.tableName), insert);
		return insert;
	}

	protected static SQLUpdateStatement pdbdriverBindUpdateStatement(PDBDriver driver, SQLUpdateStatement update)
	{
		bind(table(driver, update.tableName), update);
		return update;
	}

	protected static SQLDeleteStatement pdbdriverBindDeleteStatement(PDBDriver driver, SQLDeleteStatement delete)
	{
		bind(table(driver, delete.tableName), delete);
		return delete;
	}

	protected static ResultSet pdbdriverDoSelect(PDBDriver driver, SQLSelectStatement select)
	{
		Table t = table(driver, select.tableName);
		int[] cols = bind(t, select);
		// Runs after bind, so every parameter must have its value set before the query executes.
		checkParams(select);
		final int[] order = new int[select.orderCount];
		for (int i = 0; i < order.length; i++)
			order[i] = column(t, select.orderBy[i]);
		final boolean[] descending = select.descending;
		Object[] rows = matching(t, select.whereClause).toArray();
		// Arrays.sort on objects is stable, so rows that tie on every key keep their order in the
		// table.
		Arrays.sort(rows, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				for (int i = 0; i < order.length; i++)
				{
					int c = compareValues(((Row)a).values[order[i]], ((Row)b).values[order[i]]);
					if (c != 0)
						return descending[i] ? -c : c;
				}
				return 0;
			}
		});
		Result r = new Result();
		int n = cols.length;
		r.labels = new String[n];
		r.types = new int[n];
		r.sizes = new int[n];
		r.decimals = new int[n];
		for (int i = 0; i < n; i++)
		{
			// "name AS fruit" gives the label fruit; a column without an alias keeps the table's
			// name.
			r.labels[i] = select.aliases[i] != null ? select.aliases[i] : t.names[cols[i]];
			r.types[i] = t.types[cols[i]];
			r.sizes[i] = t.sizes[cols[i]];
			r.decimals[i] = -1;
		}
		r.rows = new Object[rows.length][n];
		for (int j = 0; j < rows.length; j++)
			for (int i = 0; i < n; i++)
				r.rows[j][i] = ((Row)rows[j]).values[cols[i]];
		ResultSet rs = new ResultSet();
		rs.bag = r;
		return rs;
	}

	protected static int pdbdriverDoInsert(PDBDriver driver, SQLInsertStatement insert)
	{
		Table t = table(driver, insert.tableName);
		int[] cols = bind(t, insert);
		checkParams(insert);
		Row row = new Row();
		row.values = new Object[t.names.length];
		for (int i = 0; i < row.values.length; i++)
			row.values[i] = defaultValue(t.types[i]);
		for (int i = 0; i < insert.valueCount; i++)
			row.values[cols[i]] = convert(t.types[cols[i]], insert.values[i].operandValue);
		// The third insert into a new table gets id 3, which also becomes the current row id.
		row.id = t.currentRowId = ++t.lastRowId;
		t.rows.add(row);
		save(driver);
		return 1;
	}

	protected static int pdbdriverDoUpdate(PDBDriver driver, SQLUpdateStatement update)
	{
		Table t = table(driver, update.tableName);
		int[] cols = bind(t, update);
		checkParams(update);
		// Values are converted once, before the loop, so a type error aborts before any row
		// changes.
		Object[] values = new Object[update.valueCount];
		for (int i = 0; i < values.length; i++)
			values[i] = convert(t.types[cols[i]], update.values[i].operandValue);
		ArrayList rows = matching(t, update.whereClause);
		for (int j = 0; j < rows.size(); j++)
		{
			Row row = (Row)rows.get(j);
			for (int i = 0; i < values.length; i++)
				row.values[cols[i]] = values[i];
			// Ends holding the id of the last matching row in table order.
			t.currentRowId = row.id;
		}
		// The table is saved even when no row matched, and 0 is returned then.
		save(driver);
		return rows.size();
	}

	protected static int pdbdriverDoDelete(PDBDriver driver, SQLDeleteStatement delete)
	{
		Table t = table(driver, delete.tableName);
		bind(t, delete);
		checkParams(delete);
		ArrayList rows = matching(t, delete.whereClause);
		for (int i = 0; i < rows.size(); i++)
			((Row)rows.get(i)).deleted = true;
		save(driver);
		return rows.size();
	}

	protected static int pdbdriverParseUpdate(PDBDriver driver, SQLUpdateStatement update)
	{
		// The statement is already parsed, so these entry points simply run it.
		return pdbdriverDoUpdate(driver, update);
	}

	protected static int pdbdriverParseInsert(PDBDriver driver, SQLInsertStatement insert)
	{
		return pdbdriverDoInsert(driver, insert);
	}

	protected static int pdbdriverParseDelete(PDBDriver driver, SQLDeleteStatement delete)
	{
		return pdbdriverDoDelete(driver, delete);
	}

	/**
	 * DROP TABLE t. Returns the number of rows the table had.
	 */
	protected static int pdbdriverParseDrop(PDBDriver driver, String sql)
	{
		SQLElement e = new SQLElement(sql);
		e.expect("drop");
		e.expect("table");
		String name = e.identifier();
		e.nextToken();
		e.end();
		// Counts the live rows before the table is removed, since afterwards it can no longer be
		// found.
		int count = matching(table(driver, name), null).size();
		tables(driver).remove(name);
		save(driver);
		return count;
	}

	/**
	 * ALTER TABLE t ADD column type. Returns the number of rows, which get 0 or '' in the column.
	 */
	protected static int pdbdriverParseAlter(PDBDriver driver, String sql)
	{
		SQLElement e = new SQLElement(sql);
		e.expect("alter");
		e.expect("table");
		Table t = table(driver, e.identifier());
		e.expect("add");
		// Existing rows get the new column's default value, and the return value counts only live
		// rows.
		addColumn(t, e);
		e.nextToken();
		e.end();
		save(driver);
		return matching(t, null).size();
	}

	// ---------------- SQLBooleanClauseTree

	protected static void sqlbooleanclausetreeSetParamValueInt(SQLBooleanClauseTree tree, int value)
	{
		// The integer setters store a Long and the floating point ones a Double, the same forms
		// convert produces, so compareValues can compare parameters with column values directly.
		setParam(tree, Long.valueOf(value));
	}

	protected static void sqlbooleanclausetreeSetParamValueShort(SQLBooleanClauseTree tree, short value)
	{
		setParam(tree, Long.valueOf(value));
	}

	protected static void sqlbooleanclausetreeSetParamValueLong(SQLBooleanClauseTree tree, long value)
	{
		setParam(tree, Long.valueOf(value));
	}

	protected static void sqlbooleanclausetreeSetParamValueFloat(SQLBooleanClauseTree tree, float value)
	{
		// The float is widened to double, so 0.1f is stored as 0.10000000149011612.
		setParam(tree, Double.valueOf(value));
	}

	protected static void sqlbooleanclausetreeSetParamValueDouble(SQLBooleanClauseTree tree, double value)
	{
		setParam(tree, Double.valueOf(value));
	}

	protected static void sqlbooleanclausetreeSetParamValueString(SQLBooleanClauseTree tree, String value)
	{
		setParam(tree, value);
	}

	protected static void sqlbooleanclausetreeSetOperandStringLiteral(SQLBooleanClauseTree tree, String value)
	{
		tree.operandValue = value;
	}

	protected static boolean sqlbooleanclausetreeSetOperandNumericLiteral(SQLBooleanClauseTree tree, String value)
	{
		try
		{
			// A dot alone chooses the type: "2.5" gives Double 2.5 and "25" gives Long 25, while
			// "1e3" has no dot, fails Long.valueOf and returns false.
			tree.isFloatingPointType = value.indexOf('.') >= 0;
			tree.operandValue = tree.isFloatingPointType ? (Object)Double.valueOf(value) : Long.valueOf(value);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	// ---------------- ResultSet

	protected static char[] resultsetGetChars(ResultSet resultSet, int colIndex)
	{
		// Goes through getString, so a column's decimal places apply here as well.
		return resultsetGetString(resultSet, colIndex).toCharArray();
	}

	protected static char[] resultsetGetChars(ResultSet resultSet, String colName)
	{
		return resultsetGetChars(resultSet, column(resultSet, colName));
	}

	protected static int resultsetGetInt(ResultSet resultSet, int colIndex)
	{
		// Narrowing follows Java's rules: a Double of 0.75 gives 0, and a Long beyond the int
		// range wraps.
		return number(resultSet, colIndex).intValue();
	}

	protected static int resultsetGetInt(ResultSet resultSet, String colName)
	{
		return resultsetGetInt(resultSet, column(resultSet, colName));
	}

	protected static long resultsetGetLong(ResultSet resultSet, int colIndex)
	{
		return number(resultSet, colIndex).longValue();
	}

	protected static long resultsetGetLong(ResultSet resultSet, String colName)
	{
		return resultsetGetLong(resultSet, column(resultSet, colName));
	}

	protected static short resultsetGetShort(ResultSet resultSet, int colIndex)
	{
		return number(resultSet, colIndex).shortValue();
	}

	protected static short resultsetGetShort(ResultSet resultSet, String colName)
	{
		return resultsetGetShort(resultSet, column(resultSet, colName));
	}

	protected static double resultsetGetDouble(ResultSet resultSet, int colIndex)
	{
		return number(resultSet, colIndex).doubleValue();
	}

	protected static double resultsetGetDouble(ResultSet resultSet, String colName)
	{
		return resultsetGetDouble(resultSet, column(resultSet, colName));
	}

	protected static String resultsetGetString(ResultSet resultSet, int colIndex)
	{
		// The decimals array is indexed from 0 while colIndex counts from 1.
		return text(result(resultSet), value(resultSet, colIndex), colIndex - 1);
	}

	protected static String resultsetGetString(ResultSet resultSet, String colName)
	{
		return resultsetGetString(resultSet, column(resultSet, colName));
	}

	protected static float resultsetGetFloat(ResultSet resultSet, int colIndex)
	{
		return number(resultSet, colIndex).floatValue();
	}

	protected static float resultsetGetFloat(ResultSet resultSet, String colName)
	{
		return resultsetGetFloat(resultSet, column(resultSet, colName));
	}

	protected static boolean resultsetAbsolute(ResultSet resultSet, int row)
	{
		// A negative row counts back from the last, which is -1.
		return moveTo(resultSet, row >= 0 ? row : result(resultSet).rows.length + 1 + row);
	}

	protected static boolean resultsetRelative(ResultSet resultSet, int row)
	{
		// moveTo clamps the target, so a jump far past either end stops just outside the rows.
		return moveTo(resultSet, result(resultSet).row + row);
	}

	protected static boolean resultsetFirst(ResultSet resultSet)
	{
		return moveTo(resultSet, 1);
	}

	protected static boolean resultsetLast(ResultSet resultSet)
	{
		// On an empty result this moves to 0 and returns false.
		return moveTo(resultSet, result(resultSet).rows.length);
	}

	protected static String[][] resultsetGetStrings(ResultSet resultSet, int startingRowIndex, boolean includeHeaderRow, boolean includeColumnDataType)
	{
		Result r = result(resultSet);
		int n = r.labels.length;
		int k = (includeHeaderRow ? 1 : 0) + (includeColumnDataType ? 1 : 0);
		// With 2 rows, a start of 1 and both extra rows, this makes 4 arrays; a start beyond rows
		// + 1 adds no data rows.
		String[][] strings = new String[k + Math.max(0, r.rows.length - startingRowIndex + 1)][];
		k = 0;
		if (includeHeaderRow)
			strings[k++] = (String[])r.labels.clone();
		if (includeColumnDataType)
		{
			strings[k] = new String[n];
			for (int i = 0; i < n; i++)
				strings[k][i] = TYPE_NAMES[r.types[i]].toUpperCase();
			k++;
		}
		for (int j = startingRowIndex - 1; j < r.rows.length; j++, k++)
		{
			strings[k] = new String[n];
			for (int i = 0; i < n; i++)
				strings[k][i] = text(r, r.rows[j][i], i);
		}
		return strings;
	}

	protected static boolean resultsetNext(ResultSet resultSet)
	{
		// From the last row this returns false and moves after the last; from after the last it
		// stays there.
		return moveTo(resultSet, result(resultSet).row + 1);
	}

	protected static boolean resultsetPrev(ResultSet resultSet)
	{
		return moveTo(resultSet, result(resultSet).row - 1);
	}

	protected static void resultsetBeforeFirst(ResultSet resultSet)
	{
		moveTo(resultSet, 0);
	}

	protected static void resultsetAfterLast(ResultSet resultSet)
	{
		moveTo(resultSet, result(resultSet).rows.length + 1);
	}

	protected static void resultsetClose(ResultSet resultSet)
	{
		// Every later call that reaches result throws "The result set is closed".
		resultSet.bag = null;
	}

	protected static void resultsetSetDecimalPlaces(ResultSet resultSet, int colIndex, int numberDecimalPlaces)
	{
		// Any value is stored; a negative one turns rounding off again.
		result(resultSet).decimals[colIndex - 1] = numberDecimalPlaces;
	}

	protected static int resultsetGetRow(ResultSet resultSet)
	{
		Result r = result(resultSet);
		// Both before the first row and after the last, this gives 0.
		return r.row <= r.rows.length ? r.row : 0;
	}

	protected static int resultsetGetRowCount(ResultSet resultSet)
	{
		return result(resultSet).rows.length;
	}

	// ---------------- ResultSetMetaData

	protected static int resultsetmetadataGetColumnCount(ResultSetMetaData metaData)
	{
		return result(metaData.resultSet).labels.length;
	}

	protected static int resultsetmetadataGetColumnType(ResultSetMetaData metaData, int colIndex)
	{
		// The metadata methods count columns from 1, as the ResultSet methods do.
		return result(metaData.resultSet).types[colIndex - 1];
	}

	protected static int resultsetmetadataGetColumnDisplaySize(ResultSetMetaData metaData, int colIndex)
	{
		return result(metaData.resultSet).sizes[colIndex - 1];
	}

	protected static String resultsetmetadataGetColumnLabel(ResultSetMetaData metaData, int colIndex)
	{
		return result(metaData.resultSet).labels[colIndex - 1];
	}

	// ---------------- identifier hashing

	protected static int pdbdriverIdentHashCode(String ident)
	{
		// Lower-casing first makes "Fruit" and "FRUIT" hash alike.
		return ident.toLowerCase().hashCode();
	}

	// ---------------- the engine's own helpers

	private static HashMap tables(PDBDriver driver)
	{
		return ((Database)driver.bag).tables;
	}

	private static void save(PDBDriver driver)
	{
		Database db = (Database)driver.bag;
		// The whole map is written on every change, and if the write fails the change is already
		// in memory.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(db.file)))
		{
			out.writeObject(db.tables);
		}
		catch (IOException e)
		{
			throw new PDBException("Could not write " + db.file + ": " + e);
		}
	}

	private static Table table(PDBDriver driver, String name)
	{
		// The name is lower-cased before the lookup, so any case of a stored lower-case name finds
		// it.
		Table t = (Table)tables(driver).get(name.toLowerCase());
		if (t == null)
			throw new PDBException("Unknown table: " + name);
		return t;
	}

	private static int column(Table t, String name)
	{
		// Column names in tables must match exactly, unlike result labels, which match ignoring
		// case.
		for (int i = 0; i < t.names.length; i++)
			if (t.names[i].equals(name))
				return i;
		throw new PDBException(SQLBooleanClause.errorMsgs[SQLBooleanClause.ERR_UNKNOWN_COLUMN] + ": " + name);
	}

	/**
	 * Reads "name type" and adds the column to the table; the rows it has get 0 or '' in it.
	 */
	private static void addColumn(Table t, SQLElement e)
	{
		String name = e.identifier();
		// The type name's position in TYPE_NAMES becomes the column's type code, so that array's
		// order decides the codes stored.
		int type = Arrays.asList(TYPE_NAMES).indexOf(e.identifier());
		if (type < 0)
			throw e.syntaxError();
		int size = DISPLAY_SIZES[type];
		// Only CHAR takes a size, written in parentheses, as in CHAR(12); other types take their
		// size from DISPLAY_SIZES.
		if (type == ResultSetMetaData.CHAR_TYPE)
		{
			e.expect("(");
			e.nextToken();
			if (e.tokenType != SQLElement.TOKEN_NUMBER)
				throw e.syntaxError();
			size = Integer.parseInt(e.token);
			e.expect(")");
		}
		int n = t.names.length;
		// The three arrays grow by one slot and every existing row is padded with the new column's
		// default.
		t.names = Arrays.copyOf(t.names, n + 1);
		t.names[n] = name;
		t.types = Arrays.copyOf(t.types, n + 1);
		t.types[n] = type;
		t.sizes = Arrays.copyOf(t.sizes, n + 1);
		t.sizes[n] = size;
		for (int i = 0; i < t.rows.size(); i++)
		{
			Row row = (Row)t.rows.get(i);
			row.values = Arrays.copyOf(row.values, n + 1);
			row.values[n] = defaultValue(type);
		}
	}

	/**
	 * Resolves a statement against its table: the WHERE clause's columns, the listed columns, and
	 * the types of the literal values. Returns the listed columns' indexes, or all the table's.
	 */
	private static int[] bind(Table t, SQLStatement s)
	{
		if (s.whereClause != null)
			bind(t, s.whereClause.expressionTree);
		// Uses the listed columns, else as many leading columns as there are values, else every
		// column; for example, two values with no column list fill the first two columns.
		int count = s.columnCount > 0 ? s.columnCount : s.valueCount > 0 ? s.valueCount : t.names.length;
		if (count > t.names.length)
			throw new PDBException("More values than columns in " + s.tableName);
		int[] cols = new int[count];
		for (int i = 0; i < count; i++)
		{
			cols[i] = s.columnCount > 0 ? column(t, s.columns[i]) : i;
			if (i < s.valueCount && !s.values[i].isParameter)
				convert(t.types[cols[i]], s.values[i].operandValue);
		}
		return cols;
	}

	private static void bind(Table t, SQLBooleanClauseTree tree)
	{
		if (tree.operandType == 12) // identifier
		{
			// An identifier leaf learns its column index and type here, and operand and checkTypes
			// read them later.
			tree.colIndex = column(t, tree.operandName);
			tree.valueType = t.types[tree.colIndex];
		}
		if (tree.leftTree != null)
			bind(t, tree.leftTree);
		if (tree.rightTree != null)
			bind(t, tree.rightTree);
		// Every operand type above 3 except identifiers is treated as a comparison, so the LIKE
		// codes are checked here as well.
		if (tree.operandType > 3 && tree.operandType != 12) // comparison
		{
			// Checks both orders so that "qty >= 20" and "20 <= qty" are both checked.
			checkTypes(tree.leftTree, tree.rightTree);
			checkTypes(tree.rightTree, tree.leftTree);
		}
	}

	/** A column compared with a literal must hold the literal's kind of value. */
	private static void checkTypes(SQLBooleanClauseTree column, SQLBooleanClauseTree literal)
	{
		// Only a column against a literal that is not a parameter is checked here; two columns, or
		// a column and a parameter, are checked when compareValues runs.
		if (column.operandType == 12 && literal.operandType != 12 && !literal.isParameter)
			convert(column.valueType, literal.operandValue);
	}

	private static void checkParams(SQLStatement s)
	{
		if (!s.allParamValuesDefined())
			throw new PDBException("Not all parameters of the query had their values defined");
	}

	private static void setParam(SQLBooleanClauseTree tree, Object value)
	{
		tree.operandValue = value;
		tree.isParamValueDefined = true;
	}

	/**
	 * Converts a value to a column type: a string for CHAR, else a Long or a Double.
	 */
	private static Object convert(int type, Object value)
	{
		// CHAR needs a String and every other type needs a non-String: "abc" for an INT column and
		// 5 for a CHAR column both throw.
		if ((type == ResultSetMetaData.CHAR_TYPE) != (value instanceof String))
			throw incompatibleTypes();
		if (type == ResultSetMetaData.CHAR_TYPE)
			return value;
		Number n = (Number)value;
		// Types from FLOAT_TYPE up become Double and the others Long, so 20 in a DOUBLE column
		// becomes 20.0 and 0.75 in an INT column becomes 0.
		return type >= ResultSetMetaData.FLOAT_TYPE ? (Object)Double.valueOf(n.doubleValue()) : Long.valueOf(n.longValue());
	}

	private static Object defaultValue(int type)
	{
		// Zero goes through convert, so a numeric column gets Long 0 or Double 0.0 to suit its
		// type.
		return type == ResultSetMetaData.CHAR_TYPE ? "" : convert(type, Long.valueOf(0));
	}

	private static PDBException incompatibleTypes()
	{
		return new PDBException(SQLBooleanClause.errorMsgs[SQLBooleanClause.ERR_INCOMPATIBLE_TYPES]);
	}

	/**
	 * The rows that are not deleted and that the WHERE clause, if any, accepts.
	 */
	private static ArrayList matching(Table t, SQLBooleanClause where)
	{
		ArrayList rows = new ArrayList();
		for (int i = 0; i < t.rows.size(); i++)
		{
			Row row = (Row)t.rows.get(i);
			// Rows are kept in table order and deleted ones are skipped, whatever the clause says.
			if (!row.deleted && (where == null || matches(where.expressionTree, row.values)))
				rows.add(row);
		}
		return rows;
	}

	/**
	 * Evaluates a WHERE clause's tree on a row.
	 */
	private static boolean matches(SQLBooleanClauseTree tree, Object[] values)
	{
		switch (tree.operandType)
		{
			// Both && and || short-circuit, so the right subtree may never be evaluated.
			case 1: return matches(tree.leftTree, values) && matches(tree.rightTree, values); // and
			case 2: return matches(tree.leftTree, values) || matches(tree.rightTree, values); // or
			case 3: return !matches(tree.rightTree, values); // not
			case 13: return like(operand(tree.leftTree, values), operand(tree.rightTree, values));
			case 14: return !like(operand(tree.leftTree, values), operand(tree.rightTree, values));
		}
		// Codes not listed above reach this point, where compareValues throws if a number meets a
		// string.
		int c = compareValues(operand(tree.leftTree, values), operand(tree.rightTree, values));
		switch (tree.operandType)
		{
			case 4: return c == 0;
			case 5: return c != 0;
			case 6: return c > 0;
			case 7: return c < 0;
			case 8: return c >= 0;
			// Any code not listed above is tested as c <= 0.
			default: return c <= 0;
		}
	}

	private static Object operand(SQLBooleanClauseTree leaf, Object[] values)
	{
		// An identifier leaf reads the row's value, and any other leaf gives its literal or
		// parameter value.
		return leaf.operandType == 12 ? values[leaf.colIndex] : leaf.operandValue;
	}

	/** Numbers compare as numbers and strings as strings; a number and a string do not compare. */
	private static int compareValues(Object a, Object b)
	{
		if (a instanceof String && b instanceof String)
			return ((String)a).compareTo((String)b);
		if (!(a instanceof Number && b instanceof Number))
			throw incompatibleTypes();
		// Two Longs are compared exactly; any other pair is compared as doubles, so 20 and 20.0
		// are equal.
		if (a instanceof Long && b instanceof Long)
			return Long.compare(((Long)a).longValue(), ((Long)b).longValue());
		return Double.compare(((Number)a).doubleValue(), ((Number)b).doubleValue());
	}

	/** Matches a string against a LIKE pattern, where '%' stands for any characters. */
	private static boolean like(Object value, Object pattern)
	{
		if (!(value instanceof String && pattern instanceof String))
			throw incompatibleTypes();
		// The -1 limit keeps trailing empty parts: "b%" splits to "b" and "", giving a regex that
		// matches "banana". Without it the trailing part would drop and only "b" would match.
		String[] parts = ((String)pattern).split("%", -1);
		StringBuffer regex = new StringBuffer();
		for (int i = 0; i < parts.length; i++)
			regex.append(i > 0 ? ".*" : "").append(Pattern.quote(parts[i]));
		// DOTALL lets '%' span line breaks, and matches() requires the whole value to fit the
		// pattern.
		return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher((String)value).matches();
	}

	private static Result result(ResultSet resultSet)
	{
		if (resultSet.bag == null)
			throw new PDBException("The result set is closed");
		return (Result)resultSet.bag;
	}

	private static boolean moveTo(ResultSet resultSet, int row)
	{
		Result r = result(resultSet);
		// The cursor is clamped to 0..rows + 1: with 3 rows, -5 gives 0 and 99 gives 4.
		r.row = Math.max(0, Math.min(row, r.rows.length + 1));
		return r.row >= 1 && r.row <= r.rows.length;
	}

	/** The value in a column of the row under the cursor. */
	private static Object value(ResultSet resultSet, int colIndex)
	{
		Result r = result(resultSet);
		if (r.row < 1 || r.row > r.rows.length)
			throw new PDBException("The cursor is on no row");
		// The cursor counts rows from 1 and colIndex counts columns from 1, so both shift down by
		// one.
		return r.rows[r.row - 1][colIndex - 1];
	}

	private static Number number(ResultSet resultSet, int colIndex)
	{
		Object value = value(resultSet, colIndex);
		if (!(value instanceof Number))
			throw incompatibleTypes();
		return (Number)value;
	}

	/** A value as a string, a floating point one with its column's decimal places when they are set. */
	private static String text(Result r, Object value, int col)
	{
		// With 2 places, 0.5 gives "0.50" and 0.125 gives "0.13" (HALF_UP); without places, 0.5
		// stays "0.5", and Long values are never rounded.
		if (value instanceof Double && r.decimals[col] >= 0)
			return BigDecimal.valueOf(((Double)value).doubleValue()).setScale(r.decimals[col], RoundingMode.HALF_UP).toPlainString();
		return String.valueOf(value);
	}

	/** The index, from 1, of the result column with a label. */
	private static int column(ResultSet resultSet, String label)
	{
		String[] labels = result(resultSet).labels;
		for (int i = 0; i < labels.length; i++)
			if (labels[i].equalsIgnoreCase(label))
				return i + 1;
		throw new PDBException(SQLBooleanClause.errorMsgs[SQLBooleanClause.ERR_UNKNOWN_COLUMN] + ": " + label);
	}
}
