/*
 * Empty abstract root type whose protected constructor limits direct construction to subclasses
 * and same-package code.
 */
package app.media;

public abstract class AbstractBase {
	protected AbstractBase() { }
}
