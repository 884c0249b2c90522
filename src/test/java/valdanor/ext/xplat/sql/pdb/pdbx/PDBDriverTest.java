/*
 * JUnit tests of PDBDriver against stored tables. Before each test, table t with a CHAR(10), an
 * INT and a DOUBLE column gets three rows; after it, the driver closes and TEST.pdb is deleted, so
 * every test starts from the same data. Helpers count the rows of a SELECT with a WHERE part,
 * expect a failure with an exact message, and read a parse error's position. The tests cover what
 * each statement returns, result cursors, WHERE operators and grouping, error messages, prepared
 * statements, row and record counts, and reopening.
 */
package valdanor.ext.xplat.sql.pdb.pdbx;

import static org.junit.Assert.*;

import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PDBDriverTest
{
	PDBDriver driver;

	@Before
	public void fill()
	{
		driver = PDBDriver.getInstance("TEST");
		driver.execute("CREATE TABLE t (name CHAR(10), n INT, x DOUBLE)");
		// Without a column list, the values fill name, n and x in order.
		driver.executeUpdate("INSERT INTO t VALUES ('ann', 1, 0.5)");
		// Keywords and the table name may be in any case, since identifiers are lower-cased; x is
		// left out and later reads as 0.0.
		driver.executeUpdate("insert into T (n, name) values (2, 'bob')");
		// This row has the smallest n, -3, so ORDER BY n puts it first.
		driver.executeUpdate("INSERT INTO t (name, n, x) VALUES ('carl', -3, 2.25)");
	}

	@After
	public void remove()
	{
		driver.closeAll();
		new File("TEST.pdb").delete();
	}

	int count(String where)
	{
		// An empty argument counts every row of t.
		return driver.executeQuery("SELECT * FROM t " + where).getRowCount();
	}

	RuntimeException fails(String sql, String message)
	{
		try
		{
			// A SELECT must go through executeQuery; the prefix test matches only an upper-case
			// SELECT.
			if (sql.startsWith("SELECT"))
				driver.executeQuery(sql);
			else
				driver.execute(sql);
		}
		catch (RuntimeException e)
		{
			// Errors found while running come as PDBException, parse errors as SQLParseException,
			// and both are unchecked.
			assertTrue(e instanceof PDBException || e instanceof SQLParseException);
			assertEquals(message, e.getMessage());
			return e;
		}
		// fail throws, so the return below is never reached; it only completes the method.
		fail(sql);
		return null;
	}

	int position(String sql, String message)
	{
		// The cast holds only when the failure is a parse error; a PDBException here would throw
		// ClassCastException.
		return ((SQLParseException)fails(sql, message)).position;
	}

	@Test
	public void oneDriverPerCrid()
	{
		// The same name returns the same driver, even when a table name is also passed.
		assertSame(driver, PDBDriver.getInstance("TEST", "t"));
		PDBDriver other = PDBDriver.getInstance("OTHR");
		assertNotSame(driver, other);
		// Another name gives a separate database without t.
		assertFalse(other.exists("t"));
		other.closeAll();
	}

	@Test
	public void createsTableOnce()
	{
		assertTrue(driver.exists("t"));
		fails("CREATE TABLE t (a INT)", "Table already exists: t");
		// TEXT is not a column type, so the statement fails to parse.
		fails("CREATE TABLE u (a TEXT)", "Syntatical error");
	}

	@Test
	public void updatesReturnRowsAffected()
	{
		// The rows with n equal to 1 and 2 match n > 0, so 2 rows change, and both now have name
		// 'z'.
		assertEquals(2, driver.executeUpdate("UPDATE t SET x = 9, name = 'z' WHERE n > 0"));
		assertEquals(1, driver.executeUpdate("update t set (n = 7) where name = 'carl'"));
		// This deletes the two rows renamed by the first update.
		assertEquals(2, driver.executeUpdate("DELETE FROM t WHERE name = 'z'"));
		// ALTER returns 1, and the new column reads as an empty string in the one remaining row.
		assertEquals(1, driver.executeUpdate("ALTER TABLE t ADD city CHAR(8)"));
		assertEquals("", driver.executeQuery("SELECT city FROM t").getStrings(1, false, false)[0][0]);
		// CREATE through executeUpdate returns -1, while preparedStatements gets 0 for CREATE,
		// ALTER and DROP run as prepared statements.
		assertEquals(-1, driver.executeUpdate("CREATE TABLE u (a INT)"));
		assertEquals(1, driver.executeUpdate("DROP TABLE t"));
		assertFalse(driver.exists("t"));
	}

	@Test
	public void selectsWithOrderAndAliases()
	{
		// All three n values, -3, 1 and 2, are below 5, and DESC puts n = 2 first.
		ResultSet rs = driver.executeQuery("SELECT name AS who, n FROM t WHERE n < 5 ORDER BY n DESC");
		assertEquals(3, rs.getRowCount());
		assertTrue(rs.next());
		assertEquals("bob", rs.getString("who"));
		ResultSetMetaData md = rs.getMetaData();
		assertEquals(2, md.getColumnCount());
		assertEquals("who", md.getColumnLabel(1));
		assertEquals(ResultSetMetaData.CHAR_TYPE, md.getColumnType(1));
		// CHAR(10) reports a display size of 10.
		assertEquals(10, md.getColumnDisplaySize(1));
		assertEquals(ResultSetMetaData.INT_TYPE, md.getColumnType(2));
		// The names all differ, so n never decides the order; the third row's name sorts highest
		// and comes first.
		rs = driver.executeQuery("select * from t order by name desc, n");
		assertTrue(rs.first());
		assertEquals("carl", rs.getString(1));
	}

	@Test
	public void readsAResult()
	{
		// Ordered by n, the rows are n = -3, 1 and 2.
		ResultSet rs = driver.executeQuery("SELECT * FROM t ORDER BY n");
		// Before any move, getRow gives 0.
		assertEquals(0, rs.getRow());
		assertTrue(rs.last());
		assertEquals(3, rs.getRow());
		// Row 3 is n = 2; column 2 reads as 2 through int, long and short, and "N" shows that name
		// matching ignores case.
		assertEquals(2, rs.getInt(2));
		assertEquals(2L, rs.getLong("n"));
		assertEquals(2, rs.getShort("N"));
		// x was never set for this row, so it reads as 0.0.
		assertEquals(0.0, rs.getDouble("x"), 0);
		assertTrue(rs.prev());
		assertEquals(0.5f, rs.getFloat(3), 0);
		assertEquals("ann", new String(rs.getChars("name")));
		// -3 counts back from the last of three rows and lands on row 1, where n = -3.
		assertTrue(rs.absolute(-3));
		assertEquals(-3, rs.getInt(2));
		// Row 1 plus 2 is row 3, the last; one more step goes past it, returns false, and the row
		// number becomes 0.
		assertTrue(rs.relative(2));
		assertFalse(rs.relative(1));
		assertEquals(0, rs.getRow());
		rs.beforeFirst();
		assertTrue(rs.next());
		// From after the last row, next fails but prev lands on the last row.
		rs.afterLast();
		assertFalse(rs.next());
		assertTrue(rs.prev());
		// One decimal place for x, so the 0 in the last row reads "0.0" below.
		rs.setDecimalPlaces(3, 1);
		// Starting at row 2 with both extra rows gives the labels, the type names, then rows 2 and
		// 3: four arrays.
		String[][] s = rs.getStrings(2, true, true);
		assertArrayEquals(new String[] {"name", "n", "x"}, s[0]);
		assertArrayEquals(new String[] {"CHAR", "INT", "DOUBLE"}, s[1]);
		assertArrayEquals(new String[] {"ann", "1", "0.5"}, s[2]);
		assertArrayEquals(new String[] {"bob", "2", "0.0"}, s[3]);
		assertEquals(4, s.length);
	}

	@Test
	public void resultErrors()
	{
		// Nothing moves the cursor, so it is still before the first row.
		ResultSet rs = driver.executeQuery("SELECT * FROM t");
		try
		{
			rs.getInt(2);
			fail();
		}
		catch (PDBException e)
		{
			assertEquals("The cursor is on no row", e.getMessage());
		}
		rs.next();
		try
		{
			rs.getInt("nope");
			fail();
		}
		catch (PDBException e)
		{
			assertEquals("Unknown column: nope", e.getMessage());
		}
		// After close, even moving the cursor throws.
		rs.close();
		try
		{
			rs.next();
			fail();
		}
		catch (PDBException e)
		{
			assertEquals("The result set is closed", e.getMessage());
		}
	}

	@Test
	public void relationalOperators()
	{
		// With n values -3, 1 and 2, "= 2" matches one row, and both spellings of not-equal match
		// two.
		assertEquals(1, count("WHERE n = 2"));
		assertEquals(2, count("WHERE n <> 2"));
		assertEquals(2, count("WHERE n != 2"));
		assertEquals(1, count("WHERE n < 1"));
		assertEquals(1, count("WHERE n > 1"));
		// "<= 1" matches -3 and 1, and ">= 1" matches 1 and 2.
		assertEquals(2, count("WHERE n <= 1"));
		assertEquals(2, count("WHERE n >= 1"));
		// The literal may stand on the left of the operator.
		assertEquals(1, count("WHERE 2 = n"));
		// Strings compare in character order, so only one name sorts after 'bob'.
		assertEquals(1, count("WHERE name > 'bob'"));
		// The sign is read as part of the number, so "-3" matches the row where n is -3.
		assertEquals(1, count("WHERE n = -3"));
		// Only the x value 2.25 exceeds 2.2.
		assertEquals(1, count("WHERE x > 2.2"));
	}

	@Test
	public void likePatterns()
	{
		// '%' matches any run of characters, even an empty one, so '%' alone matches all three
		// rows, and a pattern without '%' must match the whole name.
		assertEquals(1, count("WHERE name LIKE 'an%'"));
		assertEquals(2, count("WHERE name LIKE '%b' OR name LIKE '%l'"));
		// Two of the three names contain an 'a'.
		assertEquals(2, count("WHERE name LIKE '%a%'"));
		assertEquals(3, count("WHERE name LIKE '%'"));
		assertEquals(1, count("WHERE name LIKE 'bob'"));
		assertEquals(2, count("WHERE name NOT LIKE 'b%'"));
	}

	@Test
	public void booleanOperators()
	{
		assertEquals(1, count("WHERE n > 0 AND name = 'bob'"));
		assertEquals(2, count("where n = 1 or n = 2"));
		assertEquals(2, count("WHERE NOT n = 2"));
		// AND and OR group to the right, and NOT takes the whole rest.
		assertEquals(1, count("WHERE n = 1 AND n = 2 OR n = 1"));
		// No row has n = 7, and the parenthesised part never holds.
		assertEquals(0, count("WHERE (n = 1 AND n = 2) OR n = 7"));
		// The rows with n equal to 1 and 2 have x 0.5 and 0.0, both below 1.
		assertEquals(2, count("WHERE (n = 1 OR n = 2) AND (x < 1)"));
		// NOT covers the rest, NOT (n = 2 OR n = 1), so only the row with n = -3 is left.
		assertEquals(1, count("WHERE NOT n = 2 OR n = 1"));
	}

	@Test
	public void eachColumnListedOnce()
	{
		// n and x each appear twice but fieldList holds each column once, and the two '?' marks
		// give two parameters.
		SQLBooleanClause clause = new SQLBooleanClause("where n = 1 and x = 2 or x = ? and n = ?");
		clause.compile();
		assertEquals(2, clause.fieldList.length);
		assertEquals(2, clause.paramList.length);
	}

	@Test
	public void malformedClauses()
	{
		// Positions are counted from the start of the WHERE clause.
		assertEquals(17, position("SELECT * FROM t WHERE name = 'ann", "Missing literal closing character"));
		// "WHERE n " is 8 characters, so the error points at the 5.
		assertEquals(8, position("SELECT * FROM t WHERE n 5", "Relational operator expected"));
		// The word "and" starts 10 characters after the W.
		assertEquals(10, position("SELECT * FROM t WHERE n = and n = 1", "Identifier or literal expected"));
		fails("SELECT * FROM t WHERE (n = 1", "Missing closing parenthesis");
		fails("SELECT * FROM t WHERE n = 1 n", "Boolean operator or end of expression expected");
		// Unknown tables and columns are found when the statement runs, and they raise
		// PDBException.
		fails("SELECT * FROM nope", "Unknown table: nope");
		fails("SELECT * FROM t WHERE nope = 1", "Unknown column: nope");
		// A CHAR column compared with a number, an INT column compared with a string, and a number
		// inserted into CHAR are all rejected.
		fails("SELECT * FROM t WHERE name = 1", "Incompatible types");
		fails("SELECT * FROM t WHERE n = 'a'", "Incompatible types");
		fails("INSERT INTO t (name) VALUES (1)", "Incompatible types");
		fails("INSERT INTO t VALUES ('a', 1, 2, 3)", "More values than columns in t");
	}

	@Test
	public void preparedStatements()
	{
		// The '?' marks are numbered from 0, while result columns count from 1.
		PreparedStatement insert = driver.prepareStatement("INSERT INTO t (name, n) VALUES (?, ?)");
		insert.setString(0, "dan");
		insert.setInt(1, 4);
		assertEquals(1, insert.executeUpdate());
		// The statement runs again with new values, without clearing the old ones first.
		insert.setString(0, "eve");
		// setLong works for the INT column n.
		insert.setLong(1, 5);
		assertEquals(1, insert.executeUpdate());
		// The SET mark is number 0 and the WHERE marks are 1 and 2, in the order they appear in
		// the text.
		PreparedStatement update = driver.prepareStatement("UPDATE t SET x = ? WHERE n >= ? AND name <> ?");
		update.setDouble(0, 7.5);
		update.setInt(1, 4);
		update.setString(2, "eve");
		// n >= 4 matches both new rows, and the name test excludes one of them.
		assertEquals(1, update.executeUpdate());
		PreparedStatement select = driver.prepareStatement("SELECT name FROM t WHERE x = ?");
		select.setDouble(0, 7.5);
		ResultSet rs = select.executeQuery();
		assertTrue(rs.next());
		assertEquals("dan", rs.getString(1));
		// clearParameters leaves the mark without a value, so running the query again throws
		// before any row is read.
		select.clearParameters();
		try
		{
			select.executeQuery();
			fail();
		}
		catch (PDBException e)
		{
			assertEquals("Not all parameters of the query had their values defined", e.getMessage());
		}
		try
		{
			// A SELECT refuses executeUpdate, and an UPDATE refuses executeQuery.
			select.executeUpdate();
			fail();
		}
		catch (PDBException e)
		{
			assertEquals("Query does not perform updates in the database", e.getMessage());
		}
		try
		{
			update.executeQuery();
			fail();
		}
		catch (PDBException e)
		{
			assertEquals("Query does not return result set", e.getMessage());
		}
		PreparedStatement delete = driver.prepareStatement("DELETE FROM t WHERE name = ?");
		delete.setString(0, "dan");
		assertEquals(1, delete.executeUpdate());
		// CREATE, ALTER and DROP run as prepared statements return 0.
		assertEquals(0, driver.prepareStatement("CREATE TABLE u (a SHORT)").executeUpdate());
		assertEquals(0, driver.prepareStatement("ALTER TABLE u ADD b LONG").executeUpdate());
		assertEquals(0, driver.prepareStatement("DROP TABLE u").executeUpdate());
		assertFalse(driver.exists("u"));
	}

	@Test
	public void tableFacts()
	{
		// After three inserts the current row id is 3.
		assertEquals(3, driver.getCurrentRowId("t"));
		driver.executeUpdate("UPDATE t SET n = 0 WHERE name = 'ann'");
		// After the update of the first row it reads 1, so the value follows the last row written,
		// not only the last row inserted.
		assertEquals(1, driver.getCurrentRowId("t"));
		driver.executeUpdate("DELETE FROM t WHERE name = 'bob'");
		// The deleted row no longer counts as a row but still counts as a record.
		assertEquals(2, driver.getRowCount("t"));
		assertEquals(3, driver.getRecordCount("t"));
		// As the asserts show, purge returns 2, after which getRowCount gives 0 and getRecordCount
		// still gives 3.
		assertEquals(2, driver.purge("t"));
		assertEquals(0, driver.getRowCount("t"));
		assertEquals(3, driver.getRecordCount("t"));
		driver.executeUpdate("INSERT INTO t (n) VALUES (8)");
		// The next insert gets id 4, one past the three records.
		assertEquals(4, driver.getCurrentRowId("t"));
		// An unknown table gives -1 rather than throwing.
		assertEquals(-1, driver.getRowCount("nope"));
	}

	@Test
	public void reopenSeesTablesAndRows()
	{
		// The deleted row is still counted as a record after reopening, and the other rows survive
		// closeAll.
		driver.executeUpdate("DELETE FROM t WHERE n = 1");
		driver.closeAll();
		driver = PDBDriver.getInstance("TEST");
		assertEquals(2, driver.getRowCount("t"));
		assertEquals(3, driver.getRecordCount("t"));
		ResultSet rs = driver.executeQuery("SELECT * FROM t WHERE x = 2.25");
		assertTrue(rs.next());
		assertEquals("carl", rs.getString("name"));
	}
}
