/*
 * Static helpers that wrap a failure as an unchecked exception keeping its cause, and drop
 * sub-second precision from a date.
 */
package app.tree;

import java.util.Date;

public abstract class CoreUtils {

	public static RuntimeException wrapException( String message, Throwable exception )
	{
		RuntimeException result = new RuntimeException( message + ": " + exception.getMessage() );
		result.initCause( exception );
		return result;
	}

	public static Date truncateToSecond( Date date )
	{
		if (date != null)
		{
			long millis = date.getTime();
			// Example: 12345 ms becomes 12000; a null date is returned unchanged.
			millis -= millis % 1000;

			date = new Date( millis );
		}

		return date;
	}
}
