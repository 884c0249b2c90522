package valdanor.ext.xplat.sql.pdb.pdbx;

import waba.sys.Vm;
import waba.util.IntHashtable;

/**
 * This class represents a boolean expression to be used in a ResultSet. <P>
 * It corresponds to the 'WHERE' or 'HAVING' clauses of an SQL statement.<br>
 * The syntax used for accepted languages is simple.<br>
 * It is in the form:<pre>
 *   [WHERE | HAVING] &lt;expression&gt; </pre>
 * The expression is composed of the following parts:
 * <ul>
 * <li><b>(</b> <em>expression</em> <b>)</b><br>
 *  In which <em>expression</em> is one of the kind described in this list.</li>
 * <li><em>identifier</em> <em>binary_op</em> <em>string_or_numeric_literal</em><br>
 * Where: <em>binary_op</em> may be one of '=', '<span>!=</span>', '<span>&lt;&gt;</span>', '&lt;', '&gt;', '&lt;=' or '&gt;='.<br>
 * <em>string_or_numeric_literal</em> may be a literal string (enclosed in single quotes), a
 * literal numeric value or a parameter ('?').</li>
 * <li><em>string_or_numeric_literal</em> <em>binary_op</em> <em>identifier</em></li>
 * <li><em>identifier</em> [NOT] '<span>LIKE</span>' <em>string_or_numeric_literal</em></li>
 * <li><b>NOT</b> <em>expression</em></li>
 * <li><em>expression</em> <b>AND</b> <em>expression</em></li>
 * <li><em>expression</em> <b>OR</b> <em>expression</em></li>
 * </ul>
 * You can have nested parenthesis in an expression, as long as each '(' is closed by a ')'.<br>
 * All tokens and reserved words are case insensitive, as standard SQL (except for string literals, which keep their case).<br>
 * You can have more than one occurrence of the same identifier inside an expression.<br>
 * All referenced columns names are put in a field list one single time when the expression is compiled.
 * Their names hashcodes (ints) are put in a hashtable for faster access.<br>
 * If the boolean expression is incorrectly formed, a {@code SQLParseException} will be thrown.
 */

final class SQLBooleanClause {
         
	protected SQLBooleanClauseTree expressionTree;
	protected Object resultSet;
    protected IntHashtable names2Index;
    protected int [] colTypes;
    /**
     * These arrays are sized for the maximum while parsing; compile() replaces them with arrays
     * cut to the used counts.
     */
    protected SQLResultSetField []fieldList = new SQLResultSetField[SQLElement.MAX_NUM_COLUMNS];
    protected int fieldsCount;
    /**
     * Maps an identifier hash to its index in fieldList, so each column appears there once however
     * often it is referenced.
     */
    protected IntHashtable fieldName2Index = new IntHashtable(SQLElement.MAX_NUM_COLUMNS);
    protected SQLBooleanClauseTree []paramList = new SQLBooleanClauseTree[SQLElement.MAX_NUM_PARAMS];
    protected int paramCount;
   
    /**
     * Sizes the three parallel appliedIndexes arrays; slots 0 to appliedIndexesCount-1 describe
     * the same entry across all three.
     */
    protected int MAX_NUM_INDEXES_APPLIED = 32;
    protected int [] appliedIndexesCols = new int[MAX_NUM_INDEXES_APPLIED];
    protected SQLBooleanClauseTree[] appliedIndexesValueTree = new SQLBooleanClauseTree[MAX_NUM_INDEXES_APPLIED];
    protected int [] appliedIndexesRelOps = new int[MAX_NUM_INDEXES_APPLIED];
    protected int appliedIndexesCount;
    protected int appliedIndexesBooleanOp;

    protected boolean isWhereClause;
    
    private String expression;
	private int lengthExp;
	/**
	 * Index of the next unread character of expression.
	 */
	private int posParser;
	private String curToken;
	private int curTokenType = TOK_NONE;
	private int curError = ERR_NO_ERROR;
	private int posError;

	private static final int TOK_NONE = 0;
	private static final int TOK_END = 1;
	private static final int TOK_BOOLEAN_OP = 2;
	private static final int TOK_RELATIONAL_OP = 3;
	private static final int TOK_STRING_LITERAL = 4;
	private static final int TOK_OPEN_PARENTHESIS = 5;
	private static final int TOK_CLOSE_PARENTHESIS = 6;
	private static final int TOK_IDENTIFIER = 7;
	private static final int TOK_NEGATE_OP = 8;
	private static final int TOK_PATTERN_MATCH_OP = 9;
	private static final int TOK_NUMERIC_LITERAL = 10;
	private static final int TOK_PARAMETER = 11;
	private static final int INITIAL_TOKEN_SIZE = 32;

	protected static final int ERR_NO_ERROR = 0;
	protected static final int ERR_MISSING_CLOSE_LITERAL = 1;
	protected static final int ERR_INVALID_NUMBER = 2;
	protected static final int ERR_INVALID_TOKEN = 3;
	protected static final int ERR_INVALID_CHAR = 4;
	protected static final int ERR_UNEXPECTED_END = 5;
	protected static final int ERR_SYNTATICAL_ERROR = 6;
	protected static final int ERR_MISSING_CLOSE_PARENTHESIS = 7;
	protected static final int ERR_RELATIONAL_OP_EXPECTED = 8;
	protected static final int ERR_IDENT_LITERAL_EXPECTED = 9;
	protected static final int ERR_BOOLOP_END_EXPECTED = 10;
	protected static final int ERR_PATTERN_MATCH_OP_EXPECTED = 11;
	protected static final int ERR_WHERE_HAVING_EXPECTED = 12;
	protected static final int ERR_HAVING_FOLLOWED_GROUP_BY = 13;
	protected static final int ERR_MAX_NUM_FIELDS_REACHED = 14;
	protected static final int ERR_MAX_NUM_PARAMS_REACHED = 15;
	protected static final int ERR_INCOMPATIBLE_TYPES = 16;
	protected static final int ERR_UNKNOWN_COLUMN = 17;

	protected static final int TOTAL_ERRORS = ERR_UNKNOWN_COLUMN+1;

    protected static final String[] errorMsgs = new String[TOTAL_ERRORS];
    
    /**
     * Class initialization: list pre-defined error constants.
     */
    static {
    	errorMsgs[ERR_NO_ERROR] = "No error";
    	errorMsgs[ERR_MISSING_CLOSE_LITERAL] = "Missing literal closing character";
    	errorMsgs[ERR_INVALID_CHAR] =  "Invalid character";
    	errorMsgs[ERR_INVALID_NUMBER] = "Invalid number";
    	errorMsgs[ERR_INVALID_TOKEN] = "Invalid token";
    	errorMsgs[ERR_UNEXPECTED_END] = "Unexpected end of expression";
    	errorMsgs[ERR_SYNTATICAL_ERROR] = "Syntatical error";
    	errorMsgs[ERR_MISSING_CLOSE_PARENTHESIS] = "Missing closing parenthesis";
    	errorMsgs[ERR_RELATIONAL_OP_EXPECTED] = "Relational operator expected";
    	errorMsgs[ERR_PATTERN_MATCH_OP_EXPECTED] = "Pattern matching operator expected";
    	errorMsgs[ERR_BOOLOP_END_EXPECTED] = "Boolean operator or end of expression expected";
    	errorMsgs[ERR_WHERE_HAVING_EXPECTED] = "'WHERE' or 'HAVING' keyword expected";
    	errorMsgs[ERR_IDENT_LITERAL_EXPECTED] = "Identifier or literal expected";
    	errorMsgs[ERR_INCOMPATIBLE_TYPES] = "Incompatible types";
    	errorMsgs[ERR_HAVING_FOLLOWED_GROUP_BY] = "A 'HAVING' clause can not be followed by a 'GROUP BY' clause";
    	errorMsgs[ERR_UNKNOWN_COLUMN] = "Unknown column";
    	errorMsgs[ERR_MAX_NUM_FIELDS_REACHED] = "Maximum number of different fields referenced in the 'WHERE/HAVING' clause was reached";
    	errorMsgs[ERR_MAX_NUM_PARAMS_REACHED] = "Maximum number of paramList in the 'WHERE/HAVING' clause was reached";
    }


    /** Holds the operator type for each listed operator name. */
	private static IntHashtable ihtOperators;
    
	static {
    	ihtOperators = new IntHashtable(20);
		ihtOperators.put("and".hashCode(), 1);
    	ihtOperators.put("or".hashCode(), 2);
    	ihtOperators.put("=".hashCode(), 4);
    	ihtOperators.put("<>".hashCode(), 5);
    	ihtOperators.put("!=".hashCode(), 5); // same as above!
    	ihtOperators.put(">".hashCode(), 6);
    	ihtOperators.put("<".hashCode(), 7);
    	ihtOperators.put(">=".hashCode(), 8);
    	ihtOperators.put("<=".hashCode(), 9);
	}
	

	/**
	 * Constructor of the class.
	 * 
	 * @param exp the boolean expression to compile. It should contain the 'WHERE' or 'HAVING' clauses.
	 */
	protected SQLBooleanClause(final String exp) {
		expression = exp;
		lengthExp = exp.length();
	}


    /**
     * Compiles the expression given in the constructor.
     * <p>
     * If an error is found in the expression parsing, a {@link SQLParseException} will
     * be thrown, with specific information about the error.
     *
     * @returns the number of characters read from the given expression.
     * @throws SQLParseException if an error is found while compiling the expression.
     */
	public int compile() throws SQLParseException {
		curToken = getNextToken();
		// Tokens are lowered before they are returned, so "WHERE" and "Having" match here. An
		// empty or blank expression yields "" and fails the check below.
		isWhereClause = curToken.equals("where");
		final boolean isHavingClause = curToken.equals("having");
		if (!isWhereClause && !isHavingClause) {
			// expected 'WHERE' or 'HAVING'
    	    throwParseException(ERR_WHERE_HAVING_EXPECTED);
    	} 

		// Parsing fills fieldList and paramList as side effects. They are trimmed to their counts
		// only afterwards, so afterwards their length equals fieldsCount and paramCount.
		expressionTree = parseExpression();
		
		// Populate the fieldList array with the field list compact size 
		final SQLResultSetField [] compactFieldList = new SQLResultSetField[fieldsCount];

	    Vm.copyArray(fieldList,0, compactFieldList,0, fieldsCount);

	    fieldList = compactFieldList;
	    
		// Populate the paramList array with the param list compact size 
		final SQLBooleanClauseTree [] compactParamList = new SQLBooleanClauseTree[paramCount];

	    Vm.copyArray(paramList, 0, compactParamList, 0, paramCount);

	    paramList = compactParamList;
    	// This counts every character consumed, including a closing 'GROUP' or 'ORDER' keyword.
    	// For "where a = 1 order by a" it returns 17, the index just past "order".
    	return posParser;
	}

	/**
	 * Returns the expression tree built to match this expression.
	 * 
	 * @return the expression tree
	 */
	public SQLBooleanClauseTree expressionTree() {
		return expressionTree;
	}

	/**
	 * Returns the next token being analyzed in the specified expression. Also assigns the type of the token (token will
	 * be one of the constants listed above).
	 * <p>
	 * It will disregard any whitespace chars before meaningful chars.
	 * 
	 * @return the next token.
	 * @throws SQLParseException if an error is encountered
	 */
	private String getNextToken() throws SQLParseException {
		final StringBuffer token = new StringBuffer(INITIAL_TOKEN_SIZE);
		// Disregard any initial spaces
		while (posParser < lengthExp && 
				(SQLElement.charType[(byte) expression.charAt(posParser)] == 1)) {
			posParser++;
		}
		// If only whitespace or nothing is left, the token is "" with type TOK_END.
		if (posParser >= lengthExp) {
			curTokenType = TOK_END;
			return "";	
		}
		// Get first character
		char curChar = expression.charAt(posParser);
		// Lower-case the first character
		if (curChar >= 'A' && curChar <= 'Z') {
			// ASCII upper-case letters are 32 above their lower-case forms: 'A' (65) becomes 'a'
			// (97).
			curChar += 32;
		}
		token.append(curChar);
		posParser++;
		
		// charType holds bit flags per character. Exactly 1 means whitespace, 2 starts an
		// identifier, 4 continues one, 8 starts a number, 0x10 continues one, and exactly 64 is an
		// operator character.
		if ((SQLElement.charType[(byte) curChar] & 2) != 0) { // starts with an identifier char
	    	// Walk through next chars, while it is an identifier 
			while (posParser < lengthExp) {
				curChar = expression.charAt(posParser);
				if ((SQLElement.charType[(byte) curChar] & 4) == 0) { // Not an identifier
					break;
				}
				// Hey, as it's not a string literal...
				if (curChar >= 'A' && curChar <= 'Z') {
					curChar += 32;
				}
				token.append(curChar);
				posParser++;
			}

    		final String loweredToken = token.toString(); 
			// Decides the exact token type
			switch (loweredToken.hashCode()) {
				case 3555 /*or*/:
				case 96727 /*and*/:
				    curTokenType = TOK_BOOLEAN_OP;
				    break;
				case 109267 /*not*/:
				    	curTokenType = TOK_NEGATE_OP;
				    break;
				case 3321751 /*like*/: 
			    	curTokenType = TOK_PATTERN_MATCH_OP;
			    	break;
				case 98629247 /*group*/:
					// isWhereClause must already be set by compile() before the first token after
					// WHERE or HAVING is read, or this check misreads a WHERE clause.
					if (!isWhereClause) {
						// A 'HAVING' clause can not be followed by a 'GROUP BY' clause
				    	throwParseException(ERR_HAVING_FOLLOWED_GROUP_BY);
					}
					// Deliberately falls through: a 'GROUP BY' after a 'WHERE' clause ends the expression.
				case 106006350 /*order*/:
				    // 'GROUP' or 'ORDER' closes this clause as if the input had ended, leaving
				    // posParser just past the keyword.
				    curTokenType = TOK_END;
				    break;
				default:
			    	curTokenType = TOK_IDENTIFIER;
			    	break;
			}
			return loweredToken;
		} else if ((SQLElement.charType[(byte) curChar] & 8) != 0 || curChar == '-' || curChar == '+') { // numeric char or '-' or '+'
	    	// Any possibility of token to be a numeric literal?
	    	if (curChar == '-' || curChar == '+') {
				// The sign is already in the token.
				// Skip whitespace chars
				while (posParser < lengthExp && (SQLElement.charType[(byte) expression.charAt(posParser)] == 1)) {
					posParser++;
				}
				if (posParser >= lengthExp) {
		    		// Expected digits. Found end of expression.
		    		throwParseException(ERR_INVALID_NUMBER);
				}
		    	curChar = expression.charAt(posParser);
		    	if ((SQLElement.charType[(byte) curChar] & 0x10) == 0) {
		    		// Invalid numeric literal
		    		throwParseException(ERR_INVALID_NUMBER);
		    	}
				token.append(curChar);
		    	posParser++;
	    	}
	    	
	    	// Walk through next chars, while it is a numeric value
			while (posParser < lengthExp) {
				curChar = expression.charAt(posParser);
				if ((SQLElement.charType[(byte) curChar] & 0x10) == 0) { // Not numeric
					break;
				}
				token.append(curChar);
				posParser++;
			}
	
	    	curTokenType = TOK_NUMERIC_LITERAL;
		} else if (curChar == '(') {
	    	curTokenType = TOK_OPEN_PARENTHESIS;
		} else if (curChar == ')') {
	    	curTokenType = TOK_CLOSE_PARENTHESIS;
		} else if (curChar == '?') {
	    	curTokenType = TOK_PARAMETER;
		} else if (curChar == '\'') {
			// String literal
	    	curTokenType = TOK_STRING_LITERAL;
	    	// Discard single quote char in the TokenBuffer
	    	token.delete(0, 1);
	    	boolean delimiterFound = false;
			// There is no escape: the first quote that follows ends the literal.
			while (posParser < lengthExp) {
				curChar = expression.charAt(posParser);
	    		posParser++;
	    		if (curChar == '\'') { // End of String
	    			delimiterFound = true;
	    			break;
	    		}
	    		token.append(curChar);
			}
	    	if (!delimiterFound) { // Missing close literal
	    		// When no quote is found, posParser equals lengthExp here.
	    		throwParseException(ERR_MISSING_CLOSE_LITERAL, posParser);
	    	}
		} else if (SQLElement.charType[(byte) curChar] == 64){ // Known operator
	    	curTokenType = TOK_RELATIONAL_OP;
	    	if (posParser < lengthExp) {
				char nextChar = expression.charAt(posParser);
	    		switch (curChar) {
				    case '!':
				        // Check if next char is an '='
				        if (nextChar == '=') {
							token.append(nextChar);
				        	posParser++;
				        	if (posParser < lengthExp) {
								nextChar = expression.charAt(posParser);
				        	} else {
								// At the end of input a blank stands in for the next character, so
								// the check below treats the end like whitespace and the missing
								// operand is reported by the parser instead.
								nextChar = ' ';
				        	}
				        } else {
					    	// A lone '!' is never an operator; only "!=" is accepted.
					    	throwParseException(ERR_INVALID_TOKEN, posParser);
				        }
				        // After the operator there must be a quote, or a character with bit 1, 2
				        // or 8 set in charType. These are the bits tested for whitespace,
				        // identifier start and numeric start.
				        if (nextChar == '\'' || (SQLElement.charType[(byte) nextChar] & 0xb) != 0) {
				        	// OK, token is good
				        } else {
					    	throwParseException(ERR_INVALID_TOKEN, posParser-1);
				        }
				    	break;
				    case '<':
				        // Check if next char is an '=' or '>'
			        	if (nextChar == '=' || nextChar == '>') {
							token.append(nextChar);
				        	posParser++;
				        	if (posParser < lengthExp) {
								nextChar = expression.charAt(posParser);
				        	} else {
								nextChar = ' ';
				        	}
				        }
				        if (nextChar == '\'' || (SQLElement.charType[(byte) nextChar] & 0xb) != 0) {
				        	// OK, token is good
				        } else {
					    	throwParseException(ERR_INVALID_TOKEN, posParser-1);
				        }
				        break;
				    case '=':
				        // Check the following char
			        	if (nextChar == '\'' || (SQLElement.charType[(byte) nextChar] & 0xb) != 0) {
				        	// OK, token is good
				        } else {
					    	throwParseException(ERR_INVALID_TOKEN, posParser-1);
				        }
				        break;
				    case '>':
				        // Check if next char is an '='
			        	if (nextChar == '=') {
							token.append(nextChar);
			        		posParser++;
				        	if (posParser < lengthExp) {
								nextChar = expression.charAt(posParser);
				        	} else {
								nextChar = ' ';
				        	}
				        }
				        if (nextChar == '\'' || (SQLElement.charType[(byte) nextChar] & 0xb) != 0) {
				        	// OK, token is good
				        } else {
					    	throwParseException(ERR_INVALID_TOKEN, posParser-1);
				        }
				        break;
	    		}
	    	}
		} else {
	    	// invalid character
	    	throwParseException(ERR_INVALID_CHAR, posParser-1);
		}
		return token.toString();
	}


	/**
	 * Indicates if the expression uses the internal tree or not.
	 * 
	 * @return true if no expression tree was built or false if a valid expression was parsed
	 */
	public boolean isEmpty() {
		return expressionTree == null;
	}

	/**
	 * Returns the last parsed token.
	 * 
	 * @return a {@code String} which contains the last parsed token
	 */
	public String lastToken() {
		return curToken;
	}

	/**
	 * Parses a boolean expression.
	 * 
	 * @returns the tree representating the boolean expression specified.
	 */
	private SQLBooleanClauseTree parseBooleanExpression() throws SQLParseException {
		SQLBooleanClauseTree tree = null, leftTree = null, rightTree = null;
		switch (curTokenType) {
		    case TOK_IDENTIFIER :
		    case TOK_STRING_LITERAL :
		    case TOK_NUMERIC_LITERAL :
		    case TOK_PARAMETER :
				tree = parseBooleanOperand();
				// After the literal or identifier, should come one of the following:
				// '<end>', 'AND', 'OR' or ')'. 
		    	curToken = getNextToken();
		    	// Only AND, OR, the end or ')' may follow a comparison; a ')' is left for the
		    	// caller that opened the parenthesis.
		    	if (curTokenType != TOK_BOOLEAN_OP && curTokenType != TOK_END && curTokenType != TOK_CLOSE_PARENTHESIS) {
				    // Missing Boolean operator or close parenthesis
				    throwParseException(ERR_BOOLOP_END_EXPECTED, posParser - curToken.length());
		    	}
		    	if (curTokenType == TOK_BOOLEAN_OP) {
		    		// The boolean operator becomes the new root, with the parsed operand on its left
		    		leftTree = tree;
		    		tree = new SQLBooleanClauseTree(this);
		    		setTreeOperand(tree); // It will be the AND or OR operator
		    		tree.setLeftTree(leftTree);
			    	curToken = getNextToken();
		    		// The recursion is to the right, so operators have no precedence and group to
		    		// the right: "a=1 and b=2 or c=3" becomes AND(a=1, OR(b=2, c=3)).
		    		rightTree = parseBooleanExpression();
		    		tree.setRightTree(rightTree);
		    	}
		    	break;
		    case TOK_OPEN_PARENTHESIS:
		    	// Skip parenthesis
		   		curToken = getNextToken();
				tree = parseBooleanExpression();
				// The inner call stops on the matching ')' without consuming it; that token is
				// consumed here.
				if (curTokenType != TOK_CLOSE_PARENTHESIS) {
				    // Missing close parenthesis
				    throwParseException(ERR_MISSING_CLOSE_PARENTHESIS, posParser - curToken.length());
				}
		    	curToken = getNextToken();
		    	if (curTokenType != TOK_BOOLEAN_OP && curTokenType != TOK_END && curTokenType != TOK_CLOSE_PARENTHESIS) {
				    // Missing Boolean operator or close parenthesis
				    throwParseException(ERR_BOOLOP_END_EXPECTED, posParser - curToken.length());
		    	}
		    	if (curTokenType == TOK_BOOLEAN_OP) {
		    		// The boolean operator becomes the new root, with the parsed expression on its left
		    		leftTree = tree;
		    		tree = new SQLBooleanClauseTree(this);
		    		setTreeOperand(tree); // It will be the AND or OR operator
		    		tree.setLeftTree(leftTree);
			    	curToken = getNextToken();
		    		rightTree = parseBooleanExpression();
		    		tree.setRightTree(rightTree);
		    	}
				break;
		    case TOK_NEGATE_OP:
	    		// A leading 'NOT' negates the following boolean expression, which becomes its single (right) subtree.
	    		tree = new SQLBooleanClauseTree(this);
	    		setTreeOperand(tree); // It will be the negate operator
		    	curToken = getNextToken();
	    		// NOT negates everything the recursive call parses, not just the next comparison:
	    		// "not a=1 and b=2" becomes NOT(AND(a=1, b=2)).
	    		rightTree = parseBooleanExpression();
	    		tree.setRightTree(rightTree);
		    	break;
		    default:
		    	// Syntatical error
		    	throwParseException(ERR_SYNTATICAL_ERROR, posParser - curToken.length());
		    	break;
		}
		return tree;
	}

	/**
	 * Parses the first identifier or literal of a boolean expression.
	 * 
	 * @returns a SQLBooleanClauseTree object which corresponds to the parsed boolean expression
	 */
	private SQLBooleanClauseTree parseBooleanOperand() throws SQLParseException {
		final SQLBooleanClauseTree tree = new SQLBooleanClauseTree(this);
		final SQLBooleanClauseTree leftTree = new SQLBooleanClauseTree(this);
		final SQLBooleanClauseTree rightTree = new SQLBooleanClauseTree(this);
		switch (curTokenType) {
		    case TOK_IDENTIFIER :
		    case TOK_STRING_LITERAL :
		    case TOK_NUMERIC_LITERAL :
		    case TOK_PARAMETER :
		    	// First operand (left part)
				setTreeOperand(leftTree);
				// Search for next relational operator
				curToken = getNextToken();
		    	if (curTokenType != TOK_RELATIONAL_OP && curTokenType != TOK_PATTERN_MATCH_OP && curTokenType != TOK_NEGATE_OP) {
				    // Missing relational operator
				    throwParseException(ERR_RELATIONAL_OP_EXPECTED, posParser - curToken.length());
		    	}
		    	// A 'TOK_NEGATE_OP' here can be applied to a 'LIKE' operator only (negated LIKE).
		    	if (curTokenType == TOK_NEGATE_OP) {
			    	curToken = getNextToken();
			    	if (curTokenType != TOK_PATTERN_MATCH_OP) {
					    // Pattern matching operator expected, after the 'not' keyword
					    throwParseException(ERR_PATTERN_MATCH_OP_EXPECTED, posParser - curToken.length());
		    		}
		    		curToken = "not_"+curToken;
		    	}
				// Relational or pattern matching operator
				setTreeOperand(tree);
		    	curToken = getNextToken();
		    	if (curTokenType != TOK_IDENTIFIER && curTokenType != TOK_STRING_LITERAL && 
		    			curTokenType != TOK_NUMERIC_LITERAL && curTokenType != TOK_PARAMETER) {
					// Identifier or literal expected
				    throwParseException(ERR_IDENT_LITERAL_EXPECTED, posParser - curToken.length());
		    	}
				// Second operand (right part)
				setTreeOperand(rightTree);
		    	break;
		    default:
				// Syntatical error
		    	throwParseException(ERR_SYNTATICAL_ERROR, posParser - curToken.length());
		    	break;
		}
		// Every comparison node gets both children, the left operand and the right operand.
		tree.setLeftTree(leftTree);
		tree.setRightTree(rightTree);
		return tree;
	}

	/**
	 * Handles the next expression that was found.
	 * It will be composed of a few boolean operands combined with 'AND' or
	 * 'OR' operators. It's the upper level of the expression tree.
	 *
	 * @returns a SQLBooleanClauseTree object which corresponds to the parsed boolean expression
	 */
	private SQLBooleanClauseTree parseExpression() throws SQLParseException {
		SQLBooleanClauseTree tree = null;
		curToken = getNextToken();
		switch (curTokenType) {
		    case TOK_IDENTIFIER :
		    case TOK_STRING_LITERAL :
		    case TOK_NUMERIC_LITERAL :
		    case TOK_PARAMETER :
		    case TOK_OPEN_PARENTHESIS:
			tree = parseBooleanExpression();
		    	break;
		    case TOK_NEGATE_OP:
		    	tree = parseBooleanExpression();
		    	break;
		    default:
		    	throwParseException(ERR_SYNTATICAL_ERROR, posParser - curToken.length());
		    	break;
		}
		// Ended well? Then current token should be of type 'TOK_END'.
		if (curTokenType != TOK_END) {
		    throwParseException(ERR_SYNTATICAL_ERROR, posParser-curToken.length());
		}

		return tree;
	}


	/**
	 * Sets the currently parsed operand or operator in the specified tree.
	 * <p>
	 * The operands may be of type Identifier, String literal, Numeric literal or Parameter.
	 *
	 * @param tree the tree to where the operand value belongs
	 * @throws SQLParseException if an error is encountered
	 */
	private void setTreeOperand(final SQLBooleanClauseTree tree) throws SQLParseException {
		switch (curTokenType) {
		    case TOK_BOOLEAN_OP:
		    case TOK_RELATIONAL_OP:
		    	// Operators are looked up by the hashCode of the lowered token. Codes 1 and 2 are
		    	// AND and OR, 4 to 9 are the relational operators, and "<>" and "!=" share 5. The
		    	// codes 3, 12, 13 and 14 are set directly elsewhere.
		    	final int type = ihtOperators.get(curToken.hashCode());
	    		if (type < 0) {
				    // Invalid relational or boolean operator
				    throwParseException(ERR_RELATIONAL_OP_EXPECTED, posParser - curToken.length());
	    		}
		    	tree.setOperandType(type);
		   	    break;
		    case TOK_STRING_LITERAL:
		    	tree.setOperandStringLiteral(curToken);
			    break;
		    case TOK_IDENTIFIER:
		    	tree.setOperandIdentifier(curToken);
			    break;
		    case TOK_PARAMETER:
		    	// The limit is checked before storing, so paramList never takes more than
		    	// MAX_NUM_PARAMS entries.
		    	if (paramCount == SQLElement.MAX_NUM_PARAMS) {
					    // Maximum number of paramList was reached
					    throwParseException(ERR_MAX_NUM_PARAMS_REACHED, posParser - curToken.length());
		    	}
			    tree.setAsOperandParameter();
		    	// Parameters are stored in the order they are parsed, left to right, so entry i
		    	// belongs to the i-th '?' in the text.
		    	paramList[paramCount] = tree;
		    	paramCount++;
			    break;
		    case TOK_NUMERIC_LITERAL:
		    	if (!tree.setOperandNumericLiteral(curToken)) {
				    // invalid number
				    throwParseException(ERR_INVALID_NUMBER, posParser - curToken.length());
		    	}
			    break;
		    case TOK_NEGATE_OP:
		    	// Operator type 3 is NOT.
		    	tree.setOperandType(3);
			    break;
		    case TOK_PATTERN_MATCH_OP:
		    	int patternMatchOpType;
		    	// The token is either "like" or the "not_like" built in parseBooleanOperand.
		    	if (curToken.equals("like")) {
			    	patternMatchOpType = 13;
		    	} else { // 'not_like'
			    	patternMatchOpType = 14;
		    	}
		    	tree.setOperandType(patternMatchOpType);
			    break;
		}
	}

   /////////////////////////////////////
   // SQL errors management
   /////////////////////////////////////
   /**
    * Throws a new ParseException with the given information.
    * 
    * @param error the error type
    */
   protected void throwParseException(final int error) throws SQLParseException {
   	    curError = error;
   	    // No token may have been parsed yet
   	    posError = posParser - (curToken == null ? 0 : curToken.length());
   	    throw new SQLParseException(errorMsgs[curError], posError);
   }


   /**
    * Throws a new ParseException with the given information.
    * 
    * @param error the error type
    * @param pos the position in the expression where the error was found
    */
   protected void throwParseException(final int error, final int pos) throws SQLParseException {
	    curError = error;
	    posError = pos;
	    throw new SQLParseException(errorMsgs[curError], pos);
  }

  public String toString () {
	  return expression;
  }
}
