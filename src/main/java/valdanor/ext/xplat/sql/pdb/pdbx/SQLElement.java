/*
 * A tokenizer that the statement parsers extend. nextToken moves pos along sql and leaves token,
 * tokenType and tokenStart describing what it read; expect, identifier and end then check that
 * token. A parser can go back one token by setting pos to tokenStart and reading again. Errors use
 * tokenStart as their position and take their messages from SQLBooleanClause.errorMsgs.
 */
package valdanor.ext.xplat.sql.pdb.pdbx;

/**
 * A piece of SQL text read token by token, with the limits and character classes that the SQL
 * readers share.
 */
class SQLElement
{
	/**
	 * The most columns that a table, a column list or a WHERE clause may name.
	 */
	static final int MAX_NUM_COLUMNS = 128;
	/**
	 * The most '?' marks that a statement or a WHERE clause may hold.
	 */
	static final int MAX_NUM_PARAMS = 64;

	/**
	 * Bit flags for each ASCII character: exactly 1 is whitespace, 2 starts an identifier, 4
	 * continues one, 8 starts a number, 0x10 continues one, and exactly 64 is an operator character.
	 */
	static final byte[] charType = new byte[128];

	/**
	 * Letters get flags 2 and 4, and digits get 4, 8 and 0x10, so a digit can continue an
	 * identifier but not start one, and '.' can only continue a number; any character left at 0
	 * becomes a one-character symbol token.
	 */
	static
	{
		charType[' '] = charType['\t'] = charType['\n'] = charType['\r'] = 1;
		// c - 32 is the matching upper-case ASCII letter, so both cases get the same flags.
		for (char c = 'a'; c <= 'z'; c++)
			charType[c] = charType[c - 32] = 2 | 4;
		charType['_'] = 2 | 4;
		for (char c = '0'; c <= '9'; c++)
			charType[c] = 4 | 8 | 0x10;
		charType['.'] = 0x10;
		// nextToken returns any of these characters as a symbol token of one character, so "<="
		// arrives as two tokens.
		charType['!'] = charType['<'] = charType['='] = charType['>'] = 64;
	}

	/**
	 * The kinds of token that nextToken stores in tokenType; TOKEN_END always comes with an empty
	 * token.
	 */
	static final int TOKEN_END = 0;
	static final int TOKEN_IDENTIFIER = 1;
	static final int TOKEN_NUMBER = 2;
	static final int TOKEN_STRING = 3;
	static final int TOKEN_SYMBOL = 4;

	protected String sql;
	/**
	 * Index of the next unread character of sql.
	 */
	protected int pos;
	/**
	 * The last token read: an identifier lower-cased, a number or a symbol as written, a string
	 * literal without its quotes, or "" at the end.
	 */
	protected String token;
	protected int tokenType;
	/**
	 * Index in sql where the last token starts.
	 */
	protected int tokenStart;

	protected SQLElement(String sql)
	{
		this.sql = sql;
	}

	/**
	 * Returns the hash code of the first identifier of an SQL text, lower-cased, which tells the
	 * kind of statement.
	 * @param sql the SQL text
	 * @return the hash code of its first word
	 */
	static int getNextIdentifierHash(String sql)
	{
		// Only one token is read and identifiers are lower-cased, so "SELECT ..." and "select ..."
		// give the same hash; a text that starts with a symbol, number or literal hashes that
		// token instead.
		return new SQLElement(sql).nextToken().hashCode();
	}

	/**
	 * Reads the next token, skipping whitespace, and sets its type.
	 * @return the token
	 * @throws SQLParseException if a string literal is not closed
	 */
	protected String nextToken() throws SQLParseException
	{
		int length = sql.length();
		while (pos < length && charType[(byte) sql.charAt(pos)] == 1)
			pos++;
		// tokenStart is set after the whitespace is skipped, so error positions point at the token
		// itself.
		tokenStart = pos;
		if (pos >= length)
		{
			tokenType = TOKEN_END;
			return token = "";
		}
		char c = sql.charAt(pos++);
		if ((charType[(byte) c] & 2) != 0)
		{
			while (pos < length && (charType[(byte) sql.charAt(pos)] & 4) != 0)
				pos++;
			tokenType = TOKEN_IDENTIFIER;
			return token = sql.substring(tokenStart, pos).toLowerCase();
		}
		// A sign directly followed by a digit starts a number, so in "n = -3" the token is "-3"; a
		// sign followed by anything else becomes a symbol.
		if ((charType[(byte) c] & 8) != 0
			|| ((c == '-' || c == '+') && pos < length && (charType[(byte) sql.charAt(pos)] & 8) != 0))
		{
			// The continuation flag covers digits and '.', so "2.25" reads as one token; whether
			// it is a valid number is checked later by whoever uses it.
			while (pos < length && (charType[(byte) sql.charAt(pos)] & 0x10) != 0)
				pos++;
			tokenType = TOKEN_NUMBER;
			return token = sql.substring(tokenStart, pos);
		}
		if (c == '\'')
		{
			// The literal ends at the next quote, with no escape. An unclosed literal reports the
			// length of the text as its position.
			int end = sql.indexOf('\'', pos);
			if (end < 0)
				throw new SQLParseException(SQLBooleanClause.errorMsgs[SQLBooleanClause.ERR_MISSING_CLOSE_LITERAL], length);
			// Unlike identifiers, the literal keeps its case; the token holds the text between the
			// quotes.
			token = sql.substring(pos, end);
			pos = end + 1;
			tokenType = TOKEN_STRING;
			return token;
		}
		tokenType = TOKEN_SYMBOL;
		return token = String.valueOf(c);
	}

	/**
	 * Reads the next token, which must be the given word or symbol.
	 * @param word the word, lower-cased, or the symbol
	 * @throws SQLParseException if another token is found
	 */
	protected void expect(String word) throws SQLParseException
	{
		// Identifiers are lower-cased before they are compared, so the word must be given in lower
		// case, and "SELECT" in the text matches expect("select").
		if (!nextToken().equals(word))
			throw syntaxError();
	}

	/**
	 * Reads the next token, which must be an identifier.
	 * @return the identifier, lower-cased
	 * @throws SQLParseException if another token is found
	 */
	protected String identifier() throws SQLParseException
	{
		nextToken();
		if (tokenType != TOKEN_IDENTIFIER)
			throw syntaxError();
		return token;
	}

	/**
	 * Checks that the last token read ends the text.
	 * @throws SQLParseException if it does not
	 */
	protected void end() throws SQLParseException
	{
		// This checks the token already read and reads no new one, so a caller must read the token
		// after its last clause first.
		if (tokenType != TOKEN_END)
			throw syntaxError();
	}

	/**
	 * Builds the exception for a syntax error at the last token read.
	 * @return the exception, to be thrown
	 */
	protected SQLParseException syntaxError()
	{
		return new SQLParseException(SQLBooleanClause.errorMsgs[SQLBooleanClause.ERR_SYNTATICAL_ERROR], tokenStart);
	}
}
