package valdanor.ext.xplat.sql.pdb.pdbx;

/**
 * Class which represents a node of the boolean tree built for a boolean expression.
 * @see SQLBooleanClause
 */

final class SQLBooleanClauseTree
{
   /**
    * A NOT node has only a right subtree.
    */
   protected SQLBooleanClauseTree leftTree; // Not all nodes will have a left node, as when a node is 'not' relOp
   protected SQLBooleanClauseTree rightTree;
   /**
    * parent is filled in by setLeftTree and setRightTree, so a node gets a parent only once it is
    * attached.
    */
   protected SQLBooleanClauseTree parent; // If null, it is the root of the tree.
   
   protected SQLBooleanClause booleanClause;

   // Used when it is a leaf of the tree
   protected int      operandType;
   protected Object   operandValue;
   protected String   operandName;
   protected int      nameHashCode;
   protected int      valueType = -1;
   protected boolean  isFloatingPointType;
   protected int      colIndex;
   protected boolean  isParameter;
   protected boolean  isParamValueDefined;

   // Used if it is a 'LIKE' OP
   protected int      patternMatchType;
   protected String   strToMatch;
   final static int   PAT_MATCH_UNDEFINED = 0;
   final static int   PAT_MATCH_STARTS_WITH = 1;
   final static int   PAT_MATCH_ENDS_WITH = 2;
   final static int   PAT_MATCH_CONTAINS = 3;
   final static int   PAT_MATCH_ANYTHING = 4;
   /**
    * '%' matches zero or more characters in LIKE and NOT LIKE patterns.
    */
   final static char  PAT_MATCH_CHAR_ZERO_MORE = '%'; // Denotes 0 or more characters, in a like or not like.

   protected SQLBooleanClauseTree(final SQLBooleanClause booleanClause) {
      this.booleanClause = booleanClause;
   }

   /**
    * Clear a previously set parameter value 
    */
   public void clearParameterValue() {
	   // Marks the value as undefined without clearing operandValue.
	   isParamValueDefined = false;
   }

   protected void setAsOperandParameter() {
	   isParameter = true;
   }

   protected void setLeftTree(final SQLBooleanClauseTree tree) throws SQLParseException {
      // The tree must not be null, because its parent is set right away.
      leftTree = tree;
      leftTree.parent = this;
   }

   protected boolean setOperandIdentifier(final String name) {
      // Operand type 12 marks an identifier leaf.
      operandType = 12;
      operandName = name;
	  // This same hash is the fieldName2Index key and the column and alias hash of the field
	  // entry.
	  nameHashCode = NativeMethods4JDK.pdbdriverIdentHashCode(operandName);
      if (booleanClause.fieldName2Index.get(nameHashCode) < 0) { // a name not seen yet
    	  // Increment number of different fields found in the table. Check if we exceeded the table maximum.
    	  if (booleanClause.fieldsCount == SQLElement.MAX_NUM_COLUMNS) {
    		  // Maximum number of different fields referenced in the 'WHERE/HAVING' clause was reached
    		  throw new SQLParseException(SQLBooleanClause.errorMsgs[SQLBooleanClause.ERR_MAX_NUM_FIELDS_REACHED]);
    	  }
    	  final int index = booleanClause.fieldsCount;
    	  // Include a new entry in the referenced columns hashtable
    	  booleanClause.fieldName2Index.put(nameHashCode, index);
    	  // And also in a special field list for optimization
    	  final SQLResultSetField field = new SQLResultSetField();
    	  // The clause has no aliases, so the alias is the column name.
    	  field.alias = field.tableColName = operandName;
    	  field.tableColHashCode = field.aliasHashCode = nameHashCode;
    	  booleanClause.fieldList[index] = field;
    	  booleanClause.fieldsCount++;
      }
      // Always returns true; errors surface as SQLParseException.
      return true;
   }

   protected boolean setOperandNumericLiteral(final String value) {
      // Returns false for a malformed number; the caller then raises ERR_INVALID_NUMBER.
      return NativeMethods4JDK.sqlbooleanclausetreeSetOperandNumericLiteral(this,value);
   }

   protected void setOperandStringLiteral(final String value) {
	   NativeMethods4JDK.sqlbooleanclausetreeSetOperandStringLiteral(this,value);
   }

   protected void setOperandType(final int operandType) {
      this.operandType = operandType;
   }

   public void setParamValue(final double val) {
	   NativeMethods4JDK.sqlbooleanclausetreeSetParamValueDouble(this,val);
   }

   public void setParamValue(final float val) {
	   NativeMethods4JDK.sqlbooleanclausetreeSetParamValueFloat(this,val);
   }

   public void setParamValue(final int val) {
	   NativeMethods4JDK.sqlbooleanclausetreeSetParamValueInt(this,val);
   }

   public void setParamValue(final long val) {
	   NativeMethods4JDK.sqlbooleanclausetreeSetParamValueLong(this,val);
   }

   public void setParamValue(final String val) {
	   NativeMethods4JDK.sqlbooleanclausetreeSetParamValueString(this,val);
   }

   public void setParamValue(final short val) {
	   NativeMethods4JDK.sqlbooleanclausetreeSetParamValueShort(this,val);
   }

   protected void setRightTree(final SQLBooleanClauseTree tree) throws SQLParseException {
      rightTree = tree;
      rightTree.parent = this;
   }
}
