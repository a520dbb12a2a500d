// Stand-in for the base action of the library TargetedAction was copied from (not served).
package h2;

public abstract class BaseAction {
}
