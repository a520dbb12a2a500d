// Stand-in for the action target of the library TargetedAction was copied from (not served).
package actions;

public interface Target<D> {
}
