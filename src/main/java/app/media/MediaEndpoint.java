/*
 * Marker interface that adds no members to Describable.
 */
package app.media;

public interface MediaEndpoint extends Describable
{
}
