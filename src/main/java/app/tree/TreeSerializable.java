/*
 * Objects render themselves as text by handing their fields to a TreeWriter; toString fills a
 * fresh StringBuilder through the string-backed writer.
 */
package app.tree;

public abstract class TreeSerializable {

	public String typeName()
	{
		return null;
	}

	public abstract void writeFields( TreeWriter writer );

	public final void writeTo( StringBuilder builder )
	{
		new TreeWriter.TreeStringWriter( builder ).writeObject( this );
	}

	@Override
	public final String toString()
	{
		StringBuilder builder = new StringBuilder();
		writeTo( builder );
		return builder.toString();
	}
}
