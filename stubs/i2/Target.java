// Stand-in for the action target of the library TargetedAction was copied from (not served).
package i2;

public interface Target<D> {
}
