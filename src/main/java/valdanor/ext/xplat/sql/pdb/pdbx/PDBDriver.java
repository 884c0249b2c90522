package valdanor.ext.xplat.sql.pdb.pdbx;

import waba.sys.Vm;
import waba.util.Hashtable;

/**
 * This class is the driver for XPlatSqlPdb. Obtain an instance with getInstance() for the
 * <i>CreatorID</i> (CRID) of the application, and use it to execute SQL commands.
 */
public final class PDBDriver
{
	protected Object bag;
	private String appCrid;
	private static boolean driverLoaded;
	public static final String versionStr = "2.0";
	
	/**
	 * The hashtable which stores instances for each file registered. It maps instances key/values:<br>
	 * CRID=&gt;PDBDriver object.
	 */
	private static Hashtable htDrivers = new Hashtable(10);

	/**
	 * Creates a new instance of PDBDriver - note the constructor is private because
	 * you don't have to directly create an instance of PDBDriver. Instead, use getInstance().
	 *
	 * @param appCrid the <i>CreatorID</i> of the application.
	 * @param startingTablesClassList the parameters passed to the native driver creation.
	 */ 
	private PDBDriver(String appCrid, String startingTablesClassList)
	{
		// appCrid reaches native code only as this argument. The field this.appCrid is still null
		// here and is set afterwards by getInstance.
		NativeMethods4JDK.pdbdriverCreate(this, appCrid, startingTablesClassList);
	}
	
	/**
	 * Closes all the tables in this instance's file and removes this instance from the
	 * registered instances.
	 */
	public void closeAll()
	{
		NativeMethods4JDK.pdbdriverCloseAll(this);
		// Because the cache entry is removed, the next getInstance for this CRID builds a new
		// driver.
		htDrivers.remove(appCrid);
	}

	/**
	 * Executes a general SQL statement.
	 * @param sql The SQL statement to be executed - must contain only one statement.
	 */ 
	public void execute(String sql)
	{
		NativeMethods4JDK.pdbdriverExecute(this, sql);
	}
	
	/**
	 * Execute a SQL SELECT statement and returns the resulting ResultSet.
	 *
	 * @param sql The SQL expression to be executed
	 * @return the result set of the query
	 */
	public ResultSet executeQuery(String sql)
	{
		return NativeMethods4JDK.pdbdriverExecuteQuery(this, new SQLSelectStatement(sql));
	}

	/**
	 * Automatically route a generic SQL statement to the appropriate statement type which can be:
	 * Insert, Update, Delete, Drop or Alter.
	 * @return the value returned by the statement, or -1 if the statement type is not recognized.
	*/

	public int executeUpdate(String sql)
	{
		// Dispatches on the hash of the first identifier in the SQL text, with each case named by
		// its trailing comment. Any other leading word, create included, returns -1 without
		// reaching native code.
		switch (SQLElement.getNextIdentifierHash(sql))
		{
			case -1183792455: return NativeMethods4JDK.pdbdriverParseInsert(this, new SQLInsertStatement(sql)); // insert
			case -838846263: return NativeMethods4JDK.pdbdriverParseUpdate(this, new SQLUpdateStatement(sql)); // update
			case -1335458389: return NativeMethods4JDK.pdbdriverParseDelete(this, new SQLDeleteStatement(sql)); // delete
			case 3092207: return NativeMethods4JDK.pdbdriverParseDrop(this, sql); // drop
			case 92913686 : return NativeMethods4JDK.pdbdriverParseAlter(this, sql); // alter
		}
		return -1;
	}

	/**
	 * Check if a particular table exists in this driver's file. 
	 * @param tableName the table name you want to check
	 * @return true if the table exists; false otherwise.
	 */
	public boolean exists(String tableName)
	{
		// Relies on getRowCount turning a PDBException into -1. An empty table counts 0 and still
		// exists.
		return getRowCount(tableName) >= 0;
	}	
	
	/**
	 * Find the id of the row which is currently set. 
	 * @param tableName the name of the table
	 * @return the id of the row which is currently set
	 */
	public int getCurrentRowId(String tableName)
	{
		return NativeMethods4JDK.pdbdriverGetCurrentRowId(this, tableName);
	}

	/**
	 * Gets an instance of a PDBDriver for the supplied app CRID.
	 * @param appCrid the application CRID (creatorID).
     * @return an instance of the PDBDriver class for the specified CRID, creating one if it is not already
     * present in the system.
	 */
	public static PDBDriver getInstance(String appCrid)
	{
		return getInstance(appCrid, null);
	}
	
	/**
	 * Gets an instance of a PDBDriver for the supplied app CRID.
	 * @param appCrid the application CRID (creatorID).
	 * @param startingTablesClassList the parameters passed to the native driver creation.
	 * @return an instance of the PDBDriver class for the specified CRID, creating one if it is not
     * already present in the system.
	 */
	public static PDBDriver getInstance(String appCrid, String startingTablesClassList)
	{
        // The native library is attached only once. A failed attach throws here, before any driver
        // is created or cached.
        if (!driverLoaded)
        {
           driverLoaded = Vm.attachNativeLibrary("XPlatSqlPdb");
           if(!driverLoaded)
              throw new RuntimeException("Could not find native methods implementation for PDBDriver. Please install XPlatSqlPdb.dll/prc file");
        }
		// There is one driver per CRID. startingTablesClassList is used only when the first
		// instance for a CRID is created and is ignored afterwards.
		PDBDriver driver = (PDBDriver)htDrivers.get(appCrid);
		if (driver == null)
		{
			htDrivers.put(appCrid, driver = new PDBDriver(appCrid, startingTablesClassList));
			// closeAll needs this value to remove the instance from htDrivers.
			driver.appCrid = appCrid;
		}
		return driver;
	}
	
	/**
	 * Returns the total count of the records stored for the given table.
	 * @param tableName the name of the table
	 * @return the total count of records stored for the table.
	 */
	public int getRecordCount(String tableName)
	{
		return NativeMethods4JDK.pdbdriverGetRecordCount(this, tableName);
	}
	
	/**
	 * Return the total number of rows present in the given table.
	 * @return the number of rows, or -1 if a PDBException occurs.
	 */ 
	public int getRowCount(String tableName)
	{
		// Only PDBException is mapped to -1, and exists depends on that value.
		try
		{
			return NativeMethods4JDK.pdbdriverGetRowCount(this, tableName);
		}
		catch (PDBException exc)
		{
			return -1;
		}
	}

	/**
	 * Creates a prepared statement object which can have its parameter changed and re-run later.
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
	 * @return a prepared statement object ready for to have parameters 
	 */
	public PreparedStatement prepareStatement(String query)
	{
		// prepare may throw SQLParseException, in which case no statement object is returned.
		PreparedStatement ps = new PreparedStatement(this);
		ps.prepare(query);
		return ps;
	}

   
   
   /**
    * Sets all the rows in a data table to deleted state.
    *
    * @param tableName The name of the table you want to purge.
    * @return the number of records affected
    */
   public int purge(String tableName)
   {
	   return NativeMethods4JDK.pdbdriverPurge(this, tableName);
   }

}
