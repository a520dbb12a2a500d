// Stand-in for the base action of the library TargetedAction was copied from (not served).
package actions;

public abstract class BaseAction {
}
