/*
 * A public class with only a constructor that does nothing.
 */
package app.media;

public class EmptyMarker
{
	public EmptyMarker()
	{
		;
	}
}
