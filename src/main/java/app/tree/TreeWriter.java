/*
 * Streams an object tree as start, name, value and end calls; writeObject walks a TreeSerializable
 * through them, and TreeStringWriter prints them as text such as T(a=1, b=2). A single hasValue
 * flag decides whether the next item gets a comma, so calls must arrive in nesting order.
 */
package app.tree;

public abstract class TreeWriter {

	public TreeWriter writeObject( TreeSerializable object )
	{
		if (object == null)
		{
			writeValue( "null" );
		}
		else
		{
			startObject( object.typeName() );
			object.writeFields( this );
			endObject();
		}

		return this;
	}

	public abstract TreeWriter startObject( String typeName );
	public abstract TreeWriter endObject();
	public abstract TreeWriter writeName( String name );
	public abstract TreeWriter writeValue( String value );

	public TreeWriter writeString( String value )
	{
		if (value == null)
		{
			writeValue( "null" );
		}
		else
		{
			writeValue( StringEscaper.escape( value ) );
		}

		return this;
	}

	public static final class TreeStringWriter extends TreeWriter
	{
		public StringBuilder builder;
		public boolean hasValue = false;
		
		public TreeStringWriter( StringBuilder builder )
		{
			this.builder = builder;
		}

		@Override
		public TreeWriter startObject( String typeName )
		{
			writeSeparator();
			if (typeName != null)
				builder.append( typeName );
			builder.append( "(" );
			// Reset so the first field inside the parentheses gets no leading comma.
			hasValue = false;
			return this;
		}

		@Override
		public TreeWriter endObject()
		{
			builder.append( ")" );
			// Set so that a sibling written after this closed object is preceded by a comma.
			hasValue = true;
			return this;
		}

		@Override
		public TreeWriter writeName( String name )
		{
			writeSeparator();
			builder.append( name ).append( '=' );
			// Reset so the value right after name= gets no comma; writeValue then leaves the flag
			// true for the next field.
			hasValue = false;
			return this;
		}

		@Override
		public TreeWriter writeValue( String value )
		{
			writeSeparator();
			builder.append( value );
			return this;
		}
		
		// Appends a comma before every value except the first one in an object
		public final void writeSeparator()
		{
			if (hasValue)
				builder.append( ", " );
			else
				hasValue = true;
		}
	}
}
