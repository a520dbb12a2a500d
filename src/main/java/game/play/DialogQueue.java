/*
 * Shared static list of dialogs; BaseScreen.closeDialog pops entries from its end.
 */
package game.play;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BaseDialog;

/**
 * Dialog queues in here
 */
public class DialogQueue {
    public static List<BaseDialog> stack = new ArrayList<>();
}
