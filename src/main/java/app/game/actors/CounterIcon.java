/*
 * Group holding one score-font label that shows an integer count, starting at "0"; setCount
 * replaces the text.
 */
package app.game.actors;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Count shown on a jewel cell; GameBoard.refreshCounters keeps it at the cell's count.
 */
public class CounterIcon extends Group {
    private final TextLabel countLabel = new TextLabel("0", "fntScore");

    public CounterIcon() {
        addActor(countLabel);
    }

    public void setCount(int count) {
        countLabel.setText("" + count);
    }
}
