/*
 * A two-argument callback that also exposes a label.
 */
package app.media;

public interface
    Labeled<T1, T2>
        extends Callback2<T1,T2>
{
    String getLabel();
}
