/*
 * start brings up one headless game per JVM, with preferences cleared and a stubbed GL. It must
 * run before anything that touches Gdx. The other helpers then build levels, stand in for player
 * input, advance time and search actor trees. launch may be called again to reload the same
 * preference files. level writes through Gdx.app's preferences, so both rely on start having run.
 */
package game;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cyrira.jewelsblock.JewelsGame;

import java.nio.IntBuffer;

import game.level.AdCallbacks;
import game.level.Level;

/**
 * Runs the game's code without a window. The headless backend gives Gdx.files, audio and
 * preferences (kept under ~/.jewelsblock-test-prefs/, emptied first); a mocked GL20 whose shaders
 * compile lets textures and sprite batches be made. The application listener is the game itself,
 * less its create and dispose, and no render loop runs: the tests act themselves.
 */
public final class Headless {
    private static final String PREFS = ".jewelsblock-test-prefs/";
    private static final float STEP = 1 / 30f;
    /**
     * Guards start so that the setup happens once, however many test classes call it.
     */
    private static boolean started;
    /** The platform the game is handed: a mock that answers nothing unless a test tells it to. */
    public static final AdCallbacks PLATFORM = mock(AdCallbacks.class);

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // Launch comes first because Gdx.files exists only once an application is running, and the
        // deletion below uses it.
        launch();
        Gdx.files.external(PREFS).deleteDirectory();
        // The hook empties the directory again when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> Gdx.files.external(PREFS).deleteDirectory()));
        GL20 gl = mock(GL20.class);
        // Nonzero handles make shader and program creation look successful.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        // Writes 1 into the result buffer for every shader query, so the compile status reads as
        // success.
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        // Program queries read 1 only for link status. Every other query, such as a count, reads
        // 0.
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, (int) call.getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0))
                .when(gl).glGetProgramiv(anyInt(), anyInt(), any());
        // Assigned after launch, so this mock is what later texture and batch code calls.
        Gdx.gl = Gdx.gl20 = gl;
    }

    /**
     * Starts the program again over the same preference files.
     */
    public static void launch() {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // The rate is negative, so the backend's loop never renders and actors move only through
        // run.
        config.updatesPerSecond = -1;
        config.preferencesDirectory = PREFS;
        // Create and dispose are emptied, so launching loads no screens and relaunching frees
        // nothing.
        new HeadlessApplication(new JewelsGame(PLATFORM) {
            @Override
            public void create() {
            }

            @Override
            public void dispose() {
            }
        }, config);
    }

    /**
     * Loads a 9 x 9 level of mode 0, stored first where Level.loadLevel looks for an updated level.
     * Each row lists its nine cell codes without their trailing zeros; the path and start are as
     * in the level files (COLUMNS: one path down each column).
     */
    public static Level level(int number, int moves, String goals, String path, String start, String... rows) {
        // goals is inserted as-is inside Mission, after the fixed 9 × 9 size.
        StringBuilder xml = new StringBuilder("<Level><ComboMission>Collect</ComboMission><Move>" + moves
                + "</Move><Type>0</Type><Star1>100</Star1><Star2>200</Star2><Star3>300</Star3><Mission>"
                + "<MissionType>Collect</MissionType><Col>9</Col><Row>9</Row>" + goals);
        for (int y = 0; y < rows.length; y++) {
            String[] cells = rows[y].split(" ");
            for (int x = 0; x < cells.length; x++) {
                // Pads each code to seven characters: "1" becomes "1000000" and "12" becomes
                // "1200000".
                cells[x] = (cells[x] + "000000").substring(0, 7);
            }
            xml.append("<Row").append(y).append('>').append(String.join(",", cells)).append("</Row").append(y).append('>');
        }
        xml.append("</Mission><Path>").append(path).append("</Path><Start>").append(start).append("</Start></Level>");
        String name = "0_Level" + number;
        // Stored in a preference file named like the level, such as 0_Level2, under a key of the
        // same name.
        Gdx.app.getPreferences(name).putString(name, xml.toString());
        Level level = new Level();
        // Mode 0, so loadLevel reads the entry just written.
        level.loadLevel(number, 0);
        return level;
    }

    public static final String COLUMNS = columns();

    private static String columns() {
        StringBuilder path = new StringBuilder();
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y++) {
                // Commas join the cells of one column and semicolons join the columns:
                // 0_0,0_1,…,0_8;1_0,…,8_8.
                path.append(y > 0 ? "," : x > 0 ? ";" : "").append(x).append('_').append(y);
            }
        }
        return path.toString();
    }

    /**
     * Touches cell (x, y) of a 9-row board.
     */
    public static void tap(Actor board, int x, int y) {
        // Cells are 70 units square and row 0 is at the top, so (4, 8) maps to local (315, 35).
        Vector2 at = board.localToStageCoordinates(new Vector2((x + 0.5f) * 70, (8.5f - y) * 70));
        InputEvent event = new InputEvent();
        event.setType(InputEvent.Type.touchDown);
        event.setTouchFocus(false);
        event.setStageX(at.x);
        event.setStageY(at.y);
        // The event is fired straight at the board, not through a stage's input handling.
        board.fire(event);
    }

    /**
     * Clicks the actor as a player's tap on it does.
     */
    public static void click(Actor button) {
        for (EventListener listener : button.getListeners()) {
            // Each ClickListener is called with a null event at the point (0, 0).
            if (listener instanceof ClickListener) {
                ((ClickListener) listener).clicked(null, 0, 0);
            }
        }
    }

    public static void run(Actor actor, float seconds) {
        // Uses fixed steps of 1/30 s, so 6 seconds is about 180 calls to act.
        for (float t = 0; t < seconds; t += STEP) {
            actor.act(STEP);
        }
    }

    public static <T extends Actor> T find(Group group, Class<T> type) {
        for (Actor child : group.getChildren()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            // Searches depth first in child order. A child is tested before its own children, and
            // the first match wins.
            T found = child instanceof Group ? find((Group) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
