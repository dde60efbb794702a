/*
 * Three-argument callback that also carries a text label.
 */
package app.media;

public interface Labeled2<T1, T2, T3> extends Callback3<T1, T2, T3>
{
    String getLabel();
}
