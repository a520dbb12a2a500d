package app.dialog;

import app.game.actors.TexturedActor;
import app.managers.SceneManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import game.level.AdCallbacks;
import game.play.DialogQueue;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

import java.util.UUID;

/**
 * Base for modal dialogs. The UI is built lazily from act, not in the constructor, so subclasses
 * create content in buildUi.
 */
public class BaseDialog extends Group {
	/** Animation / lifecycle state for dialogs */
	enum SceneState {
		None,
		Init,
		Active,
		IncreasePoint,
		Out
	}

	/**
	 * Dialog base class.
	 *
	 * Builds the UI on the first frame, plays an intro animation and provides
	 * common close helpers shared by derived dialogs.
	 */
	/** Current lifecycle state */
	protected SceneState state = SceneState.None;
	/** Optional close listener callback invoked when dialog closes */
	protected AdCallbacks.Callback closeListener = null;

	/** When set, the blur background is hidden once the UI is built */
	protected boolean backdropHidden = false;

	/** Main content group where derived dialogs add their UI */
	protected Group content;

	/** Unique dialog identifier */
	protected String uuid = UUID.randomUUID().toString();

	/** Background blur image placed behind dialog contents */
	protected TexturedActor blurBackground;

	private Actor pendingOverlay = null;

	/**
	 * Remove the dialog.
	 *
	 * Reports the current screen, drops itself from the dialog stack and
	 * notifies the close listener.
	 *
	 * @return result of super.remove()
	 */
	@Override
	public boolean remove() {
		// If nested in another dialog, that dialog's class name becomes the current screen.
		// Otherwise the screen is reported as "Empty".
		Group parent = getParent();
		if(parent != null && parent instanceof BaseDialog) {
			// the parent dialog becomes the current screen
			SceneManager.getInstance().getGame().logDialog(parent.getClass().getSimpleName());
		}else {
			SceneManager.getInstance().getGame().logDialog("Empty");
		}

		// Matched by uuid. Only the first match is removed, and the break stops iteration right
		// after the index shifts.
		for(int i = 0; i < DialogQueue.stack.size(); i++){
			if(DialogQueue.stack.get(i).uuid.equals(uuid)){
				DialogQueue.stack.remove(i);
				break;
			}
		}

		// Notifies the game only while still attached to a stage.
		if(getStage() != null) {
			SceneManager.getInstance().getGame().showBanner();
		}

		// Cleared after invoking, so a repeated remove() never fires the listener twice.
		if(closeListener != null){
			closeListener.invoke();
			closeListener = null;
		}

		return super.remove();
	}

	/** Hook for progress tick - override in subclasses */
	protected void onProgress(float y, int total) {
		onProgressStep(y);
	}

	/** Called when the dialog becomes active */
	protected void onActivated(){
		state = SceneState.Active;
	}

	/**
	 * Start the dialog's enter animation.
	 *
	 * Default implementation slides the content left and marks the dialog as
	 * active when finished. Override for different intro animations.
	 */
	protected void startIntro(){
		// slide
		UiFactory.animateSlideInFromLeft(content, Actions.run(new Runnable() {
			@Override
			public void run() {
				onActivated();
			}
		}));
	}

	/** Called each frame to advance dialog animation / lifecycle */
	@Override
	public void act(float delta) {
		super.act(delta);

		// build the UI once, on the first frame where hasParent() holds
		if(state == SceneState.None && hasParent() == true){
			state = SceneState.Init;
			buildUi();
			startIntro();
		}
	}

	/**
	 * Play the close animation, then run the given action.
	 *
	 * @param action the action to run after the close animation
	 */
	protected void playAction(RunnableAction action) {
		// Default close animation. Subclasses override it, and action runs when it ends.
		UiFactory.animateSlideOutRight(content, action);
	}
	public void closeWithAnimation(){
		playAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				// onClosing runs only on this path. Direct dismiss() calls skip it.
				onClosing();
				dismiss();
			}
		}));
	}

	/** Dismiss the dialog */
	protected void dismiss(){
		remove();
	}

	/** Set a listener that is invoked when the dialog is removed */
	public void setCloseListener(AdCallbacks.Callback callback){
		closeListener = callback;
	}

	/** Hide the blur background when the UI is built */
	public void hideBackdrop(){
		backdropHidden = true;
	}


	/** Progress step hook; does nothing by default */
	protected void onProgressStep(float y){

	}

	/** Hook called when the dialog is about to close */
	protected void onClosing(){}

	/**
	 * Prepare the HUD before showing the modal. Subclasses can override
	 * to customize behavior.
	 */
	protected void prepareHud() {
		SceneManager.getInstance().getGame().showBanner();
		SceneManager.getInstance().getGame().hideBanner();
	}

	/**
	 * Build the dialog UI. Called once on the first frame where hasParent() holds
	 * and before the intro animation starts. Subclasses should override to
	 * construct their content (panels, buttons, labels) and add them into
	 * the `content` group.
	 */
	protected void buildUi() {
		prepareHud();

		// Blur background
		blurBackground = new TexturedActor(GameAssets.getDialogScreenPak().findRegion("blur"));
		blurBackground.setPosition(0,0);
		blurBackground.setSize(800,1344);
		addActor(blurBackground);

		// Falls back to 640 when not yet on a stage. Content is centred: on an 800-wide stage it
		// sits at x = 80.
		float activeWidth = 640;

		if (getStage() != null) {
			activeWidth = getStage().getWidth();
		}

		content = new Group();
		content.setPosition((activeWidth - 640) / 2, 0);
		content.setVisible(false); // hide content
		addActor(content);

		if(backdropHidden){
			// Hide blur background
			blurBackground.setVisible(false);
		}

		// Registered once per dialog because buildUi runs once. remove() takes it off by uuid.
		DialogQueue.stack.add(this);
	}
}
