package game.play;

import app.dialog.BaseDialog;
import app.managers.SceneManager;
import app.ui.GameAssets;

import com.cyrira.jewelsblock.JewelsGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

/**
 * Parent Screen class, contain some base methods
 */
public class BaseScreen extends Stage implements Screen {
    protected Vector3 tracker = new Vector3();

    /**
     * hide this Screen
     */
    public void hideScreen(){
        // State is set before the hook so overrides already see Hide.
        state = ScreenState.Hide;
        onHidden();
    }

    /**
     * Called after the screen is hidden, override it
     */
    protected void onHidden() {

    }

    /**
     * @return the AssetManager of the running JewelsGame
     */
    protected AssetManager getAssetManager(){
        return ((JewelsGame) Gdx.app.getApplicationListener()).getAssetManager();
    }

    protected Group currentScene;

    //save release state, for disable some instruction
    protected boolean released = false;

    public BaseScreen() {
        super(new ExtendViewport(640, 1066, 800, 1344));//screen size
    }

    /**
     * Save state of current screen
     */
    protected ScreenState state;

    public void dispose() {
        // Set before removing the scene so code checking it stops acting during teardown.
        released = true;
        //removing current scene
        if(currentScene != null){
            currentScene.remove();
            // Cleared so a second dispose() does not call remove() on the same scene again.
            currentScene = null;
        }
    }

    /**
     * A simple Wrapper for call onLoad() when Scene is stated loading
     */
    public void startLoading(){
        //prerequisite when starting Loading

        GameAssets.disposeCaches();

        // Caches are cleared and state is Loading before onLoad(), so overrides start from that
        // state.
        state = ScreenState.Loading;
        SceneManager.getInstance().getGame().showBanner();
        SceneManager.getInstance().getGame().setBannerPosition(false);
        onLoad();
    }

    /**
     * When a dialog request to be closed this method called
     */
    public void closeDialog(){
        BaseDialog lastDialog = null;

        boolean hasLastDialog = false;
        //lastDialog might be null
        if(DialogQueue.stack.size() > 0){
            int lastIndex   = DialogQueue.stack.size()-1;
            lastDialog      = DialogQueue.stack.get(lastIndex);
            DialogQueue.stack.remove(lastIndex);

            //if last item on stack was null, keep popping until a dialog is found or the stack is empty
            while (lastDialog == null && DialogQueue.stack.size() > 0){
                lastIndex   = DialogQueue.stack.size()-1;
                lastDialog  = DialogQueue.stack.get(lastIndex);
                DialogQueue.stack.remove(lastIndex);
            }
        }

        //have last dialog
        if(lastDialog != null) {
            hasLastDialog = true;
            lastDialog.closeWithAnimation();
        }

        // The hook runs only when no non-null dialog was found, so one back press either closes a
        // dialog or reaches onDialogClosed(), never both.
        if(!hasLastDialog) {
            onDialogClosed();
        }
    }

    /**
     * Called when a close was requested but no dialog was open
     */
    protected void onDialogClosed(){

    }

    public void startScene() {
        // Each call creates a fresh scene and resets released after a dispose().
        released = false;
        currentScene = new Group();
        addActor(currentScene);
    }

    /**
     * Called by startLoading(), override to load content here
     */
    protected void onLoad() {
    }

    public void onStart() {
    }

    public void onEnter() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    /**
     * Shown by the game: this stage takes the input, then its scene starts and loads.
     */
    @Override
    public void show() {
        Gdx.input.setInputProcessor(this);
        startScene();
        startLoading();
    }

    @Override
    public void render(float delta) {
        ScreenUtils.clear(0, 0, 0, 1);
        act(delta);
        draw();
    }

    @Override
    public void resize(int width, int height) {
        getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
        onStop();
    }

    @Override
    public void resume() {
        onResume();
    }

    @Override
    public void hide() {
        hideScreen();
    }

    @Override
    public boolean keyDown(int keyCode) {
        // Android KEYCODE_BACK (4) and KEYCODE_ESCAPE (111) both close the top dialog and are not
        // passed to super.
        if( keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE ){
            //close last dialog
            closeDialog();
            return false;
        }

        return super.keyDown(keyCode);
    }

    /**
     * States a screen can be in
     */
    enum ScreenState {
        None, Loading, Wait, Finish, Pause,
        GameOver, Mission, Shop, Hide,
        AskExtraMove, WinDlg, BuyBooster, SaleDialog
    }
}
