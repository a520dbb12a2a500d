/*
 * Tests TargetedAction through NamedAction, whose acceptsTarget admits only Named, to show that a
 * refused target leaves the held one in place.
 */
package actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TargetedActionTest {

    private static class Named implements Target<String> {
    }

    private static class NamedAction extends TargetedAction<String, Named> {
        @Override
        public boolean acceptsTarget(Target<?> target) {
            return target instanceof Named;
        }
    }

    @Test
    public void onlyAnAcceptedTargetReplacesTheHeldOne() {
        NamedAction action = new NamedAction();
        Named first = new Named();
        assertTrue(action.trySetTarget(first));
        // An anonymous Target<Integer> fails the instanceof check, so trySetTarget returns false
        // and target is still first.
        assertFalse(action.trySetTarget(new Target<Integer>() { }));
        assertSame(first, action.target);
    }
}
