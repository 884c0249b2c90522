package valdanor.ext.xplat.sql;

/**
 * A connection to a database: what a Driver's connect returns.
 */
public interface Connection
{
}
