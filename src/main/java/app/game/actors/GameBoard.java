/*
 * Shows a match-puzzle board as a scene2d Group and runs each turn as a state machine stepped by
 * act. A tap in Wait asks board.findMatch for the cells that match the tapped one. matchJewels
 * then clears them or builds a special, and act moves through Effect, Fall, AfterFall, CheckBoard
 * and PrepareWait back to Wait, with shuffle branches when no move is left and AutoMove,
 * RandomSpecial and Finish once the player's moves are over. The Board model and its BoardActions
 * entries hold the rules, while cells and soilCells hold the actors at the same [x][y] indices, so
 * every clear must update both, and hitCell routes damage to ice, chains, targets, lockers, ground
 * and specials. The layer groups fix draw order and also act as wait signals: Effect waits for
 * frontLayer and boltLayer to empty, and Fall and the shuffle wait for animatingActors. buildBoard
 * must run before act, a listener must be set before play, and start or startCheck records the pan
 * origin that explosions shake around.
 */
package app.game.actors;

import app.dialog.BaseDialog;
import app.dialog.ProblemGameDialog;
import app.game.effects.BigExplosion;
import app.game.effects.BombExplosion;
import app.game.effects.ColorPopEffect;
import app.game.effects.ThunderHorizontalEffect;
import app.game.effects.ThunderVerticalFx;
import app.game.effects.ThunderCrossEffect;
import app.managers.SoundManager;
import app.spine.SpineActor;
import app.ui.GameAssets;
import app.ui.UiFactory;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Align;
import game.level.AdCallbacks;
import game.level.Board;
import game.level.BoardActions;
import game.level.BoardActions.CollectType;
import game.level.BoardActions.Kind;
import game.level.BoardActions.TargetType;
import game.level.CellList;
import game.level.Level;
import game.level.PlayerData;
import game.level.Slot;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class GameBoard extends Group {
    /**
     * Board position saved by scrollToCheck and startCheck. shockwave shakes the board around it
     * and puts the board back there afterwards, so it has to be set before the first explosion.
     */
    private float panX;
    private float panY;
    /**
     * Slot of the last tap made in Wait. matchJewels, createSpecial and animateMatch use it as the
     * cell where a special is made and where matched copies converge. Taps in any other state
     * leave it unchanged, so a running turn keeps its own cell.
     */
    private Slot selectedCell;
    /**
     * Seconds since the last idle shine in Wait. It is compared with idleInterval, which is
     * re-rolled between 1.5 and 2.5 seconds after each shine.
     */
    private double idleTimer;
    /**
     * Ground overlay actors per slot, null where the slot has no ground. breakGround removes the
     * actor and nulls its entry once groundHp reaches 0.
     */
    private CellGroup[][] soilCells;
    /**
     * Jewel-layer views indexed like board entries, with row 0 drawn at the top: slot (x, y) sits
     * at (x * 70, (height - 1 - y) * 70). Every path that clears a tile also nulls its slot here,
     * so views and model stay aligned by index.
     */
    private CellView[][] cells;
    /**
     * Scratch grid for dropFruits. The landing slot of each falling view is recorded here first
     * and copied into cells only after every path is handled, so a view moving into a slot never
     * overwrites one that has not moved out yet.
     */
    private CellView[][] nextCells;
    /**
     * buildBoard adds the layers in the order normal, blocker, effect, soil, fx, front, score,
     * bolt, which is also their draw order from bottom to top.
     */
    private Group soilLayer;
    private Group normalLayer;
    /**
     * Holds blocker views other than the plain blocker type, cells that have turned toxic, and the
     * aqua tiles; closeMission returns such views here.
     */
    Group effectLayer;
    private Group blockerLayer;
    private Group fxLayer;
    /**
     * Views and copies in mid-animation. act keeps the Effect state waiting while this layer has
     * children, and RefreshBoardFinish and MoveFruitClimb wait for it to empty.
     */
    Group frontLayer;
    /**
     * Floating score labels. The Finish state waits until this layer is empty before it reports
     * onFinished.
     */
    private Group scoreLayer;
    /**
     * Explosion, thunder and colour-pop effect actors. Like frontLayer, any child here keeps the
     * Effect state from advancing.
     */
    private Group boltLayer;
    /**
     * Tutorial dialog on screen, or null. showMission removes an older dialog before making a new
     * one, and closeMission removes it.
     */
    private ProblemGameDialog missionDialog;
    /**
     * Sequence id handed to every hit of one effect. Each special that fires takes the next id, so
     * the hitIds list on an entry can tell a new effect from one that already hit it. PrepareWait
     * resets it to 1 each turn.
     */
    private int seqId;
    /**
     * Keys opened during the current match. matchJewels resets it and openLock adds one for each
     * key icon it spawns.
     */
    private int keyCount;
    /**
     * Cells of the match found for the last tap. touchDown fills it and matchJewels uses it on the
     * next Match tick.
     */
    private CellList matchedCells = new CellList();
    private double idleInterval = 3.0;
    private CellList hintCells = new CellList();
    /**
     * Receives game events and shows overlays. Most calls check it for null, but showMission,
     * thunderStrike, the bolt helpers, touchDown, the PrepareWait scroll branch and the boat
     * branch of hitTarget call it directly, so it must be set before play.
     */
    private AdCallbacks.BoardEventListener listener = null;
    /**
     * Score multiplier applied in hitCell and hitLocker. PrepareWait puts it back to 1 every turn.
     */
    private int multiplier = 1;
    /**
     * True once the player's moves are over. PrepareWait then enters AutoMove instead of Wait, and
     * a failed shuffle finishes the level instead of reporting RefreshFail.
     */
    private boolean userMoveDone = false;
    /**
     * Tells AutoMove to fire the specials already on the board before it loads the random
     * candidates and converts the remaining moves.
     */
    private boolean randomMovePending = false;
    /**
     * Set by finishUserMoves and cleared in PrepareWait. While it is set, AfterFall still runs
     * collectCoins even though userMoveDone is true.
     */
    private boolean skipCheck = false;
    /**
     * Remaining moves to turn into random specials. AutoMove caps it at the number of candidates,
     * and randomSpecialMove takes one per conversion.
     */
    private int randomMoveCount = 0;
    private int unusedCount = 0;
    /**
     * While it is above 1, act counts speedTimer down and shakes every view every 0.07 seconds,
     * and hit scores are multiplied by it.
     */
    private int speedMultiplier = 1;
    /**
     * Points reported to the listener for the current move. It is reset when a match starts and
     * again in PrepareWait.
     */
    private int scoreGained = 0;
    private double speedTimer = 0.0;
    private double shakeTimer = 0.0;
    /**
     * Countdown to the next fall-path arrow display in Wait. It starts at 2 seconds, is set to 13
     * after each display and to 1 after a view scroll.
     */
    private double checkTimer = 0.0;
    private double shakeDelay = 0.0;
    /**
     * Number of copies still sliding in animateMatch. The copy that brings it to 0 runs the
     * callback.
     */
    private int pendingAnims = 0;
    /**
     * Set by matchJewels and read once in PrepareWait, where it decides whether doors, spiders,
     * candles and geckos advance a turn.
     */
    private boolean matchedFlag = false;
    private BoardState unusedState = BoardState.None;
    /**
     * Set by stopUserMove. PrepareWait sees it and switches to StopUserMove instead of going to
     * Wait.
     */
    private boolean userStopped = false;
    /**
     * Set after a view scroll. PrepareWait clears it and calls onBoardSwitched in place of
     * spawning toxic for that turn.
     */
    private boolean needsCheck = false;
    /**
     * Zero while nothing in this turn blocks toxic spread. spawnToxic acts only while it is 0 and
     * sets it to 1. Breaking a toxic cell, using a booster, a scroll and startCheck also raise it,
     * and PrepareWait puts it back to 0 on entering Wait.
     */
    private int comboStep = 0;
    private int skeletonKills = 0;
    private boolean paused = false;
    /**
     * Candidate slots for random specials, loaded in AutoMove. randomSpecialMove removes each slot
     * it uses, so no slot is picked twice.
     */
    private ArrayList<Slot> randomCells = new ArrayList<>();
    /**
     * Actors whose own action sequence is still running: falling views, shuffled views and monster
     * projectiles. Each one removes itself at the end of its sequence, and the Fall and
     * RefreshBoardBegin states wait until the list is empty.
     */
    private ArrayList<Actor> animatingActors = new ArrayList<>();
    /**
     * Set when a projectile from launchAtMonsters finishes off a target. The Fall state then goes
     * back to Effect for one more fall before it moves on.
     */
    private boolean bonusPending = false;
    private String pendingKey = null;
    /**
     * Orthogonal neighbour offsets, read in pairs by index: (0,1), (-1,0), (0,-1), (1,0).
     */
    private int[] neighborDx = {0, -1, 0, 1};
    private int[] neighborDy = {1, 0, -1, 0};
    private Board board;
    /**
     * Shared timer for the current state. Most transitions reset it to 0, and a negative value
     * adds a delay. For example, -5 after fireGodBeat holds Effect until the delayed hits reset
     * it.
     */
    private double timer;
    /**
     * Seconds spent in Wait without a touch. At 5 seconds idleHint runs. idleHint resets it on a
     * touch or when the state is busy, and cancelHint resets it on a tap.
     */
    private double waitTimer;
    private boolean ready;
    private ArrayList<Actor> pendingActors;
    /**
     * Particle templates keyed by name, loaded once in the constructor; each EffectActor is built
     * from one of them. A name that was not loaded returns null from the table.
     */
    Hashtable<String, ParticleEffect> effectTemplates;
    /**
     * Blurred backdrop shown behind tutorial steps. showMission resizes it to the visible view
     * before adding it.
     */
    private TexturedActor blurBackdrop;
    private BoardState state;

    /**
     * Loads the particle templates and the tutorial backdrop, and sizes the group at 70 pixels per
     * cell. The layers and view arrays are created later, by buildBoard.
     */
    public GameBoard(Board board) {
        this.board = board;
        this.timer = 0.0;
        this.waitTimer = 0.0;
        this.userStopped = false;
        this.ready = false;
        // No delayed shake is pending until buildBoard or a tap rolls a delay of 5 to 7 seconds.
        this.shakeDelay = Double.MAX_VALUE;
        // The first fall-path arrows appear after 2 seconds in Wait.
        this.checkTimer = 2.0;
        this.pendingActors = new ArrayList<>();
        this.paused = false;
        this.effectTemplates = new Hashtable<>();
        // Each name is loaded from effects/<name>.xml with the main effect atlas. Other methods
        // build names such as the jewel type plus "_dis", or "findkey" plus groundHp plus
        // "_break", so only types Type1 to Type5 and FindKey ground levels 1 to 3 have templates
        // here.
        for (String effectName : Arrays.asList(new String[]{"Type1_dis", "Type2_dis", "Type3_dis", "Type4_dis", "ice_break",
                "celltype_break", "fall_cover_break", "onion_break", "superchain_break", "superchain_final_break",
                "flipblocker_break", "iron_break", "blocker1_break", "Box_break", "blocker_special_break", "chain_break",
                "soil_break", "findkey1_break", "findkey2_break", "findkey3_break", "Type5_dis"})) {
            ParticleEffect eff = new ParticleEffect();
            eff.load(Gdx.files.internal("effects/" + effectName + ".xml"), GameAssets.getMainEffectPak());
            this.effectTemplates.put(effectName, eff);
        }
        this.blurBackdrop = new TexturedActor(GameAssets.getDialogScreenPak().findRegion("blur"));
        this.blurBackdrop.setPosition(-2.0F, -2.0F);
        this.blurBackdrop.setSize(800.0F, 1344.0F);
        this.timer = 0.0;
        this.state = BoardState.Init;
        // For example, a 9 by 9 board is 630 by 630 pixels.
        setSize(board.width * 70.0F, board.height * 70.0F);
    }

    /**
     * Removes one chain layer from a cell and plays the break effect at the cell centre. It then
     * redraws the chain on the view and checks the goals once the last layer is gone.
     */
    private void breakChain(int x, int y) {
        BoardActions d = board.getEntry(x, y);
        if (d.chain > 0) {
            EffectActor effect = new EffectActor(effectTemplates.get("chain_break"));
            // Cell centres use (x + 0.5) * 70 and (height - 1 - y + 0.5) * 70. On a 9-row board,
            // cell (2, 0) is centred at (175, 595).
            effect.setPosition((x + 0.5F) * 70.0F, (board.height - 1 - y + 0.5F) * 70.0F);
            fxLayer.addActor(effect);
            effect.startEffect();
            d.chain--;
            SoundManager.getInstance().playSound(SoundManager.SoundEffect.LockBreaker);
            Actor actor = getCell(x, y, true);
            if (actor instanceof CellView cellView) {
                if (listener != null) {
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.ChainBreaker);
                    listener.onChainBroken(actor);
                }
                // The view redraws its chain from the entry, so this runs after the decrement.
                cellView.addChain(d);
            }
            // Goals are checked only when the last chain layer breaks.
            if (d.chain == 0 && board.checkGoals(true)) {
                if (this.listener != null) {
                    listener.onGoalReached();
                }
            }
            board.updateEntry(d);
        }
    }

    /**
     * Removes one ice layer. Without force, a cell already hit in this cascade is left alone until
     * resetHitFlags clears d.hit. clearObstacles passes force so the ice breaks regardless of that
     * flag.
     */
    private void breakIce(int x, int y, boolean force) {
        BoardActions d = board.getEntry(x, y);
        if (d.ice > 0 && (force || !d.hit)) {
            d.hit = true;
            if (d.isDropItem()) {
                // A 2x2 drop item covers two columns and two rows, so its effect is centred on the
                // block's shared corner at (x + 1, y + 1) rather than on one cell.
                if (d.is(CollectType.Power2x2)) {
                    EffectActor effect = new EffectActor(effectTemplates.get("iron_break"));
                    effect.setPosition((x + 1.0F) * 70.0F, (board.height - 1 - y + 1.0F) * 70.0F);
                    fxLayer.addActor(effect);
                    effect.startEffect();
                } else {
                    EffectActor effect = new EffectActor(effectTemplates.get("fall_cover_break"));
                    effect.setPosition((x + 0.5F) * 70.0F, (board.height - 1 - y + 0.5F) * 70.0F);
                    fxLayer.addActor(effect);
                    effect.startEffect();
                }
            } else {
                EffectActor effect = new EffectActor(effectTemplates.get("ice_break"));
                effect.setPosition((x + 0.5F) * 70.0F, (board.height - 1 - y + 0.5F) * 70.0F);
                fxLayer.addActor(effect);
                effect.startEffect();
            }
            d.ice--;
            // The model is updated before the view redraws its ice from the entry.
            board.updateEntry(d);
            SoundManager.getInstance().playSound(SoundManager.SoundEffect.BreakBoxWood);
            Actor actor = getCell(x, y, true);
            if (actor instanceof CellView cellView) {
                cellView.addIce(d);
            }
        }
    }

    /**
     * Deals damage to a target with hit points, plays the reaction for its type, and clears it
     * when its hp reaches 0. Damage is min(hp, power): hp 3 with power 5 takes 3 and dies, while
     * hp 8 with power 5 drops to 3. hitCell passes 5, and projectiles and clearObstacles pass 1.
     * centerX and centerY give the hit source and are used only for the aqua offset.
     */
    private void hitTarget(int x, int y, int power, int centerX, int centerY) {
        BoardActions d = board.getEntry(x, y);
        int hp = d.monsterHp;
        if (hp <= 0) {
            return;
        }
        int damage = hp;
        if (damage >= power) {
            damage = power;
        }
        d.monsterHp = hp - damage;
        Boolean aquaHit = Boolean.FALSE;
        Boolean boatHit = Boolean.FALSE;
        Actor actor = getCell(x, y, true);
        if (actor != null) {
            CellView cellView = (CellView) actor;
            // The view redraws the target's chain and counter from the lowered hp.
            cellView.addSuperChain(d);
            if (d.is(CollectType.aqua) && listener != null) {
                aquaHit = Boolean.TRUE;
                AquaCell aquaActor = null;
                if (actor instanceof CellView) {
                    Actor iconActor = cellView.findTag("ICON_TAG");
                    if (iconActor instanceof AquaCell) {
                        aquaActor = (AquaCell) iconActor;
                    }
                }
                if (aquaActor != null) {
                    // Each point of damage places one fish and reports it, so a 5-damage hit on an
                    // aqua target with at least 5 hp reports five catches.
                    for (int i = 0; i < damage; ++i) {
                        // The offset passed to placeAqua is the hit source relative to the target:
                        // column difference centerX - x, and y - centerY with rows flipped for
                        // screen direction.
                        listener.onFishCaught(aquaActor.placeAqua(d, centerX - x, y - centerY));
                        SoundManager.getInstance().playSound(SoundManager.SoundEffect.CatchFish);
                    }
                }
                if (d.monsterHp == 0 && aquaActor != null) {
                    aquaActor.animateCatch();
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.BoatRockGoHome);
                }
            } else if (d.is(CollectType.Boat)) {
                BoatPanel boatActor = null;
                if (actor instanceof CellView boatCellView) {
                    Actor iconActor = boatCellView.findTag("ICON_TAG");
                    if (iconActor instanceof BoatPanel) {
                        boatActor = (BoatPanel) iconActor;
                    }
                }
                if (boatActor != null) {
                    boatHit = Boolean.TRUE;
                    // One rock per point of damage, as in the aqua case.
                    for (int i = 0; i < damage; ++i) {
                        listener.onBoatCollected(boatActor.addRock(d));
                    }
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.BoatRockCollectDecreaseVolume);
                }
                if (d.monsterHp == 0 && boatActor != null) {
                    boatActor.sinkBoat();
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.BoatRockGoHome);
                }
            }
        }
        // Any other target type, and an aqua or boat target without its panel, plays the generic
        // hit sound.
        if (!aquaHit && !boatHit) {
            SoundManager.getInstance().playSound(SoundManager.SoundEffect.KillMummy);
        }
        // A jewel carrying a superchain stays on the board and only loses the chain. Any other
        // target is removed, and multi-cell targets clear their whole block.
        if (d.monsterHp == 0) {
            if (BoardActions.isJewel(d.getType())) {
                if (listener != null) {
                    listener.onSuperChainBroken(actor);
                }
                EffectActor effect = new EffectActor(effectTemplates.get("superchain_final_break"));
                effect.setPosition((x + 0.5F) * 70.0F, (board.height - 1 - y + 0.5F) * 70.0F);
                fxLayer.addActor(effect);
                effect.startEffect();
                board.updateEntry(d);
            } else {
                if (d.is(CollectType.monster)) {
                    if (listener != null) {
                        listener.onMonsterKilled(actor);
                    }
                } else if (d.is(CollectType.monster2)) {
                    if (listener != null) {
                        listener.onMonster2Killed(actor);
                    }
                } else if (d.is(CollectType.monster2x2)) {
                    if (listener != null) {
                        listener.onBigMonsterKilled(actor);
                    }
                    // Blocks are anchored at their bottom-left slot; clearArea lists the slots it
                    // covers.
                    clearArea(x, y, 2, 2);
                } else if (d.is(CollectType.aqua)) {
                    clearArea(x, y, 3, 2);
                } else if (d.is(CollectType.Boat)) {
                    clearArea(x, y, 2, 1);
                }
                cells[x][y] = null;
                board.clearTile(x, y);
            }
            // Goals are checked after every kill, whichever branch removed the target.
            if (board.checkGoals(true)) {
                if (this.listener != null) {
                    listener.onGoalReached();
                }
            }
        } else if (BoardActions.isJewel(d.getType())) {
            for (int effectIdx = 1; effectIdx <= damage; ++effectIdx) {
                EffectActor effect = new EffectActor(effectTemplates.get("superchain_break"));
                effect.setPosition((x + 0.5F) * 70.0F, (board.height - 1 - y + 0.5F) * 70.0F);
                fxLayer.addActor(effect);
                effect.startEffect();
            }
        }
    }

    /**
     * Clears w columns to the right from x and h rows from y towards row 0, which is upward on
     * screen. For example, (3, 5, 2, 2) clears (3,5), (3,4), (4,5) and (4,4), so the anchor is the
     * block's bottom-left slot.
     */
    private void clearArea(int x, int y, int w, int h) {
        for (int currX = x; currX < x + w; currX += 1) {
            for (int currY = y; currY > y - h; currY -= 1) {
                cells[currX][currY] = null;
                board.clearTile(currX, currY);
            }
        }
    }

    /**
     * Applies a match's side effects to the four neighbours of a matched cell. A neighbour is
     * affected when it is visible and not yet hit in this cascade; repeatable cells and Child
     * parts are affected even after a hit. Ice is cracked, Child parts forward to their block, and
     * lockers receive the source cell's type, so colour lockers react only to the matching colour.
     */
    private void spreadFromCell(int startXPos, int startYPos) {
        for (int dir = 0; dir < 4; dir++) {
            int currX = startXPos + this.neighborDx[dir];
            int currY = startYPos + this.neighborDy[dir];
            if (this.board.isInside(currX, currY)) {
                BoardActions d = this.board.getEntry(currX, currY);
                if (this.board.isVisible(currX, currY) && (!d.hit || d.isRepeatable() || d.is(CollectType.Child))) {
                    if (d.ice > 0) {
                        // Ice on a cell that is itself in the current match is skipped here,
                        // because that cell's own hitCell breaks it.
                        if (!this.matchedCells.hasSlot(new Slot(currX, currY))) {
                            breakIce(currX, currY, false);
                        }
                    } else if (d.is(CollectType.Child)) {
                        Slot s = d.parent;
                        BoardActions lockEntry = this.board.getEntry(s.x, s.y);
                        // A neighbouring match only removes ice from a 2x2 power block; with no
                        // ice left, nothing happens to it here.
                        if (lockEntry.is(CollectType.Power2x2)) {
                            if (lockEntry.ice > 0) {
                                breakIce(s.x, s.y, false);
                            }
                        } else {
                            hitLocker(this.board.getEntry(startXPos, startYPos).getType(), s.x, s.y, false, 0);
                        }
                    } else if (d.is(CollectType.LockerU)) {
                        openLock(currX, currY);
                    } else if (d.is(CollectType.FlipOn)) {
                        flipDoor(currX, currY);
                    } else if (d.is(CollectType.Spider)) {
                        killAnt(currX, currY);
                    } else if (d.is(CollectType.candle)) {
                        burnFire(currX, currY);
                    } else if (d.is(CollectType.onion)) {
                        breakOnion(currX, currY);
                    } else if (d.isChest()) {
                        dropCoin(currX, currY);
                    } else {
                        // Anything else is treated as a locker; hitLocker returns early when the
                        // cell has no lockHp.
                        hitLocker(this.board.getEntry(startXPos, startYPos).getType(), currX, currY, false, 0);
                    }
                }
            }
        }
    }

    /**
     * Slides a copy of every matched cell except the selected one towards the selected cell and
     * fades it out, then runs the callback once every copy is gone. The copies live in frontLayer,
     * so the Effect state waits for them. A one-cell match with a callback runs it at once and
     * returns.
     */
    private void animateMatch(final CellList match, final AdCallbacks.Callback callback) {
        if (match.size() == 1 && callback != null) {
            callback.invoke();
            return;
        }
        pendingAnims = 0;
        int maxDistance = 0;
        for (int i = 0; i < match.size(); i++) {
            Slot pos = match.get(i);
            if (!pos.sameAs(this.selectedCell)) {
                this.pendingAnims++;
                final CellView copy = new CellView(this.board.getEntry(pos.x, pos.y), false);
                copy.setPosition(pos.x * 70.0F, (this.board.height - 1 - pos.y) * 70.0F);
                this.frontLayer.addActor(copy);
                int distance;
                float tx;
                float ty;
                // A copy in a different column moves only along its row, even if its row also
                // differs; otherwise it moves only along its column.
                if (pos.x != this.selectedCell.x) {
                    tx = (this.selectedCell.x - pos.x) * 70.0F;
                    distance = Math.abs(this.selectedCell.x - pos.x);
                    ty = 0.0F;
                } else {
                    // Row indices grow downward on screen, so the vertical offset is negated.
                    ty = -(this.selectedCell.y - pos.y) * 70.0F;
                    distance = Math.abs(this.selectedCell.y - pos.y);
                    tx = 0.0F;
                }
                if (maxDistance < distance) {
                    maxDistance = distance;
                }
                // The move takes 0.15 seconds per cell. After the decrement, the fade starts one
                // cell's time earlier and lasts 0.15 seconds, so it ends with the move. At
                // distance 3 the move takes 0.45 seconds and the fade runs from 0.30 to 0.45.
                MoveByAction move = Actions.moveBy(tx, ty, distance * 0.15F, Interpolation.linear);
                distance--;
                copy.addAction(Actions.parallel(move, Actions.sequence(Actions.delay(distance * 0.15F), Actions.alpha(0.0F, 0.15F), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        copy.remove();
                        pendingAnims--;
                        if (callback != null && pendingAnims == 0) {
                            callback.invoke();
                        }
                    }
                }))));
            }
        }
    }

    /**
     * Animates every falling piece along its computed path and then rebuilds cells from the
     * landing slots. The first pass empties nextCells along all fall paths, the second builds one
     * action sequence per falling entry, and the third copies the landings into cells and re-sorts
     * the draw order. Each entry's path, flying and delay fields are cleared once used, so a later
     * call does not replay them.
     */
    private void dropFruits() {
        int pathCount = this.board.fallPaths.size();
        for (int p = 0; p < pathCount; p++) {
            ArrayList<Slot> path = this.board.fallPaths.get(p);
            int posCount = path.size();
            for (int v = 0; v < posCount; v++) {
                this.nextCells[path.get(v).x][path.get(v).y] = null;
            }
        }
        ParallelAction fade = null;
        for (int i = this.board.fallPaths.size() - 1; i >= 0; i--) {
            ArrayList<Slot> path = this.board.fallPaths.get(i);
            for (int j = path.size() - 1; j >= 0; j--) {
                int posX = path.get(j).x;
                int posY = path.get(j).y;
                BoardActions d = this.board.getEntry(posX, posY);
                // Only entries marked falling by board.computeFall are animated. Their path must
                // hold at least the start and end slots, since the landing squash reads the last
                // two.
                if (d.falling) {
                    Slot startPos = d.path.get(0);
                    Actor cell;
                    // A flying entry is a new piece: its view is created at the path start,
                    // hidden, and faded in during its first move after d.delay. A piece already on
                    // the board is taken from cells, and its old slot is emptied.
                    if (d.flying) {
                        cell = createTile(posX, posY, startPos.x * 70.0F, (this.board.height - 1 - startPos.y) * 70.0F, false);
                        normalLayer.addActor(cell);
                    } else {
                        cell = getCell(startPos.x, startPos.y, true);
                        this.cells[startPos.x][startPos.y] = null;
                    }
                    if (cell instanceof CellView) {
                        this.animatingActors.add(cell);
                        // Actions.sequence returns a SequenceAction, which extends ParallelAction
                        // in libGDX, so the steps still run one after another.
                        ParallelAction steps = Actions.sequence();
                        if (d.flying) {
                            steps.addAction(Actions.alpha(0.0F));
                            steps.addAction(Actions.delay(d.delay));
                            fade = Actions.parallel(Actions.alpha(1.0F, 0.0425F));
                        } else if ((d.path.get(0)).link != null && (d.path.get(0)).link.exit) {
                            // leaving through a portal: fade out towards the link offset
                            float dx = (d.path.get(0)).link.dx;
                            float dy = (d.path.get(0)).link.dy;
                            fade = Actions.parallel(Actions.sequence(Actions.alpha(0.0F, 0.0425F)), Actions.moveTo(((d.path.get(0)).x + dx) * 70.0F, (this.board.height - 1 - ((d.path.get(0)).y + dy)) * 70.0F, 0.0425F));
                            steps.addAction(fade);
                        }
                        int stepCount = d.path.size();
                        // Each straight step takes 0.085 seconds per cell and any other step 0.085
                        // seconds. A drop of three rows in one step takes 0.255 seconds.
                        for (int step = 1; step < stepCount; step++) {
                            if ((d.path.get(step)).link == null || !(d.path.get(step)).link.enter) {
                                float duration;
                                if ((d.path.get(step)).x == (d.path.get(step - 1)).x) {
                                    duration = 0.085F * Math.abs((d.path.get(step)).y - (d.path.get(step - 1)).y);
                                } else if ((d.path.get(step)).y == (d.path.get(step - 1)).y) {
                                    duration = 0.085F * Math.abs((d.path.get(step)).x - (d.path.get(step - 1)).x);
                                } else {
                                    duration = 0.085F;
                                }
                                // For a new piece, the first move joins the fade-in so the piece
                                // appears while it moves.
                                if (step == 1 && d.flying) {
                                    fade.addAction(Actions.moveTo((d.path.get(step)).x * 70.0F, (this.board.height - 1 - (d.path.get(step)).y) * 70.0F, duration));
                                    steps.addAction(fade);
                                } else {
                                    steps.addAction(Actions.moveTo((d.path.get(step)).x * 70.0F, (this.board.height - 1 - (d.path.get(step)).y) * 70.0F, duration));
                                    // A portal exit in the middle of the path fades the piece out
                                    // while it slides by the link offset; the matching enter step
                                    // brings it back.
                                    if ((d.path.get(step)).link != null && (d.path.get(step)).link.exit && step < d.path.size() - 1) {
                                        float dx = (d.path.get(step)).link.dx;
                                        float dy = (d.path.get(step)).link.dy;
                                        fade = Actions.parallel(Actions.sequence(Actions.alpha(0.0F, 0.0425F)), Actions.moveTo(((d.path.get(step)).x + dx) * 70.0F, (this.board.height - 1 - ((d.path.get(step)).y + dy)) * 70.0F, 0.0425F));
                                        steps.addAction(fade);
                                    }
                                }
                            } else {
                                // entering through a portal: jump to the link offset, then fade in
                                float dx = (d.path.get(step)).link.dx;
                                float dy = (d.path.get(step)).link.dy;
                                steps.addAction(Actions.moveTo(((d.path.get(step)).x + dx) * 70.0F, (this.board.height - 1 - ((d.path.get(step)).y + dy)) * 70.0F));
                                fade = Actions.parallel(Actions.alpha(1.0F, 0.0425F), Actions.moveTo((d.path.get(step)).x * 70.0F, (this.board.height - 1 - (d.path.get(step)).y) * 70.0F, 0.0425F));
                                steps.addAction(fade);
                            }
                        }
                        // The landing squash flattens the piece when it arrived vertically (1.3 by
                        // 0.75) and narrows it when it arrived sideways (0.75 by 1.3), with a
                        // 3-pixel bounce either way.
                        if ((d.path.get(d.path.size() - 1)).x == (d.path.get(d.path.size() - 2)).x) {
                            steps.addAction(Actions.parallel(Actions.sequence(Actions.moveBy(0.0F, 3.0F, 0.03F, Interpolation.sineOut), Actions.moveBy(0.0F, -3.0F, 0.03F, Interpolation.sineIn)), Actions.sequence(Actions.scaleTo(1.3F, 0.75F, 0.1F), Actions.scaleTo(0.9F, 1.1F, 0.05F), Actions.scaleTo(1.0F, 1.0F, 0.05F))));
                        } else {
                            steps.addAction(Actions.parallel(Actions.sequence(Actions.moveBy(0.0F, 3.0F, 0.03F, Interpolation.sineOut), Actions.moveBy(0.0F, -3.0F, 0.03F, Interpolation.sineIn)), Actions.sequence(Actions.scaleTo(0.75F, 1.3F, 0.08F), Actions.scaleTo(1.1F, 0.9F, 0.05F), Actions.scaleTo(1.0F, 1.0F, 0.05F))));
                        }
                        // Landing slots go to nextCells, not cells, so entries handled later still
                        // read their start views from cells.
                        this.nextCells[(d.path.get(d.path.size() - 1)).x][(d.path.get(d.path.size() - 1)).y] = (CellView) cell;
                        // Removing itself from animatingActors at the end is what lets the Fall
                        // state advance.
                        steps.addAction(Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                animatingActors.remove(cell);
                            }
                        }));
                        cell.addAction(steps);
                    }
                    d.flying = false;
                    d.delay = 0.0F;
                    d.path.clear();
                }
            }
        }
        // Views still in normalLayer are re-inserted by row. Views lifted into another layer keep
        // that layer.
        int pathCount2 = this.board.fallPaths.size();
        for (int i = 0; i < pathCount2; i++) {
            ArrayList<Slot> path = this.board.fallPaths.get(i);
            int posCount = path.size();
            for (int j = 0; j < posCount; j++) {
                int posX = path.get(j).x;
                int posY = path.get(j).y;
                CellView cell = this.nextCells[posX][posY];
                if (cell != null) {
                    this.cells[posX][posY] = cell;
                    if (this.cells[posX][posY].getParent().equals(this.normalLayer)) {
                        this.normalLayer.removeActor(this.cells[posX][posY]);
                        insertIntoGroup(this.cells[posX][posY], path.get(j));
                    }
                }
            }
        }
    }

    /**
     * Fires each 2x2 power block in view that was marked beaten. It plays its activation and
     * clears the mark, then 0.6 seconds later hits the two slots in the row just below its anchor,
     * (x, y + 1) and (x + 1, y + 1), under a fresh sequence. Returns true when any block fired,
     * and act then holds Effect with timer -5.
     */
    private boolean fireGodBeat() {
        boolean did = false;
        for (int col = this.board.viewX; col < this.board.viewX + this.board.viewSize; col++) {
            for (int row = this.board.viewY; row < this.board.viewY + this.board.viewSize; row++) {
                BoardActions d = this.board.getEntry(col, row);
                if (d.beaten && d.is(CollectType.Power2x2)) {
                    Actor godView = getCell(col, row, true);
                    if (godView != null) {
                        SoundManager.getInstance().playSound(SoundManager.SoundEffect.GodBeating);
                        if (godView instanceof CellView) {
                            Actor iconActor = ((CellView) godView).findTag("ICON_TAG");
                            if (iconActor instanceof PowerTile) {
                                ((PowerTile) iconActor).playActivation();
                            }
                        }
                    }
                    d.beaten = false;
                    final int bx = col;
                    final int by = row;
                    addAction(Actions.sequence(Actions.delay(0.6F), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            int seq = seqId++;
                            if (board.isInside(bx, by + 1) && !board.getEntry(bx, by + 1).isEmptySlot()) {
                                hitCell(bx, by + 1, false, true, 50, true, true, seq);
                            }
                            if (board.isInside(bx + 1, by + 1) && !board.getEntry(bx + 1, by + 1).isEmptySlot()) {
                                hitCell(bx + 1, by + 1, false, true, 50, true, true, seq);
                            }
                            // Once the hits are dealt, the timer becomes -0.05, so Effect waits a
                            // further 0.1 seconds before the next fall.
                            timer = -0.05F;
                        }
                    })));
                    did = true;
                }
            }
        }
        return did;
    }

    /**
     * Puts a view into normalLayer where it keeps row order in its column: right after the nearest
     * view below it, else right before the nearest view above it, else at the bottom. Only views
     * already in normalLayer serve as anchors, so a cell higher on screen ends up drawn over the
     * one beneath it.
     */
    private void insertIntoGroup(Actor cell, Slot position) {
        boolean placed = false;
        for (int row = position.y + 1; row < board.viewY + board.viewSize; row++) {
            Actor below = getCell(position.x, row, true);
            if (below != null && below.getParent().equals(normalLayer)) {
                normalLayer.addActorAfter(below, cell);
                placed = true;
                break;
            }
        }
        if (!placed) {
            for (int row = position.y - 1; row >= board.viewY; row--) {
                Actor above = getCell(position.x, row, true);
                if (above != null && above.getParent().equals(normalLayer)) {
                    normalLayer.addActorBefore(above, cell);
                    placed = true;
                    break;
                }
            }
        }
        if (!placed) {
            normalLayer.addActorAt(0, cell);
        }
    }

    /**
     * Spreads toxic from one toxic cell to one neighbouring unblocked jewel or empty slot, once
     * per turn. This happens only while comboStep is 0 and the mission counts toxic blockers. The
     * model changes at once, while the view squashes three times, about 0.78 seconds, before its
     * icon is swapped. Returns true only when the spread left no moves and the state was switched
     * to RefreshBoard, so PrepareWait then skips Wait.
     */
    private boolean spawnToxic() {
        boolean spread = false;
        if (this.comboStep == 0 && this.board.mission.clearBlockerSpecial > 0) {
            Slot target = null;
            Slot source = null;
            boolean stop = false;
            // Looks for a toxic source with an unblocked jewel or empty neighbour. A source is
            // kept when MathUtils.random(1, 3) returns 1; otherwise later sources may replace it.
            for (int i = board.viewY; i < board.viewY + board.viewSize && !stop; ++i) {
                for (int j = board.viewX; j < board.viewX + board.viewSize && !stop; ++j) {
                    if (board.getEntry(j, i).is(CollectType.ToxicBlockerSpecial)) {
                        for (int k = 0; k < 4; ++k) {
                            int ax = neighborDx[k] + j;
                            int ay = neighborDy[k] + i;
                            if (this.board.isInside(ax, ay)) {
                                BoardActions d = this.board.getEntry(ax, ay);
                                if ((BoardActions.isJewel(d.getType()) && !d.blocked) || d.isEmptySlot()) {
                                    source = new Slot(j, i);
                                    if (MathUtils.random(1, 3) == 1) {
                                        stop = true;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // The target neighbour is chosen the same way: each qualifying neighbour replaces the
            // previous one until a roll of 1 keeps it.
            if (source != null) {
                for (int p = 0; p < 4; ++p) {
                    int ax = source.x + neighborDx[p];
                    int ay = source.y + neighborDy[p];
                    if (this.board.isInside(ax, ay)) {
                        BoardActions d = this.board.getEntry(ax, ay);
                        if ((BoardActions.isJewel(d.getType()) && !d.blocked) || d.isEmptySlot()) {
                            target = new Slot(ax, ay);
                            if (MathUtils.random(1, 3) == 1) {
                                break;
                            }
                        }
                    }
                }
                if (target != null) {
                    final BoardActions d = this.board.getEntry(target.x, target.y);
                    final Actor targetView = this.getCell(target.x, target.y, true);
                    if (targetView != null) {
                        final CollectType oldType = d.getType();
                        targetView.setOrigin(targetView.getWidth() / 2.0F, targetView.getHeight() / 2.0F);
                        SoundManager.getInstance().playSound(SoundManager.SoundEffect.ToxicExpanding);
                        final Slot targetPos = target;
                        targetView.addAction(Actions.sequence(Actions.repeat(3, Actions.sequence(Actions.scaleTo(1.3F, 0.7F, 0.13F), Actions.scaleTo(0.7F, 1.3F, 0.13F))),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only the plain jewels have a "_dis" template; a special
                                        // turns toxic without one.
                                        if (BoardActions.isSpecialType(oldType)) {
                                            EffectActor effect = new EffectActor(effectTemplates.get(oldType.toString() + "_dis"));
                                            effect.setPosition((targetPos.x + 0.5F) * 70.0F, (board.height - 1 - targetPos.y + 0.5F) * 70.0F);
                                            fxLayer.addActor(effect);
                                            effect.startEffect();
                                        }
                                    }
                                }),
                                Actions.delay(0.15F),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((CellView) targetView).resetIconScale();
                                        SoundManager.getInstance().playSound(SoundManager.SoundEffect.ToxicStretch);
                                        ((CellView) targetView).addIcon(d);
                                        // The converted view moves to effectLayer, where
                                        // buildBoard also puts non-plain blocker views.
                                        effectLayer.addActor(targetView);
                                        targetView.setScale(1.0F, 1.0F);
                                    }
                                })));
                    }
                    d.setType(CollectType.ToxicBlockerSpecial);
                    this.board.updateState();
                    // An empty target slot has no view, so a new tile in effectLayer grows from
                    // 0.3 to full scale over 0.3 seconds.
                    if (targetView == null) {
                        CellView tile = this.createTile(target.x, target.y, target.x * 70.0F, (this.board.height - 1 - target.y) * 70.0F, false);
                        this.cells[target.x][target.y] = tile;
                        tile.setOrigin(Align.center);
                        tile.setScale(0.3F);
                        effectLayer.addActor(tile);
                        tile.addAction(Actions.scaleTo(1.0F, 1.0F, 0.3F));
                    }
                    if (this.listener != null) {
                        this.listener.onToxicSpread();
                    }
                    // Blocks a second spread in the same turn.
                    this.comboStep = 1;
                    spread = true;
                }
            }
        }
        if (spread && !this.board.hasMoves()) {
            this.state = BoardState.RefreshBoard;
            return true;
        }
        return false;
    }

    /**
     * Adds a background tile directly to this group for every valid slot on a fall path.
     * buildBoard calls it before adding the layers, so these tiles draw below all of them. Slots
     * whose x and y have the same parity get cell_white and the others cell_black; for example,
     * (2,4) is white and (2,3) is black. Chest slots use cell_hole at 0.7777778 of its region size
     * instead of 70 by 70.
     */
    private void createCells() {
        int pathCount = this.board.fallPaths.size();
        for (int rCount = 0; rCount < pathCount; rCount++) {
            ArrayList<Slot> path = this.board.fallPaths.get(rCount);
            int size = path.size();
            for (int i = 0; i < size; i++) {
                int currX = path.get(i).x;
                int currY = path.get(i).y;
                float x = currX * 70.0F + 0.0F;
                float y = 0.0F + (this.board.height - 1 - currY) * 70.0F;
                if (isValidCell(currX, currY)) {
                    Actor actor;
                    if (currX % 2 == 0 && currY % 2 == 0 || currX % 2 == 1 && currY % 2 == 1) {
                        if (this.board.getEntry(currX, currY).isChest()) {
                            actor = new TexturedActor(GameAssets.getPlayScreenPak().findRegion("cell_hole"));
                        } else {
                            actor = new TexturedActor(GameAssets.getPlayScreenPak().findRegion("cell_white"));
                        }
                    } else if (this.board.getEntry(currX, currY).isChest()) {
                        actor = new TexturedActor(GameAssets.getPlayScreenPak().findRegion("cell_hole"));
                    } else {
                        actor = new TexturedActor(GameAssets.getPlayScreenPak().findRegion("cell_black"));
                    }
                    if (this.board.getEntry(currX, currY).isChest()) {
                        actor.setPosition(x, y);
                        actor.setSize(actor.getWidth() * 0.7777778F, actor.getHeight() * 0.7777778F);
                    } else {
                        actor.setPosition(x, y);
                        actor.setSize(70.0F, 70.0F);
                    }
                    addActor(actor);
                }
            }
        }
    }

    /**
     * Builds a special at the selected cell from a match of 5 or more. The sound follows the size:
     * 5 or 6 cells give CreateThunderFruit, 7 to 9 give CreateBoomFruit, and 10 or more give
     * MakeSpecial. The selected view is lifted to frontLayer and run through BounceStep, and every
     * other matched cell is hit without score or special firing. The selected cell only breaks its
     * ground and spreads to its neighbours.
     */
    private void createSpecial(CellList match) {
        BoardActions selTile = this.board.getEntry(this.selectedCell.x, this.selectedCell.y);
        // The selected cell still holds its jewel: matchJewels sets the special's type after this
        // call, from the match size, so the sound follows the same sizes.
        if (selTile != null && match.size() >= 7 && match.size() < 10) {
            SoundManager.getInstance().playSound(SoundManager.SoundEffect.CreateBoomFruit);
        } else if (selTile != null && match.size() < 7) {
            SoundManager.getInstance().playSound(SoundManager.SoundEffect.CreateThunderFruit);
        } else {
            SoundManager.getInstance().playSound(SoundManager.SoundEffect.MakeSpecial);
        }
        animateMatch(match, null);
        Actor newSphere = getCell(this.selectedCell.x, this.selectedCell.y, true);
        if (newSphere != null) {
            CellView newSphereC = (CellView) newSphere;
            frontLayer.addActor(newSphereC);
            BoardActions sphereDef = this.board.getEntry(this.selectedCell.x, this.selectedCell.y);
            sphereDef.creating = true;
            // With distance 0, the bounce starts without delay.
            float distance = 0;
            newSphereC.addAction(Actions.sequence(Actions.delay(distance * 0.08F), Actions.run(new BounceStep(this, newSphereC, sphereDef))));
        }
        for (int i = 0; i < match.size(); i++) {
            if (!match.get(i).sameAs(this.selectedCell)) {
                // Other matched cells are cleared with no score and without firing specials
                // (fireSpecial false).
                hitCell(match.get(i).x, match.get(i).y, false, false, 0, false, true, 0);
            } else {
                breakGround(this.selectedCell.x, this.selectedCell.y);
                spreadFromCell(this.selectedCell.x, this.selectedCell.y);
            }
        }
    }

    /**
     * Collects at most one drop item per call: the first fall path whose last slot holds one.
     * Returns true when a slot was handled, and AfterFall then goes back to Effect, so each
     * further item is collected after another fall. Returns false at once when no power collection
     * goal is set.
     */
    private boolean collectCoins() {
        Level.Mission mission = this.board.mission;
        boolean collected = false;
        if (mission.collectPower <= 0 && mission.collectPower2 <= 0 && mission.collectPower3 <= 0 && mission.collectPower4 <= 0) {
            return false;
        }
        int size = this.board.fallPaths.size();
        for (int i = 0; i < size; i++) {
            ArrayList<Slot> path = this.board.fallPaths.get(i);
            int x = path.get(path.size() - 1).x;
            int y = path.get(path.size() - 1).y;
            if (!this.board.getEntry(x, y).isDropItem()) {
                continue;
            }
            if (this.listener != null) {
                CollectType type = this.board.getEntry(x, y).getType();
                Actor actor = getCell(x, y, true);
                if (actor != null) {
                    if (type == CollectType.Power) {
                        this.listener.onPowerCollected(actor);
                    } else if (type == CollectType.Power2) {
                        this.listener.onPower2Collected(actor);
                    } else if (type == CollectType.Power3) {
                        this.listener.onPower3Collected(actor);
                    } else {
                        this.listener.onDropCollected(actor);
                    }
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.GetCoin);
                }
                // A 2x2 item clears its whole block from its anchor; other items clear one slot.
                if (type == CollectType.Power2x2) {
                    clearArea(x, y, 2, 2);
                } else {
                    this.board.clearTile(x, y);
                    this.cells[x][y] = null;
                }
                if (this.board.checkGoals(true)) {
                    if (this.listener != null) {
                        this.listener.onGoalReached();
                    }
                }
            }
            collected = true;
            break;
        }
        return collected;
    }

    /**
     * A key icon is spawned only while findKeyExtra is below findKey. keyCount counts the keys
     * collected by the current match.
     */
    private void openLock(int x, int y) {
        this.board.getEntry(x, y);
        Actor actor = getCell(x, y, true);
        if (actor != null) {
            SoundManager.getInstance().playSound(SoundManager.SoundEffect.GetKey);
            ((CellView) actor).addBlocker();
        }
        if (this.listener != null) {
            Level.Mission mission = this.board.mission;
            if (mission.findKeyExtra < mission.findKey) {
                // The key is centred on the lock view at 0.4 scale, added directly to this group
                // and handed to the listener. This path reads the view's position, so the lock is
                // expected to have a view.
                Actor keyactor = BlockerPanel.createBlockerKey();
                keyactor.setPosition(actor.getX() + actor.getWidth() / 2.0F - keyactor.getWidth() / 2.0F, actor.getY() + actor.getHeight() / 2.0F - keyactor.getHeight() / 2.0F);
                keyactor.setOrigin(Align.center);
                keyactor.setScale(0.4F);
                this.addActor(keyactor);
                this.listener.onKeyCollected(keyactor);
                this.keyCount++;
            }
        }
    }

    /**
     * Kills a spider only when its counter is 0. updateSpiders counts 2, 1, 0 and back to 2 on
     * each matched turn, so a spider can be hit one turn in three. On a kill the icon fades, the
     * placeholder holds the Effect state while it sits in frontLayer, and the slot is cleared in
     * both view and model.
     */
    private void killAnt(int x, int y) {
        BoardActions d = this.board.getEntry(x, y);
        if (d.counter != 0) {
            return;
        }
        Actor actor = getCell(x, y, true);
        if (this.listener != null) {
            SoundManager.getInstance().playSound(SoundManager.SoundEffect.KillAnt);
            if (actor instanceof CellView) {
                Actor iconActor = ((CellView) actor).findTag("ICON_TAG");
                if (iconActor instanceof SpiderDoorPanel) {
                    listener.onAntKilled(((SpiderDoorPanel) iconActor).getSpider());
                }
            }
        }
        if (this.animatingActors.contains(actor)) {
            this.animatingActors.remove(actor);
        }
        ((CellView) actor).fadeOutIcon();
        EffectActor effect = new EffectActor(this.effectTemplates.get("flipblocker_break"));
        effect.setPosition((x + 0.5F) * 70.0F, (this.board.height - 1 - y + 0.5F) * 70.0F);
        this.fxLayer.addActor(effect);
        effect.startEffect();
        frontLayer.addActor(new ExpiringPlaceholder());
        this.cells[x][y] = null;
        board.clearTile(x, y);
        if (this.board.checkGoals(true)) {
            if (this.listener != null) {
                this.listener.onGoalReached();
            }
        }
    }

    /**
     * Shows a hint only while waiting for input. When Gdx.input.isTouched() is true or the board is busy,
     * the idle timer is reset instead.
     */
    private void idleHint() {
        if (Gdx.input.isTouched() || this.state != BoardState.Wait) {
            this.waitTimer = 0.0;
            return;
        }
        // When findHint returns an empty list, no hint is shown and hintCells keeps its previous
        // contents.
        CellList possibleswaps = this.board.findHint();
        if (possibleswaps.isEmpty()) {
            return;
        }
        this.hintCells = possibleswaps;
        for (int i = 0; i < this.hintCells.size(); i++) {
            Actor cell = getCell(this.hintCells.get(i).x, this.hintCells.get(i).y, true);
            if (cell instanceof CellView) {
                // Each hint view pulses for 8 beats at 0.4 and then returns to scale 1; cancelHint
                // stops it early.
                cell.addAction(Actions.sequence(UiFactory.createPulseAction(0.4F, 8), Actions.scaleTo(1.0F, 1.0F, 0.1F)));
            }
        }
    }

    /**
     * Each hit raises the counter: the first lights the candle and a later one burns it out and
     * clears the slot. updateCandles raises a lit counter once per matched turn and puts it out
     * past 2. So a candle lit on one turn must be hit on the next: 1 after the first hit, 2 after
     * the turn, 3 on the second hit, which burns it. Without that hit, updateCandles takes it to 3
     * and resets it to 0.
     */
    private void burnFire(int x, int y) {
        BoardActions entry = this.board.getEntry(x, y);
        entry.counter++;
        Actor actor = getCell(x, y, true);
        CandleTile candle = null;
        if (actor instanceof CellView) {
            Actor iconActor = ((CellView) actor).findTag("ICON_TAG");
            if (iconActor instanceof CandleTile) {
                candle = (CandleTile) iconActor;
            }
        }
        if (entry.counter > 1) {
            if (this.listener != null && candle != null) {
                SoundManager.getInstance().playSound(SoundManager.SoundEffect.FireMaking);
                listener.onCandleBurnt(candle);
            }
            frontLayer.addActor(new ExpiringPlaceholder());
            this.cells[x][y] = null;
            board.clearTile(x, y);
            if (this.animatingActors.contains(actor)) {
                this.animatingActors.remove(actor);
            }
            ((CellView) actor).fadeOutIcon();
            if (board.checkGoals(true)) {
                if (this.listener != null) {
                    this.listener.onGoalReached();
                }
            }
        } else if (entry.counter == 1) {
            SoundManager.getInstance().playSound(SoundManager.SoundEffect.FireOn);
            candle.ignite();
        }
    }

    /**
     * Schedules every unblocked special in view to fire 0.2 seconds apart on its own view. Each is
     * hit with fireSpecial set and zero base score, so the special's own score applies. The gap
     * also counts specials that have no view, so the third special found fires at 0.4 seconds.
     * Returns true when any was found, and AutoMove then enters Effect.
     */
    private boolean fireSpecials() {
        int num = 0;
        boolean foundSpecial = false;
        for (int i = this.board.viewX; i < this.board.viewX + this.board.viewSize; i++) {
            for (int j = this.board.viewY; j < this.board.viewY + this.board.viewSize; j++) {
                BoardActions d = this.board.getEntry(i, j);
                if (d.isSpecial() && !d.blocked) {
                    CellView cell = this.cells[i][j];
                    if (cell != null) {
                        final int positionX = i;
                        final int positionY = j;
                        cell.addAction(Actions.sequence(Actions.delay(num * 0.2F), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // A special cleared by an earlier blast before its turn comes is
                                // skipped.
                                if (!board.getEntry(positionX, positionY).isEmptySlot()) {
                                    hitCell(positionX, positionY, false, true, 0, true, true, 0);
                                }
                            }
                        })));
                    }
                    num++;
                    foundSpecial = true;
                }
            }
        }
        return foundSpecial;
    }

    /**
     * Hits a door only when its counter is even, 0 or 2. A door at 2 moves to 5 and survives,
     * while one at 0 is destroyed. With toggleDoors, a door hit at 2 goes to 5, then to 1 and 0
     * over the next two matched turns, when another hit destroys it.
     */
    private void flipDoor(int x, int y) {
        BoardActions d = this.board.getEntry(x, y);
        if (d.counter % 2 != 0) {
            return;
        }
        Actor actor = getCell(x, y, true);
        if (this.listener != null) {
            SoundManager.getInstance().playSound(SoundManager.SoundEffect.KillMummy);
            if (actor instanceof CellView) {
                Actor iconActor = ((CellView) actor).findTag("ICON_TAG");
                if (iconActor instanceof MummyFlipPanel) {
                    listener.onMummyKilled(((MummyFlipPanel) iconActor).getEye());
                }
            }
        }
        if (d.counter == 2) {
            d.counter = 5;
            ((CellView) actor).addIcon(d);
        } else {
            EffectActor effect = new EffectActor(this.effectTemplates.get("flipblocker_break"));
            effect.setPosition((x + 0.5F) * 70.0F, (this.board.height - 1 - y + 0.5F) * 70.0F);
            this.fxLayer.addActor(effect);
            effect.startEffect();
            frontLayer.addActor(new ExpiringPlaceholder());
            this.cells[x][y] = null;
            board.clearTile(x, y);
            if (this.animatingActors.contains(actor)) {
                this.animatingActors.remove(actor);
            }
            ((CellView) actor).fadeOutIcon();
            if (this.board.checkGoals(true)) {
                if (this.listener != null) {
                    this.listener.onGoalReached();
                }
            }
        }
    }

    /**
     * Plays the idle animation on one unblocked jewel. The last jewel found is used unless
     * MathUtils.random(1, 10) returns 2 first.
     */
    private void shineRandomJewel() {
        BoardActions d;
        Slot chosen = null;
        boolean stop = false;
        for (int i = this.board.viewX; i < this.board.viewX + this.board.viewSize && !stop; i++) {
            for (int j = this.board.viewY; j < this.board.viewY + this.board.viewSize; j++) {
                d = this.board.getEntry(i, j);
                if (BoardActions.isJewel(d.getType()) && !d.blocked) {
                    chosen = new Slot(i, j);
                    if (MathUtils.random(1, 10) == 2) {
                        stop = true;
                        break;
                    }
                }
            }
        }
        // Only a jewel that has a view gets the shine.
        if (chosen != null) {
            Actor actor = getCell(chosen.x, chosen.y, true);
            if (actor instanceof CellView) {
                ((CellView) actor).addShine(this.board.getEntry(chosen.x, chosen.y));
            }
        }
    }

    /**
     * Resolves the current match one tick after the tap. For plain cells it launches projectiles
     * at adjacent targets, then either hits every matched cell (fewer than 5) or builds a special
     * at the selected cell by size: 5 gives ThunderH, 6 ThunderV, 7 to 9 Bomb, and 10 or more a
     * ColorPop of the selected colour. Score is 50 per cell, so a 4-cell match adds 200. A match
     * of specials combines them once the copies converge.
     */
    private void matchJewels() {
        // Tells PrepareWait that this turn matched, so the per-turn object updates run.
        this.matchedFlag = true;
        this.keyCount = 0;
        SoundManager.getInstance().playSound(SoundManager.SoundEffect.MatchJewels);
        if (!this.matchedCells.isEmpty() && this.board.getEntry(this.selectedCell.x, this.selectedCell.y) != null) {
            CollectType selectedType = this.board.getEntry(this.selectedCell.x, this.selectedCell.y).getType();
            // A non-jewel selection uses Type1 for the score label style.
            final CollectType scoreType = !BoardActions.isJewel(selectedType) ? CollectType.Type1 : selectedType;
            // The whole match is treated as plain cells or as specials according to its first cell
            // only.
            if (!this.board.getEntry(this.matchedCells.get(0).x, this.matchedCells.get(0).y).isSpecial()) {
                int size = this.matchedCells.size();
                launchAtMonsters(this.matchedCells);
                if (size >= 5) {
                    createSpecial(this.matchedCells);
                    if (size >= 10) {
                        CollectType colorPopType = CollectType.ColorPopType1;
                        // Type2 to Type5 map to the matching ColorPop type; every other type,
                        // Type1 included, gives ColorPopType1.
                        switch (board.getEntry(this.selectedCell.x, this.selectedCell.y).getType()) {
                            case Type2:
                                colorPopType = CollectType.ColorPopType2;
                                break;
                            case Type3:
                                colorPopType = CollectType.ColorPopType3;
                                break;
                            case Type4:
                                colorPopType = CollectType.ColorPopType4;
                                break;
                            case Type5:
                                colorPopType = CollectType.ColorPopType5;
                                break;
                            default:
                                break;
                        }
                        this.board.getEntry(this.selectedCell.x, this.selectedCell.y).setType(colorPopType);
                    } else if (size >= 7) {
                        this.board.getEntry(this.selectedCell.x, this.selectedCell.y).setType(CollectType.Bomb);
                    } else if (size >= 6) {
                        this.board.getEntry(this.selectedCell.x, this.selectedCell.y).setType(CollectType.ThunderV);
                    } else if (size >= 5) {
                        this.board.getEntry(this.selectedCell.x, this.selectedCell.y).setType(CollectType.ThunderH);
                    }
                } else {
                    for (int i = 0; i < this.matchedCells.size(); i++) {
                        hitCell(this.matchedCells.get(i).x, this.matchedCells.get(i).y, false, true, 0, true, true, 0);
                    }
                }
                int points = this.matchedCells.size() * 50;
                Slot s = this.selectedCell;
                addScore(points, s.x, s.y, scoreType);
            } else {
                CollectType type = CollectType.sqEmpty;
                int thunders = 0;
                int colorPops = 0;
                int bombs = 0;
                for (int i = 0; i < this.matchedCells.size(); i++) {
                    type = this.board.getEntry(this.matchedCells.get(i).x, this.matchedCells.get(i).y).getType();
                    if (type == CollectType.ThunderH || type == CollectType.ThunderV) {
                        thunders++;
                    } else if (type == CollectType.Bomb) {
                        bombs++;
                    } else if (type == CollectType.ColorPopType1 || type == CollectType.ColorPopType2 || type == CollectType.ColorPopType3 || type == CollectType.ColorPopType4 || type == CollectType.ColorPopType5) {
                        colorPops++;
                    }
                }
                // popType is the selected cell's type when it is a ColorPop. Otherwise it is
                // whatever the last matched cell held after the loop.
                if (BoardActions.isColorPop(this.board.getEntry(this.selectedCell.x, this.selectedCell.y).getType())) {
                    type = this.board.getEntry(this.selectedCell.x, this.selectedCell.y).getType();
                }
                final int tcountColor = colorPops;
                final CollectType popType = type;
                final int tcountBomb = bombs;
                final int tcountThunder = thunders;
                // Combos wait for the sliding copies. Two or more ColorPops clear every jewel, one
                // ColorPop with a bomb or a thunder turns a colour into that special, two bombs
                // make a big explosion, a bomb with a thunder strikes a 3-wide cross, and two
                // thunders fire a row and a column. Each combo removes the selected special
                // without its own effect (fireSpecial false), while a lone special fires normally.
                animateMatch(this.matchedCells, new AdCallbacks.Callback() {
                    @Override
                    public void invoke() {
                        // Every hit of the combo shares this sequence id.
                        int seq = seqId++;
                        if (tcountColor > 1) {
                            hitCell(selectedCell.x, selectedCell.y, true, false, 0, true, true, seq);
                            colorPop(selectedCell, popType, CollectType.ColorPopType1);
                        } else if (tcountColor == 1) {
                            if (tcountBomb > 0) {
                                hitCell(selectedCell.x, selectedCell.y, true, false, 0, true, true, seq);
                                colorPop(selectedCell, popType, CollectType.Bomb);
                            } else if (tcountThunder > 0) {
                                hitCell(selectedCell.x, selectedCell.y, true, false, 0, true, true, seq);
                                colorPop(selectedCell, popType, CollectType.ThunderH);
                            } else {
                                hitCell(selectedCell.x, selectedCell.y, true, true, 0, true, true, seq);
                            }
                        } else if (tcountBomb > 1) {
                            hitCell(selectedCell.x, selectedCell.y, true, false, 0, true, true, seq);
                            explodeBig(selectedCell, seq);
                        } else if (tcountBomb == 1) {
                            if (tcountThunder > 0) {
                                hitCell(selectedCell.x, selectedCell.y, true, false, 0, true, true, seq);
                                thunderStrike(selectedCell.x, selectedCell.y, seq);
                            } else {
                                hitCell(selectedCell.x, selectedCell.y, true, true, 0, true, true, seq);
                            }
                        } else if (tcountThunder > 1) {
                            hitCell(selectedCell.x, selectedCell.y, true, false, 0, true, true, seq);
                            thunderHorizontal(selectedCell.x, selectedCell.y, seq);
                            thunderVertical(selectedCell.x, selectedCell.y, seq);
                        } else {
                            hitCell(selectedCell.x, selectedCell.y, true, true, 0, true, true, seq);
                        }
                    }
                });
                // Combo score is 1000 per ColorPop, 700 per bomb and 500 per thunder, so two bombs
                // and one thunder add 1900.
                addScore(colorPops * 1000 + bombs * 700 + thunders * 500, this.selectedCell.x, this.selectedCell.y, CollectType.Bomb);
                // The other matched specials are removed at once from model and view without
                // firing, leaving only the sliding copies.
                for (int i = 0; i < this.matchedCells.size(); i++) {
                    if (!this.matchedCells.get(i).sameAs(this.selectedCell)) {
                        this.board.clearTile(this.matchedCells.get(i).x, this.matchedCells.get(i).y);
                        Actor actor = getCell(this.matchedCells.get(i).x, this.matchedCells.get(i).y, true);
                        if (actor != null) {
                            actor.remove();
                        }
                        this.cells[this.matchedCells.get(i).x][this.matchedCells.get(i).y] = null;
                    }
                }
            }
        }
    }

    /**
     * Adds and saves one coin for each chest hit, and floats a faint coin image 140 pixels up over
     * 0.7 seconds. The image sits in fxLayer, which no state waits on.
     */
    private void dropCoin(int sx, int sy) {
        final SkinImage chestCoinDrop = new SkinImage(GameAssets.getDialogScreenPak().findRegion("coin"));
        chestCoinDrop.setOrigin(Align.center);
        chestCoinDrop.setScale(0.4F);
        chestCoinDrop.setPosition((sx + 0.5F) * 70.0F - chestCoinDrop.getWidth() / 2.0F,
                (this.board.height - 1 - sy + 0.5F) * 70.0F - chestCoinDrop.getHeight() / 2.0F);
        chestCoinDrop.setColor(1.0F, 1.0F, 1.0F, 0.2F);
        fxLayer.addActor(chestCoinDrop);
        PlayerData.addCoins(1);
        PlayerData.save();
        chestCoinDrop.addAction(Actions.sequence(Actions.parallel(Actions.sequence(Actions.alpha(0.7F, 0.15F), Actions.delay(0.35F), Actions.alpha(0.0F, 0.2F)),
                Actions.moveBy(0.0F, 140.0F, 0.7F),
                Actions.scaleTo(1.0F, 1.0F, 0.7F)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        chestCoinDrop.remove();
                    }
                })));
    }

    // pushes the surrounding cells away from an explosion and shakes the board
    private void shockwave(Slot center) {
        float centerX = (center.x + 0.5F) * 70.0F;
        float centerY = (board.height - 1 - center.y + 0.5F) * 70.0F;
        int x = board.viewX;
        int lastX = x + board.viewSize - 1;
        int startY = board.viewY;
        int lastY = board.viewSize + startY - 1;
        for (; x <= lastX; x++) {
            for (int y = startY; y <= lastY; y++) {
                if (board.isInside(x, y)) {
                    Actor cell = cells[x][y];
                    if (cell != null && (center.x != x || center.y != y) && cell.getParent() != frontLayer) {
                        float fx = x;
                        float dx = (fx + 0.5F) * 70.0F - centerX;
                        float dy = (board.height - 1 - y + 0.5F) * 70.0F - centerY;
                        float distance = (float) Math.sqrt(dx * dx + dy * dy);
                        // The push falls off with distance: push = 9800 / (1.2 * distance) pixels
                        // along the line from the centre. A neighbour 70 pixels away moves about
                        // 116.7 pixels and one 140 away about 58.3. The centre view and views in
                        // frontLayer are left alone.
                        float push = 9800.0F / (1.2F * distance);
                        new Slot(x, y);
                        // After the push and a 0.15-second pause, the view eases back to its slot
                        // position.
                        cells[x][y].addAction(Actions.sequence(Actions.moveBy(dx * push / distance, push * dy / distance, 0.3F, Interpolation.exp5Out), Actions.delay(0.15F),
                                Actions.moveTo(fx * 70.0F, (board.height - 1 - y) * 70.0F, 0.3F, Interpolation.exp5In), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {}
                                })));
                    }
                }
            }
        }
        // Starting 4 pixels to the left, eight 8-pixel swings of 0.035 seconds each shake the
        // board between panX - 4 and panX + 4 for 0.56 seconds. The board then snaps back to
        // (panX, panY).
        setPosition(panX - 4.0F, panY);
        addAction(Actions.sequence(Actions.repeat(8, Actions.sequence(Actions.moveBy(8.0F, 0.0F, 0.035F), Actions.moveBy(-8.0F, 0.0F, 0.035F))),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setPosition(panX, panY);
                    }
                })));
    }

    /**
     * Opens one onion piece, and once every piece of its group is open, removes the whole group. A
     * counter of 0 marks an open piece, so a second hit on it does nothing. The group's views are
     * lifted to frontLayer and burst 0.1 seconds apart, while their model tiles are cleared at
     * once; a group of four bursts at 0.1 to 0.4 seconds.
     */
    private void breakOnion(int x, int y) {
        BoardActions d = this.board.getEntry(x, y);
        if (d.counter == 0) {
            return;
        }
        int delayIdx = 0;
        d.counter = 0;
        Actor actor = getCell(x, y, true);
        if (actor instanceof CellView) {
            Actor iconActor = ((CellView) actor).findTag("ICON_TAG");
            if (iconActor instanceof OnionBoard) {
                if (this.listener != null) {
                    this.listener.onOnionCollected(((OnionBoard) iconActor).getGem());
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.PearlCollect);
                }
            }
        }
        List<Slot> group = d.group;
        if (group != null) {
            boolean allOpen = true;
            for (Slot member : group) {
                if (this.board.getEntry(member.x, member.y).counter != 0) {
                    allOpen = false;
                    break;
                }
            }
            if (allOpen) {
                SoundManager.getInstance().playSound(SoundManager.SoundEffect.BreakBoxWood);
                for (final Slot piece : d.group) {
                    CellView cell = this.cells[piece.x][piece.y];
                    if (cell != null) {
                        delayIdx++;
                        frontLayer.addActor(cell);
                        this.cells[piece.x][piece.y].addAction(Actions.sequence(Actions.delay(delayIdx * 0.1F), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                EffectActor effect = new EffectActor(effectTemplates.get("onion_break"));
                                effect.setPosition((piece.x + 0.5F) * 70.0F, (board.height - 1 - piece.y + 0.5F) * 70.0F);
                                fxLayer.addActor(effect);
                                effect.startEffect();
                                if (animatingActors.contains(cells[piece.x][piece.y])) {
                                    animatingActors.remove(cells[piece.x][piece.y]);
                                }
                                cells[piece.x][piece.y].fadeOutIcon();
                                cells[piece.x][piece.y] = null;
                            }
                        })));
                    }
                    this.board.clearTile(piece.x, piece.y);
                }
                SoundManager.getInstance().playSound(SoundManager.SoundEffect.BreakBoxWood);
            }
            // Goals are checked after every opened piece that belongs to a group, not only when
            // the group is removed.
            if (this.board.checkGoals(true)) {
                if (this.listener != null) {
                    this.listener.onGoalReached();
                }
            }
        }
    }

    /**
     * Central hit dispatch. byEffect suppresses the neighbour side effects and allows a re-hit
     * by a new sequence. fireSpecial lets a special fire its own effect. baseScore is the base
     * score. removeView removes the view and empties the cells slot. showDissolve with removeView
     * adds the dissolve effect for jewels outside the jewel goal.
     */
    private void hitCell(int x, int y, boolean byEffect, boolean fireSpecial, int baseScore, boolean showDissolve, boolean removeView, int sequence) {
        if (!this.board.isInside(x, y)) {
            return;
        }
        BoardActions d = this.board.getEntry(x, y);
        Actor actor = this.cells[x][y];
        // A view lifted to frontLayer, for example by createSpecial or moveShuffledCells, is put
        // back into normalLayer before being hit.
        if (actor != null && actor.getParent() == this.frontLayer) {
            insertIntoGroup(this.cells[x][y], new Slot(x, y));
        }
        // Layers come off one per hit in a fixed order: ice, then chain, then target hp, then
        // locker hp, and only then the cell itself. A jewel under ice therefore loses only the
        // ice.
        if (d.ice > 0) {
            breakIce(x, y, false);
        } else if (d.chain > 0) {
            breakChain(x, y);
        } else if (d.monsterHp > 0) {
            // A target hit earlier this cascade can be hit again only by an effect
            // (byEffect) whose sequence has not hit it yet. A direct hit deals 5.
            if (!d.hit || (byEffect && !d.hitIds.contains(Integer.valueOf(sequence)))) {
                d.hit = true;
                d.hitIds.add(Integer.valueOf(sequence));
                hitTarget(x, y, 5, x, y);
            }
        } else if (d.lockHp > 0) {
            CollectType lockType = CollectType.sqEmpty;
            if ((d.is(CollectType.BigSLocker) || d.is(CollectType.ColorLocker)) && d.colors.size() > 0) {
                // A colour locker is hit with its last remaining colour, so a direct hit always
                // matches one of its colours.
                lockType = d.colors.get(d.colors.size() - 1);
            }
            hitLocker(lockType, x, y, byEffect, sequence);
        } else if (!BoardActions.isJewel(d.getType()) && !d.isSpecial()) {
            // An empty slot with ground only loses a ground layer.
            if (d.isEmptySlot() && d.groundHp > 0) {
                breakGround(x, y);
            } else if (d.is(CollectType.Child)) {
                CollectType lockType = CollectType.sqEmpty;
                BoardActions lockEntry = this.board.getEntry(d.parent.x, d.parent.y);
                if (lockEntry.is(CollectType.BigSLocker) || lockEntry.is(CollectType.ColorLocker)) {
                    // A part of a colour-locker block is hit with the block's first colour.
                    lockType = this.board.getEntry(d.parent.x, d.parent.y).colors.get(0);
                } else {
                    // For multi-cell targets, the hit slot is passed as the source so the aqua
                    // panel can place the fish by direction.
                    if (lockEntry.is(CollectType.monster2x2) || lockEntry.is(CollectType.aqua) || lockEntry.is(CollectType.Boat)) {
                        if (!lockEntry.hit || (byEffect && !lockEntry.hitIds.contains(Integer.valueOf(sequence)))) {
                            lockEntry.hit = true;
                            lockEntry.hitIds.add(Integer.valueOf(sequence));
                            hitTarget(d.parent.x, d.parent.y, 5, x, y);
                        }
                        return;
                    }
                    if (lockEntry.is(CollectType.Power2x2)) {
                        if (lockEntry.ice > 0) {
                            breakIce(d.parent.x, d.parent.y, false);
                        } else {
                            // A power block without ice is only marked; fireGodBeat fires it after
                            // the next fall.
                            lockEntry.beaten = true;
                        }
                        return;
                    }
                }
                hitLocker(lockType, d.parent.x, d.parent.y, byEffect, sequence);
            } else if (d.is(CollectType.LockerU)) {
                openLock(x, y);
            } else if (d.is(CollectType.FlipOn)) {
                flipDoor(x, y);
            } else if (d.is(CollectType.Spider)) {
                killAnt(x, y);
            } else if (d.is(CollectType.onion)) {
                breakOnion(x, y);
            } else if (d.is(CollectType.Power2x2)) {
                if (d.ice > 0) {
                    breakIce(x, y, false);
                } else {
                    d.beaten = true;
                }
            } else if (d.is(CollectType.candle)) {
                burnFire(x, y);
            } else if (d.isChest()) {
                dropCoin(x, y);
            }
        } else {
            // Jewels and specials: the cell breaks any ground under it, fires its special if
            // asked, reports goal progress or dissolves, and then has its tile cleared.
            breakGround(x, y);
            // Specials fire only when fireSpecial is set. Their base score replaces baseScore: 500
            // for thunder, 700 for a bomb, 1000 for a ColorPop.
            if (d.isSpecial() && fireSpecial) {
                if (d.is(CollectType.ThunderH)) {
                    // Each fired special takes a new sequence id, so its own hits can reach
                    // targets that the triggering effect has already hit.
                    int seq = this.seqId;
                    this.seqId = seq + 1;
                    thunderHorizontal(x, y, seq);
                    baseScore = 500;
                } else if (d.is(CollectType.ThunderV)) {
                    int seq = this.seqId;
                    this.seqId = seq + 1;
                    thunderVertical(x, y, seq);
                    baseScore = 500;
                } else if (d.is(CollectType.Bomb)) {
                    int seq = this.seqId;
                    this.seqId = seq + 1;
                    explodeBomb(new Slot(x, y), seq);
                    baseScore = 700;
                } else if (d.is(CollectType.ColorPopType1)) {
                    colorPop(new Slot(x, y), d.getType(), CollectType.Type1);
                    baseScore = 1000;
                } else if (d.is(CollectType.ColorPopType2)) {
                    colorPop(new Slot(x, y), d.getType(), CollectType.Type2);
                    baseScore = 1000;
                } else if (d.is(CollectType.ColorPopType3)) {
                    colorPop(new Slot(x, y), d.getType(), CollectType.Type3);
                    baseScore = 1000;
                } else if (d.is(CollectType.ColorPopType4)) {
                    colorPop(new Slot(x, y), d.getType(), CollectType.Type4);
                    baseScore = 1000;
                } else if (d.is(CollectType.ColorPopType5)) {
                    colorPop(new Slot(x, y), d.getType(), CollectType.Type5);
                    baseScore = 1000;
                }
            }
            Actor view = getCell(x, y, true);
            if (view instanceof CellView) {
                // A type still short of its collect target is reported as collected and gets no
                // dissolve effect; the X2 ground flag is passed along with it.
                int index = this.board.mission.collectTypes.indexOf(d.getType());
                if (index >= 0 && this.board.mission.collectCounts.get(index).intValue() < this.board.mission.collectTargets.get(index).intValue()) {
                    if (this.listener != null) {
                        SoundManager.getInstance().playSound(SoundManager.SoundEffect.GetJewelMission);
                        this.listener.onJewelCollected(view, d.getType(), d.ground == Kind.X2);
                    }
                } else if (showDissolve && removeView) {
                    if (!d.isSpecial()) {
                        EffectActor effect = new EffectActor(this.effectTemplates.get(d.getType().toString() + "_dis"));
                        effect.setPosition((x + 0.5F) * 70.0F, (this.board.height - 1 - y + 0.5F) * 70.0F);
                        this.fxLayer.addActor(effect);
                        effect.startEffect();
                    }
                    frontLayer.addActor(new ExpiringPlaceholder());
                }
                if (removeView) {
                    if (animatingActors.contains(view)) {
                        animatingActors.remove(view);
                    }
                    ((CellView) view).fadeOutIcon();
                }
            }
            // A slot already emptied earlier in the cascade gives no score and spreads nothing.
            if (!d.is(CollectType.sqEmpty)) {
                if (baseScore > 0) {
                    // Score is baseScore * multiplier * speedMultiplier. For example, a bomb at
                    // multiplier 1 and speed 1 adds 700.
                    addScore(baseScore * this.multiplier * this.speedMultiplier, x, y, d.getType());
                }
                // Only direct hits spread to neighbours; effect hits stay on their own cell.
                if (!byEffect) {
                    this.spreadFromCell(x, y);
                }
                board.clearTile(x, y);
            }
            if (removeView) {
                this.cells[x][y] = null;
            }
        }
    }

    /**
     * Applies the booster chosen on the tap after the hammer animation. It clears the hit flags
     * and takes one sequence id for all its hits. It then enters Effect with comboStep 1, so toxic
     * does not spread that turn, and closes any open tutorial step.
     */
    private void useBooster(Slot pos, TargetType type) {
        this.board.resetHitFlags();
        this.timer = 0.0;
        this.state = BoardState.None;
        BoardActions d = board.getEntry(pos.x, pos.y);
        CollectType lastType = CollectType.Type1;
        if (d != null && BoardActions.isJewel(d.getType())) {
            d.getType();
        }
        int seq = this.seqId;
        this.seqId = seq + 1;
        if (type == TargetType.Hammer) {
            hitCell(pos.x, pos.y, false, true, 50, true, true, seq);
            SoundManager.getInstance().playSound(SoundManager.SoundEffect.Hammer);
        } else if (type == TargetType.Boom) {
            explodeBomb(pos, seq);
            hitCell(pos.x, pos.y, false, true, 50, true, true, seq);
        } else if (type == TargetType.ThunderH) {
            hitCell(pos.x, pos.y, false, true, 50, true, true, seq);
            thunderHorizontal(pos.x, pos.y, seq);
        } else if (type == TargetType.ThunderV) {
            // Integer division snaps the row down to the top row of its view section: with
            // viewSize 9, row 13 becomes row 9. This writes into pos, which touchDown created for
            // this call.
            pos.y = pos.y / board.viewSize * board.viewSize;
            hitCell(pos.x, pos.y, false, true, 50, true, true, seq);
            thunderVertical(pos.x, pos.y, seq);
        } else if (type == TargetType.Special) {
            CollectType colorType = board.getEntry(pos.x, pos.y).getType();
            SoundManager.getInstance().playSound(SoundManager.SoundEffect.ColorPop);
            CellList colorSpheres = new CellList();
            for (int k = this.board.viewX; k < this.board.viewX + this.board.viewSize; k++) {
                for (int p = this.board.viewY; p < this.board.viewY + this.board.viewSize; p++) {
                    if (this.board.getEntry(k, p).is(colorType)) {
                        colorSpheres.add(new Slot(k, p));
                    }
                }
            }
            popCells(pos, colorType, CollectType.sqEmpty, colorSpheres);
        } else if (type == TargetType.Nova) {
            hitCell(pos.x, pos.y, false, true, 50, true, true, seq);
        }
        this.comboStep = 1;
        this.skeletonKills = 1;
        this.timer = 0.0;
        this.state = BoardState.Effect;
        closeMission();
    }

    /**
     * Converts up to three remaining moves per call into random specials. Each pick removes a
     * random candidate, and the listener's callback turns it into ThunderH, ThunderV or Bomb with
     * equal odds. Every pick reports a used move and lowers randomMoveCount, even when the slot
     * has no view. AutoMove capped the count at the number of candidates, so each pick finds one.
     */
    private void randomSpecialMove() {
        SoundManager.getInstance().playSound(SoundManager.SoundEffect.MoveRemain);
        for (int i = 0; this.randomMoveCount > 0 && i < 3; i++) {
            int idx = MathUtils.random(0, this.randomCells.size() - 1);
            final Slot slot = this.randomCells.get(idx);
            this.randomCells.remove(idx);
            final Actor cell = getCell(slot.x, slot.y, true);
            if (cell != null && frontLayer != null) {
                if (this.listener != null) {
                    this.listener.onBonusSpecial(cell, new AdCallbacks.Callback() {
                        @Override
                        public void invoke() {
                            int roll = MathUtils.random(1, 3);
                            if (roll == 1) {
                                board.getEntry(slot.x, slot.y).setType(CollectType.ThunderH);
                            } else if (roll == 2) {
                                board.getEntry(slot.x, slot.y).setType(CollectType.ThunderV);
                            } else {
                                board.getEntry(slot.x, slot.y).setType(CollectType.Bomb);
                            }
                            CellView cellView = (CellView) cell;
                            cellView.addIcon(board.getEntry(slot.x, slot.y));
                            Interpolation bounce = Interpolation.sine;
                            cellView.addAction(Actions.sequence(Actions.scaleBy(0.25F, 0.25F, 0.1F, bounce), Actions.delay(0.1F),
                                    Actions.scaleBy(-0.25F, -0.25F, 0.05F, bounce)));
                            // After the last conversion, the flow returns to AutoMove with a
                            // one-second lead-in (timer -1) and randomMovePending set, so
                            // fireSpecials fires the new specials.
                            if (randomMoveCount == 0 && state == BoardState.RandomSpecial) {
                                timer = -1.0;
                                randomMovePending = true;
                                if (state != BoardState.Finish) {
                                    state = BoardState.AutoMove;
                                }
                            }
                        }
                    });
                }
            }
            if (this.listener != null) {
                this.listener.onMoveUsed(false);
            }
            this.randomMoveCount--;
        }
    }

    /**
     * Jiggles every view 3 pixels for 0.07 seconds: half the time sideways, left or right,
     * otherwise up or down, each with even odds.
     */
    private void shakeAll() {
        for (int i = this.board.viewX; i < this.board.viewX + this.board.viewSize; i++) {
            for (int j = this.board.viewY; j < this.board.viewY + this.board.viewSize; j++) {
                if (this.cells[i][j] != null) {
                    float dx = 0.0F;
                    boolean horizontal = MathUtils.randomBoolean();
                    float dy = -3.0F;
                    if (horizontal) {
                        if (MathUtils.randomBoolean()) {
                            dx = -3.0F;
                        } else {
                            dx = 3.0F;
                        }
                        dy = 0.0F;
                    } else if (!MathUtils.randomBoolean()) {
                        dy = 3.0F;
                    }
                    this.cells[i][j].addAction(Actions.sequence(Actions.moveBy(dx, dy, 0.035F), Actions.moveBy(-dx, -dy, 0.035F)));
                }
            }
        }
    }

    /**
     * Shuffles the unblocked jewels in view until a move exists. Each slot is packed as height * x
     * + y and unpacked with / and %: on a 9-row board (2, 5) is 23, and 23 / 9 = 2, 23 % 9 = 5.
     * The views gather at the view centre and shake for 1.2 seconds while the swaps change only
     * the model and cells. The pass that brings tries to 40 returns false before hasMoves is
     * tested.
     */
    private boolean shuffleBoard() {
        float centerX = (board.viewX + (board.viewSize - 1) / 2.0F) * 70.0F;
        float centerY = (board.height - 1 - (board.viewY + (board.viewSize - 1) / 2.0F)) * 70.0F;
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = board.viewX; i < board.viewX + board.viewSize; i++) {
            for (int j = board.viewY; j < board.viewY + board.viewSize; j++) {
                BoardActions d = board.getEntry(i, j);
                if (BoardActions.isJewel(d.getType()) && !d.blocked) {
                    list.add(Integer.valueOf(board.height * i + j));
                    Actor actor = getCell(i, j, true);
                    if (actor != null) {
                        animatingActors.add(actor);
                        float rx = MathUtils.random(0.0F, 35.0F);
                        float ry = MathUtils.random(0.0F, 35.0F);
                        final CellView cell = (CellView) actor;
                        cell.addAction(Actions.sequence(Actions.moveTo(centerX, centerY, 0.3F), Actions.moveBy(-rx, -ry, 0.05F),
                                Actions.repeat(4, Actions.sequence(Actions.moveBy(rx * 2.0F, ry * 2.0F, 0.1F), Actions.moveBy(rx * -2.0F, -2.0F * ry, 0.1F))),
                                Actions.moveBy(rx, ry, 0.05F), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        animatingActors.remove(cell);
                                    }
                                })));
                    }
                }
            }
        }
        int tries = 0;
        do {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                int other = MathUtils.random(0, size - 1);
                if (i != other) {
                    int x1 = list.get(i).intValue() / board.height;
                    int y1 = list.get(i).intValue() % board.height;
                    int x2 = list.get(other).intValue() / board.height;
                    int y2 = list.get(other).intValue() % board.height;
                    // Entries and views are swapped together, so cells stays aligned with the
                    // board. moveShuffledCells later moves the views to their new slots.
                    board.getEntry(x1, y1).swapWith(board.getEntry(x2, y2));
                    CellView tmp = cells[x1][y1];
                    cells[x1][y1] = cells[x2][y2];
                    cells[x2][y2] = tmp;
                }
            }
            if (++tries == 40) {
                return false;
            }
        } while (!board.hasMoves());
        return true;
    }

    /**
     * Ages lit candles once per matched turn; it is skipped once the candle goal is met. A counter
     * that passes 2 goes back to 0 and its candle is put out.
     */
    private void updateCandles() {
        if (this.board.mission.candleExtra >= this.board.mission.candle) {
            return;
        }
        for (int i = this.board.viewY; i < this.board.viewY + this.board.viewSize; i++) {
            for (int j = this.board.viewX; j < this.board.viewX + this.board.viewSize; j++) {
                BoardActions entry = this.board.getEntry(j, i);
                if (entry.is(CollectType.candle) && entry.counter > 0) {
                    entry.counter++;
                    if (entry.counter > 2) {
                        entry.counter = 0;
                        Actor actor = getCell(j, i, true);
                        if (actor instanceof CellView) {
                            Actor iconActor = ((CellView) actor).findTag("ICON_TAG");
                            if (iconActor instanceof CandleTile) {
                                ((CandleTile) iconActor).extinguish();
                            }
                        }
                    }
                }
            }
        }
    }

    // moves shuffled cells back into their board positions
    private void moveShuffledCells() {
        BoardActions d;
        for (int j = this.board.viewX; j < this.board.viewX + this.board.viewSize; j++) {
            int i = this.board.viewY + this.board.viewSize - 1;
            while (i >= this.board.viewY) {
                d = this.board.getEntry(j, i);
                if (BoardActions.isJewel(d.getType()) && !d.blocked) {
                    Actor cell = getCell(j, i, true);
                    if (cell != null) {
                        float yRoot = (this.board.height - 1 - i) * 70.0F;
                        final CellView cellC = (CellView) cell;
                        // The view rides in frontLayer, so RefreshBoardFinish waits for it. When
                        // it lands 0.3 seconds later, it is put back into normalLayer in row
                        // order.
                        frontLayer.addActor(cellC);
                        final int posX = j;
                        final int posY = i;
                        cellC.addAction(Actions.sequence(Actions.moveTo(j * 70.0F, yRoot, 0.3F, Interpolation.linear), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                insertIntoGroup(cellC, new Slot(posX, posY));
                            }
                        })));
                    }
                }
                i--;
            }
        }
    }

    /**
     * Flips each door once per matched turn until the door goal is met: 0 and 1 swap, 2 and 3
     * swap, and 5 goes to 1. Every door's view is redrawn whatever its counter.
     */
    private void toggleDoors() {
        if (this.board.mission.clearFlipExtra >= this.board.mission.clearFlip) {
            return;
        }
        for (int i = this.board.viewY; i < this.board.viewY + this.board.viewSize; i++) {
            for (int j = this.board.viewX; j < this.board.viewX + this.board.viewSize; j++) {
                BoardActions d = this.board.getEntry(j, i);
                boolean needRefresh = false;
                if (d.is(CollectType.FlipOn)) {
                    if (d.counter == 0) {
                        d.counter = 1;
                        SoundManager.getInstance().playSound(SoundManager.SoundEffect.DoorClose);
                    } else if (d.counter == 1) {
                        d.counter = 0;
                        SoundManager.getInstance().playSound(SoundManager.SoundEffect.DoorOpen);
                    } else if (d.counter == 2) {
                        d.counter = 3;
                        SoundManager.getInstance().playSound(SoundManager.SoundEffect.DoorClose);
                    } else if (d.counter == 3) {
                        d.counter = 2;
                        SoundManager.getInstance().playSound(SoundManager.SoundEffect.DoorOpen);
                    } else if (d.counter == 5) {
                        d.counter = 1;
                        SoundManager.getInstance().playSound(SoundManager.SoundEffect.DoorClose);
                    }
                    needRefresh = true;
                }
                if (needRefresh) {
                    Actor cell = this.getCell(j, i, true);
                    if (cell != null) {
                        ((CellView) cell).addIcon(d);
                    }
                }
            }
        }
    }

    /**
     * Moves each gecko to its next colour once per matched turn until the gecko goal is met. A
     * coloured hit on a gecko counts in hitLocker only when the colours match.
     */
    private void updateGeckos() {
        if (this.board.mission.geckoExtra >= this.board.mission.gecko) {
            return;
        }
        for (int i = this.board.viewY; i < this.board.viewY + this.board.viewSize; i++) {
            for (int j = this.board.viewX; j < this.board.viewX + this.board.viewSize; j++) {
                BoardActions entry = this.board.getEntry(j, i);
                if (entry.is(CollectType.gecko)) {
                    entry.color = BoardActions.nextColor(entry.color);
                    Actor actor = getCell(j, i, true);
                    if (actor instanceof CellView) {
                        Actor iconActor = ((CellView) actor).findTag("ICON_TAG");
                        if (iconActor instanceof GeckoPanel) {
                            ((GeckoPanel) iconActor).switchBug(entry);
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts each spider down once per matched turn until the spider goal is met. Reaching 0 plays
     * the open sound, and going below 0 wraps to 2, giving the cycle 2, 1, 0.
     */
    private void updateSpiders() {
        if (this.board.mission.clearSpiderExtra >= this.board.mission.clearSpider) {
            return;
        }
        for (int i = this.board.viewY; i < this.board.viewY + this.board.viewSize; i++) {
            for (int j = this.board.viewX; j < this.board.viewX + this.board.viewSize; j++) {
                BoardActions d = this.board.getEntry(j, i);
                boolean needRefresh = false;
                if (d.is(CollectType.Spider)) {
                    d.counter--;
                    if (d.counter == 0) {
                        SoundManager.getInstance().playSound(SoundManager.SoundEffect.DoorOpen);
                    } else {
                        SoundManager.getInstance().playSound(SoundManager.SoundEffect.DoorClose);
                    }
                    if (d.counter < 0) {
                        d.counter = 2;
                    }
                    needRefresh = true;
                }
                if (needRefresh) {
                    Actor cell = this.getCell(j, i, true);
                    if (cell != null) {
                        ((CellView) cell).addIcon(d);
                    }
                }
            }
        }
    }

    /**
     * Pans across the board's view sections before play when there is more than one, then enters
     * CheckBoard. From section 0 it moves forward to the last section; from any other section it
     * moves back to 0. Each section takes 1.5 seconds after a 0.3-second delay, and the board ends
     * on the opposite end section. With a single section it enters CheckBoard at once.
     */
    private void scrollToCheck() {
        this.userStopped = false;
        int direction = 1;
        this.comboStep = 1;
        this.skeletonKills = 0;
        if (this.board.views.size() > 1) {
            ParallelAction steps = new SequenceAction();
            int current = this.board.viewIndex;
            if (current != 0) {
                direction = -1;
            }
            while (true) {
                current += direction;
                if (current < 0 || current >= this.board.views.size()) {
                    break;
                }
                Slot pos = this.board.views.get(current);
                // Section offsets are 70 pixels per cell plus a 2-pixel margin. On an 18-row board
                // with viewSize 9, the section at y 9 gives py = 2, and the one at y 0 gives 2 -
                // 630 - 2 = -630.
                float px = 2.0F - pos.x * 70.0F;
                if (pos.x != 0) {
                    px -= 2.0F;
                }
                if (this.board.offsetX != 0) {
                    px += this.board.offsetX * 70.0F / 2.0F;
                }
                float py = 2.0F - (this.board.height - this.board.viewSize - pos.y) * 70.0F;
                if (pos.y == 0 && this.board.height > this.board.viewSize) {
                    py -= 2.0F;
                }
                steps.addAction(Actions.moveTo(px, py, 1.5F));
            }
            // Any running board action, such as a shake, is dropped so it cannot disturb the pan.
            clearActions();
            addAction(Actions.sequence(Actions.delay(0.3F), steps, Actions.run(new Runnable() {
                @Override
                public void run() {
                    board.viewIndex = board.viewIndex == 0 ? board.views.size() - 1 : 0;
                    board.viewY = board.views.get(board.viewIndex).y;
                    board.viewX = board.views.get(board.viewIndex).x;
                    needsCheck = true;
                    state = BoardState.CheckBoard;
                    // The pan origin is taken after the scroll, so later shakes return the board
                    // to the scrolled position.
                    panX = getX();
                    panY = getY();
                    // Arrows show 1 second into the next Wait.
                    checkTimer = 1.0;
                }
            })));
            return;
        }
        this.needsCheck = true;
        this.state = BoardState.CheckBoard;
        this.panX = getX();
        this.panY = getY();
        this.checkTimer = 1.0;
    }

    // sends an effect from every matched cell to each adjacent monster
    private void launchAtMonsters(CellList matched) {
        int order = 0;
        this.bonusPending = false;
        Iterator<Slot> it = matched.iterator();
        int monstersHit = 0;
        while (it.hasNext()) {
            Slot from = it.next();
            int dir = 0;
            while (dir < 4) {
                int currX = from.x + this.neighborDx[dir];
                int currY = from.y + this.neighborDy[dir];
                if (this.board.isInside(currX, currY)) {
                    BoardActions target = this.board.getEntry(currX, currY);
                    if (target.is(CollectType.Child)) {
                        // A Child slot sends the projectiles to its block's anchor while the block
                        // still has hp.
                        if (this.board.getEntry(target.parent.x, target.parent.y).monsterHp > 0) {
                            Slot parent = target.parent;
                            currX = parent.x;
                            currY = parent.y;
                            target = this.board.getEntry(currX, currY);
                        }
                    }
                    // A target qualifies when it has hp, has not been hit this cascade, and either
                    // takes any colour, is a boat or aqua, or has the source cell's type. It is
                    // marked hit at once, so later sources skip it. One projectile then flies from
                    // every matched cell, each dealing 1 damage, so a match of 4 beside a target
                    // with hp 3 kills it on the third projectile.
                    if (target.monsterHp > 0 && !target.hit) {
                        boolean isAqua = target.is(CollectType.aqua);
                        boolean isCow = target.is(CollectType.Boat);
                        if (target.acceptsAnyColor() || isCow || isAqua || this.board.getEntry(from.x, from.y).is(target.getType())) {
                            monstersHit++;
                            target.hit = true;
                            float targetX = (currX + 0.5F) * 70.0F;
                            float targetY = (this.board.height - 1 - currY + 0.5F) * 70.0F;
                            for (Slot source : matched) {
                                String regionName = isAqua ? "effect_aqua" : isCow ? "effect_cow" : "effect_monster_Type1";
                                final SkinImage effect = new SkinImage(GameAssets.getMainEffectPak().findRegion(regionName));
                                effect.setOrigin(Align.top);
                                if (isAqua) {
                                    effect.setOrigin(Align.center);
                                    effect.setScale(0.7F);
                                } else if (isCow) {
                                    effect.setOrigin(Align.center);
                                    effect.setScale(0.58F);
                                } else {
                                    effect.setScale(0.5F);
                                }
                                effect.setPosition((source.x + 0.5F) * 70.0F - effect.getWidth() / 2.0F,
                                        (this.board.height - 1 - source.y + 0.5F) * 70.0F - effect.getHeight() + 20.0F);
                                float px = (source.x + 0.5F) * 70.0F;
                                float py = (this.board.height - 1 - source.y + 0.5F) * 70.0F;
                                float dx = px - targetX;
                                float dy = py - targetY;
                                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                                final int bx = currX;
                                final int by = currY;
                                // The angle of the source-to-target vector minus 90 degrees, kept
                                // in 0 to 360; the projectile is turned 180 degrees from it during
                                // the rise.
                                float rotation = (float) Math.toDegrees(Math.atan2(dy, dx) - 1.5707963267948966);
                                if (rotation < 0.0F) {
                                    rotation += 360.0F;
                                }
                                fxLayer.addActor(effect);
                                // Projectiles are tracked in animatingActors, so the Fall state
                                // waits for them even though they sit in fxLayer.
                                this.animatingActors.add(effect);
                                if (isAqua) {
                                    effect.addAction(Actions.forever(Actions.parallel(Actions.rotateBy(360.0F, 1.5F),
                                            Actions.sequence(Actions.scaleTo(0.7F, 0.75F, 0.1F), Actions.scaleTo(0.75F, 0.7F, 0.1F)))));
                                } else {
                                    effect.addAction(Actions.forever(Actions.parallel(Actions.sequence(Actions.alpha(0.6F), Actions.delay(0.05F), Actions.alpha(1.0F),
                                            Actions.delay(0.05F)))));
                                }
                                ParallelAction s = new SequenceAction();
                                if (isAqua) {
                                    // Projectiles rise 90 pixels for the first target hit by this
                                    // match, 130 for the second, and so on. They then wait 0.07
                                    // seconds for each earlier projectile sent to the same target
                                    // in this direction.
                                    s.addAction(Actions.moveBy(0.0F, monstersHit * 40 + 50, 0.4F));
                                    s.addAction(Actions.delay(order * 0.07F));
                                    float endX = targetX - effect.getWidth() / 2.0F + 35.0F;
                                    float endY = targetY - effect.getHeight() / 2.0F + 35.0F;
                                    // Flight takes 0.13 seconds per cell of distance (0.19 for
                                    // boats), so 140 pixels takes 0.26 seconds.
                                    float flyTime = distance * 0.13F / 70.0F;
                                    s.addAction(Actions.parallel(Actions.moveTo(endX, endY, flyTime), Actions.scaleTo(0.5F, 0.5F, flyTime),
                                            Actions.alpha(0.7F, flyTime)));
                                } else {
                                    s.addAction(Actions.moveBy(0.0F, monstersHit * 40 + 50, 0.4F));
                                    float endX;
                                    float yOffset;
                                    if (!isCow) {
                                        s.addAction(Actions.rotateTo(rotation + 180.0F, 0.3F));
                                        endX = targetX - effect.getWidth() / 2.0F;
                                        yOffset = effect.getHeight();
                                    } else {
                                        endX = targetX - effect.getWidth() / 2.0F;
                                        yOffset = effect.getHeight() / 2.0F;
                                    }
                                    float endY = targetY - yOffset;
                                    s.addAction(Actions.delay(order * 0.07F));
                                    if (!isCow) {
                                        s.addAction(Actions.moveTo(endX, endY, distance * 0.13F / 70.0F));
                                    } else {
                                        s.addAction(Actions.moveTo(endX, endY, distance * 0.19F / 70.0F));
                                    }
                                }
                                SoundManager.getInstance().playSound(SoundManager.SoundEffect.BreakSuperChain);
                                s.addAction(Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only the projectile that brings hp to 0 sets
                                        // bonusPending; later ones find hp 0, and hitTarget
                                        // returns early.
                                        boolean wasAlive = board.getEntry(bx, by).monsterHp > 0;
                                        hitTarget(bx, by, 1, bx, by);
                                        if (wasAlive && board.getEntry(bx, by).monsterHp <= 0) {
                                            bonusPending = true;
                                        }
                                    }
                                }));
                                if (!isAqua) {
                                    if (isCow) {
                                        s.addAction(Actions.alpha(0.0F, 0.2F));
                                    } else {
                                        s.addAction(Actions.parallel(Actions.scaleTo(6.0F, 6.0F, 0.2F), Actions.alpha(0.0F, 0.2F)));
                                    }
                                }
                                s.addAction(Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        animatingActors.remove(effect);
                                        effect.remove();
                                    }
                                }));
                                effect.addAction(s);
                                order++;
                            }
                        }
                    }
                }
                dir++;
                // The stagger restarts for each neighbour direction.
                order = 0;
            }
        }
    }

    /**
     * Inside the board and not a blocked hole.
     */
    private boolean isValidCell(int i, int j) {
        if (i < 0 || i >= this.board.width || j < 0 || j >= this.board.height) {
            return false;
        }
        BoardActions d = board.getEntry(i, j);
        if (d.is(CollectType.Hole) && d.blocked) {
            return false;
        }
        return true;
    }

    /**
     * Animates one arrow along each level path to show where pieces fall in. Rotation follows each
     * step: 180 for a step towards row 0, -90 for a step left, 90 for a step right, 0 otherwise. A
     * slot with x -1 marks a gap: the arrow fades out there, jumps to the next real slot and fades
     * back in. Travel takes 0.17 seconds per cell of Manhattan distance from the previous slot.
     */
    private void showArrows() {
        int size = this.board.level.paths.size();
        for (int i = 0; i < size; i++) {
            ArrayList<Slot> path = this.board.level.paths.get(i);
            ParallelAction s = new SequenceAction();
            s.addAction(Actions.alpha(1.0F, 0.2F));
            int px;
            int py;
            if (this.board.routeStarts.get(i) != null) {
                px = this.board.routeStarts.get(i).x;
                py = this.board.routeStarts.get(i).y;
            } else {
                px = path.get(0).x;
                py = path.get(0).y;
            }
            final SkinImage arrow = new SkinImage(GameAssets.getPlayScreenPak().findRegion("arrow"));
            arrow.setTouchable(Touchable.disabled);
            arrow.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            arrow.setOrigin(arrow.getWidth() / 2.0F, arrow.getWidth() / 2.0F);
            arrow.setPosition(px * 70.0F + (70.0F - arrow.getWidth()) / 2.0F, (this.board.height - 1 - py) * 70.0F + (70.0F - arrow.getWidth()) / 2.0F);
            for (int step = 1; step < path.size(); step++) {
                if (path.get(step).x != -1) {
                    int prev = step - 1;
                    int diffX = path.get(prev).x - path.get(step).x;
                    if (path.get(prev).y - path.get(step).y > 0) {
                        s.addAction(Actions.rotateTo(180.0F));
                    } else if (diffX > 0) {
                        s.addAction(Actions.rotateTo(-90.0F));
                    } else if (diffX < 0) {
                        s.addAction(Actions.rotateTo(90.0F));
                    } else {
                        s.addAction(Actions.rotateTo(0.0F));
                    }
                    float ax = path.get(step).x * 70.0F + (70.0F - arrow.getWidth()) / 2.0F;
                    float ay = (this.board.height - 1 - path.get(step).y) * 70.0F + (70.0F - arrow.getWidth()) / 2.0F;
                    if (path.get(prev).x != -1) {
                        s.addAction(Actions.moveTo(ax, ay, (Math.abs(path.get(step).x - px) + Math.abs(path.get(step).y - py)) * 0.17F));
                    } else {
                        s.addAction(Actions.moveTo(ax, ay));
                        s.addAction(Actions.alpha(1.0F, 0.1F));
                    }
                } else {
                    s.addAction(Actions.alpha(0.0F, 0.1F));
                }
                px = path.get(step).x;
                py = path.get(step).y;
            }
            s.addAction(Actions.alpha(0.0F, 0.2F));
            s.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    arrow.remove();
                }
            }));
            arrow.addAction(s);
            fxLayer.addActor(arrow);
        }
    }

    /**
     * Shows the current tutorial step, or ends the tutorial when the step runs past cellGroups.
     * Needs a listener for showOverlay.
     */
    private void showMission() {
        if (!this.board.mission.hasGoals) {
            return;
        }
        BaseDialog dialog = missionDialog;
        if (dialog != null) {
            dialog.remove();
            missionDialog = null;
        }
        Level.Mission mission = board.mission;
        int missionIndex = mission.startIndex;
        if (missionIndex >= mission.cellGroups.size()) {
            board.mission.hasGoals = false;
            return;
        }
        Board levelBoard = this.board;
        // On level 4, the second step also highlights the first ThunderH found among the first
        // step's cells.
        if (levelBoard.level.levelNumber == 4) {
            Level.Mission current = levelBoard.mission;
            if (current.startIndex == 1) {
                CellList list = current.cellGroups.get(0);
                for (int i = 0; i < list.size(); ++i) {
                    Slot sl = list.get(i);
                    if (board.getEntry(sl.x, sl.y).is(CollectType.ThunderH)) {
                        board.mission.cellGroups.get(1).add(sl);
                        break;
                    }
                }
            }
        }
        String helpText = board.mission.helpTexts.get(missionIndex);
        Slot sPos = board.mission.goalCells.get(missionIndex);
        Board missionBoard = this.board;
        // The backdrop covers the view plus a 4-pixel margin, 634 pixels for a 9-cell view. Any
        // offset shrinks it, and offsetY raises it.
        float borderWidth = missionBoard.viewSize * 70.0F + 4.0F;
        float borderHeight = missionBoard.viewSize * 70.0F + 4.0F;
        if (missionBoard.offsetX != 0 || missionBoard.offsetY != 0 || missionBoard.shifted) {
            borderWidth -= missionBoard.offsetX * 70.0F;
            borderHeight -= missionBoard.offsetY * 70.0F;
            blurBackdrop.setPosition(-2.0F, missionBoard.offsetY * 70.0F + -2.0F);
        }
        blurBackdrop.setSize(borderWidth, borderHeight + 10.0F);
        // The backdrop goes into fxLayer before the highlighted views, so they draw over it.
        fxLayer.addActor(blurBackdrop);
        Vector2 dialogPos = localToStageCoordinates(new Vector2(sPos.x - getX(), sPos.y));
        missionDialog = new ProblemGameDialog(helpText, dialogPos.x, dialogPos.y);
        missionDialog.setCloseCallback(new AdCallbacks.Callback() {
            @Override
            public void invoke() {
                closeMission();
                board.mission.hasGoals = false;
            }
        });
        listener.showOverlay(missionDialog);
        if (board.mission.specialLevel) {
            this.missionDialog.showAfterDelay();
        }
        CellList mCell = board.mission.cellGroups.get(missionIndex);
        for (int idx = 0; idx < mCell.size(); idx++) {
            Slot nPos = mCell.get(idx);
            Actor mActor = getCell(nPos.x, nPos.y, true);
            if (mActor != null) {
                // Highlighted views and their ground move to fxLayer; closeMission moves them
                // back.
                fxLayer.addActor(mActor);
                if (BoardActions.isJewel(board.getEntry(nPos.x, nPos.y).getType())) {
                    mActor.addAction(Actions.forever(UiFactory.createPulseAction(1.0F, 3)));
                }
            }
            Actor soilActor = getCell(nPos.x, nPos.y, false);
            if (soilActor != null) {
                fxLayer.addActor(soilActor);
            }
        }
    }

    /**
     * Big explosion from a two-bomb combo. The effect calls back for each cell it covers, and
     * every cell except the centre is hit under the combo's sequence, so a target with hp is hit
     * at most once per explosion.
     */
    private void explodeBig(Slot pos, int sequence) {
        final Slot copy = new Slot(pos);
        BigExplosion power = new BigExplosion(copy, this.board, new AdCallbacks.CellCallback() {
            @Override
            public void onCell(int xCoord, int yCoord) {
                if (copy.x != xCoord || copy.y != yCoord) {
                    hitCell(xCoord, yCoord, true, true, 50, true, true, sequence);
                }
            }
        });
        boltLayer.addActor(power);
        SoundManager.getInstance().playSound(SoundManager.SoundEffect.Explostion);
        shockwave(pos);
    }

    /**
     * Same flow as explodeBig with the ordinary bomb pattern; the caller hits the centre itself.
     */
    private void explodeBomb(Slot pos, int sequence) {
        final Slot copy = new Slot(pos);
        BombExplosion power = new BombExplosion(copy, this.board, new AdCallbacks.CellCallback() {
            @Override
            public void onCell(int xCoord, int yCoord) {
                if (copy.x != xCoord || copy.y != yCoord) {
                    hitCell(xCoord, yCoord, true, true, 50, true, true, sequence);
                }
            }
        });
        boltLayer.addActor(power);
        SoundManager.getInstance().playSound(SoundManager.SoundEffect.Explostion);
        shockwave(pos);
    }

    /**
     * The score is reported and added to scoreGained only when a listener is set; the floating
     * label shows regardless. Types other than plain jewels use the Bomb label style.
     */
    private void addScore(int points, int x, int y, CollectType type) {
        if (this.listener != null) {
            this.listener.onScore(x, y, points);
            this.scoreGained += points;
        }
        CollectType labelType = !BoardActions.isSpecialType(type) ? CollectType.Bomb : type;
        float px = (x + 0.5F) * 70.0F;
        // The label is centred on the cell horizontally and starts at the cell's bottom edge.
        float py = (this.board.height - 1 - y) * 70.0F;
        final TextLabel label = new TextLabel("" + points, labelType.toString());
        label.setPosition(px - label.getWidth() / 2.0F, py);
        label.setFontScale(0.9F);
        UiFactory.animateDropIn(label, Actions.run(new Runnable() {
            @Override
            public void run() {
                label.remove();
            }
        }));
        scoreLayer.addActor(label);
    }

    /**
     * Shows each jewel's remaining target hp on its counter icon; PrepareWait runs this once per
     * turn.
     */
    private void refreshCounters() {
        for (int i = this.board.viewX; i < this.board.viewX + this.board.viewSize; i++) {
            for (int j = this.board.viewY; j < this.board.viewY + this.board.viewSize; j++) {
                BoardActions d = this.board.getEntry(i, j);
                if (BoardActions.isJewel(d.getType())) {
                    CellView cell = this.cells[i][j];
                    if (cell != null) {
                        Actor iconActor = cell.findTag("ICON_TAG");
                        if (iconActor instanceof CounterIcon) {
                            ((CounterIcon) iconActor).setCount(d.monsterHp);
                        }
                    }
                }
            }
        }
    }

    /**
     * Pops cells for a ColorPop. ColorPopType2 to 5 map to colours Type2 to 5, and any other type
     * maps to Type1. A ColorPop target, from two ColorPops, pops every jewel in view. Otherwise
     * only cells of that colour pop, and they become target specials first when the target is a
     * bomb or a thunder.
     */
    private void colorPop(Slot pos, CollectType type, CollectType target) {
        SoundManager.getInstance().playSound(SoundManager.SoundEffect.ColorPop);
        CollectType color = CollectType.Type1;
        switch (type) {
            case ColorPopType2:
                color = CollectType.Type2;
                break;
            case ColorPopType3:
                color = CollectType.Type3;
                break;
            case ColorPopType4:
                color = CollectType.Type4;
                break;
            case ColorPopType5:
                color = CollectType.Type5;
                break;
            default:
                break;
        }
        if (BoardActions.isColorPop(target)) {
            CellList list = new CellList();
            for (int i = this.board.viewX; i < this.board.viewX + this.board.viewSize; i++) {
                for (int j = this.board.viewY; j < this.board.viewY + this.board.viewSize; j++) {
                    if (BoardActions.isJewel(this.board.getEntry(i, j).getType())) {
                        list.add(new Slot(i, j));
                    }
                }
            }
            popCells(pos, type, CollectType.sqEmpty, list);
        } else {
            CellList list = new CellList();
            for (int i = this.board.viewX; i < this.board.viewX + this.board.viewSize; i++) {
                for (int j = this.board.viewY; j < this.board.viewY + this.board.viewSize; j++) {
                    if (this.board.getEntry(i, j).is(color)) {
                        list.add(new Slot(i, j));
                    }
                }
            }
            popCells(pos, type, target, list);
        }
    }

    /**
     * Pulses the listed views and starts the ColorPopEffect. When the effect calls back, each
     * listed slot that is still filled is hit with fireSpecial set and sequence 0. For a bomb or
     * thunder target, every listed slot without target hp is retyped now, as a bomb or a random
     * ThunderH or ThunderV, so the later hit fires it. Eight red jewels popped with a bomb become
     * eight bombs that each explode.
     */
    private void popCells(Slot pos, CollectType type, CollectType target, final CellList list) {
        int idx = 0;
        for (int i = 0; i < list.size(); i++) {
            Slot s = list.get(i);
            if (!this.board.getEntry(s.x, s.y).is(CollectType.sqEmpty)) {
                Actor actor = getCell(s.x, s.y, true);
                if (actor instanceof CellView) {
                    ((CellView) actor).pulseIcon();
                }
            }
        }
        ColorPopEffect effect = new ColorPopEffect(pos, type, list, this.board, new AdCallbacks.Callback() {
            @Override
            public void invoke() {
                for (int i = 0; i < list.size(); i++) {
                    Slot s = list.get(i);
                    if (!board.getEntry(s.x, s.y).is(CollectType.sqEmpty)) {
                        Actor actor = getCell(s.x, s.y, true);
                        if (actor instanceof CellView) {
                            ((CellView) actor).resetIconScale();
                        }
                        hitCell(s.x, s.y, true, true, 50, true, true, 0);
                    }
                }
            }
        });
        boltLayer.addActor(effect);
        if (target == CollectType.Bomb || target == CollectType.ThunderH || target == CollectType.ThunderV) {
            for (; idx < list.size(); idx++) {
                Slot s = list.get(idx);
                BoardActions d = this.board.getEntry(s.x, s.y);
                if (d.monsterHp <= 0) {
                    if (target == CollectType.Bomb) {
                        d.setType(target);
                    } else if (MathUtils.randomBoolean()) {
                        d.setType(CollectType.ThunderH);
                    } else {
                        d.setType(CollectType.ThunderV);
                    }
                    Actor actor = getCell(s.x, s.y, true);
                    if (actor != null) {
                        CellView cell = (CellView) actor;
                        cell.addIcon(this.board.getEntry(s.x, s.y));
                        Interpolation bounce = Interpolation.sine;
                        cell.addAction(Actions.repeat(3,
                                Actions.sequence(Actions.scaleBy(0.25F, 0.25F, 0.1F, bounce), Actions.scaleBy(-0.25F, -0.25F, 0.1F, bounce))));
                    }
                }
            }
        }
    }

    /**
     * The view is positioned but not added to any layer; the caller chooses the layer.
     */
    private CellView createTile(int sx, int sy, float px, float py, boolean inFront) {
        CellView tile = new CellView(this.board.getEntry(sx, sy), inFront);
        tile.setPosition(px, py);
        return tile;
    }

    /**
     * Flashes, then draws bolts on the rows y-1 to y+1 and the columns x-1 to x+1, each kept
     * inside the view. The ThunderCrossEffect hits every reported cell except the centre.
     */
    private void thunderStrike(int posX, int posY, int sequence) {
        float flashY = (board.height - 1 - posY + 0.5F) * 70.0F;
        Vector2 flashPos = localToStageCoordinates(new Vector2((posX + 0.5F) * 70.0F, flashY));
        final SkinImage flash = new SkinImage(GameAssets.getMainEffectPak().findRegion("light_special"));
        flash.setTouchable(Touchable.disabled);
        flash.setPosition(flashPos.x - flash.getWidth() / 2.0F, flashPos.y - flash.getHeight() / 2.0F);
        flash.setOrigin(Align.center);
        flash.setScale(0.3F);
        flash.setColor(1.0F, 1.0F, 1.0F, 0.8F);
        // The flash is a stage overlay. It grows from 0.3 to 9 times its size over 0.8 seconds,
        // fades to 0.35 starting at 0.15 seconds, and then removes itself.
        flash.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(9.0F, 9.0F, 0.8F), Actions.sequence(Actions.delay(0.15F), Actions.alpha(0.35F, 0.4F))), Actions.run(new Runnable() {
            @Override
            public void run() {
                flash.remove();
            }
        })));
        this.listener.showOverlay(flash);
        addLightning(posX, posY);
        if (posY + 1 < this.board.viewY + this.board.viewSize) {
            addLightning(posX, posY + 1);
        }
        if (posY - 1 >= this.board.viewY) {
            addLightning(posX, posY - 1);
        }
        addVertical(posX, posY);
        if (posX + 1 < this.board.viewX + this.board.viewSize) {
            addVertical(posX + 1, posY);
        }
        if (posX - 1 >= this.board.viewX) {
            addVertical(posX - 1, posY);
        }
        ThunderCrossEffect power = new ThunderCrossEffect(posX, posY, this.board, new AdCallbacks.CellCallback() {
            @Override
            public void onCell(int xPos, int yPos) {
                if (posX != xPos || posY != yPos) {
                    hitCell(xPos, yPos, true, true, 50, true, true, sequence);
                }
            }
        });
        boltLayer.addActor(power);
        SoundManager.getInstance().playSound(SoundManager.SoundEffect.Thunder);
    }

    /**
     * Draws a horizontal bolt through the cell centre from two thunder animations turned 90 and
     * -90 degrees, shown as overlays at the cell's stage position.
     */
    private void addLightning(int xPos, int yPos) {
        float boltY = (board.height - 1 - yPos + 0.5F) * 70.0F;
        Vector2 boltPos = localToStageCoordinates(new Vector2((xPos + 0.5F) * 70.0F, boltY));
        Group base = new Group();
        Touchable disabled = Touchable.disabled;
        base.setTouchable(disabled);
        SpineActor boltEffect = new SpineActor("thunder", GameAssets.loadPak("spine/thunder.atlas"), 0.5F, "animation", false);
        base.setPosition(boltPos.x, boltPos.y);
        base.addActor(boltEffect);
        base.setRotation(90.0F);
        listener.showOverlay(base);
        Group base2 = new Group();
        base2.setTouchable(disabled);
        SpineActor boltEffect2 = new SpineActor("thunder", GameAssets.loadPak("spine/thunder.atlas"), 0.5F, "animation", false);
        base2.setPosition(boltPos.x, boltPos.y);
        base2.addActor(boltEffect2);
        base2.setRotation(-90.0F);
        listener.showOverlay(base2);
    }

    /**
     * Fires a row blast: it draws the bolt and hits every cell that ThunderHorizontalEffect
     * reports except the origin, which the caller hits.
     */
    private void thunderHorizontal(int xCoord, int yCoord, int sequence) {
        int yLimit = this.board.height;
        addLightning(xCoord, yCoord);
        ThunderHorizontalEffect power = new ThunderHorizontalEffect(xCoord, yCoord, this.board, new AdCallbacks.CellCallback() {
            @Override
            public void onCell(int powerxCoord, int powerYCoord) {
                if (xCoord != powerxCoord || yCoord != powerYCoord) {
                    hitCell(powerxCoord, powerYCoord, true, true, 50, true, true, sequence);
                }
            }
        });
        boltLayer.addActor(power);
        SoundManager.getInstance().playSound(SoundManager.SoundEffect.Thunder);
    }

    /**
     * Vertical counterpart of addLightning, with its two halves at 0 and 180 degrees.
     */
    private void addVertical(int x, int y) {
        float boltY = (board.height - 1 - y + 0.5F) * 70.0F;
        Vector2 boltPos = localToStageCoordinates(new Vector2((x + 0.5F) * 70.0F, boltY));
        Group base = new Group();
        Touchable disabled = Touchable.disabled;
        base.setTouchable(disabled);
        SpineActor boltEffect = new SpineActor("thunder", GameAssets.loadPak("spine/thunder.atlas"), 0.5F, "animation", false);
        base.setPosition(boltPos.x, boltPos.y);
        base.addActor(boltEffect);
        listener.showOverlay(base);
        Group base2 = new Group();
        base2.setTouchable(disabled);
        SpineActor boltEffect2 = new SpineActor("thunder", GameAssets.loadPak("spine/thunder.atlas"), 0.5F, "animation", false);
        base2.setPosition(boltPos.x, boltPos.y);
        base2.addActor(boltEffect2);
        base2.setRotation(180.0F);
        listener.showOverlay(base2);
    }

    /**
     * Column blast, with the same flow as thunderHorizontal.
     */
    private void thunderVertical(int xCoord, int yCoord, int sequence) {
        int yLimit = this.board.height;
        addVertical(xCoord, yCoord);
        ThunderVerticalFx power = new ThunderVerticalFx(xCoord, yCoord, this.board, new AdCallbacks.CellCallback() {
            @Override
            public void onCell(int powerxCoord, int powerYCoord) {
                if (xCoord != powerxCoord || yCoord != powerYCoord) {
                    hitCell(powerxCoord, powerYCoord, true, true, 50, true, true, sequence);
                }
            }
        });
        boltLayer.addActor(power);
        SoundManager.getInstance().playSound(SoundManager.SoundEffect.Thunder);
    }

    /**
     * Stops the hint: it resets the wait timer, clears the pulse on the first two hint views, and
     * forgets the hint list.
     */
    private void cancelHint() {
        this.waitTimer = 0.0;
        for (int i = 0; i < this.hintCells.size() && i <= 1; i++) {
            Actor actor = getCell(this.hintCells.get(i).x, this.hintCells.get(i).y, true);
            if (actor instanceof CellView) {
                actor.clearActions();
                actor.setRotation(0.0F);
                actor.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }
        this.hintCells.clear();
    }

    /**
     * Takes one hp off a locker-like cell. lockType is the colour of the hit, and sqEmpty means
     * any colour, so effect hits and plain lockers always count. Colour lockers, SLockers and
     * geckos ignore a hit of another colour. The sequence is recorded before the colour checks, so
     * a rejected hit still marks this sequence.
     */
    private void hitLocker(CollectType lockType, int x, int y, boolean byEffect, int sequence) {
        BoardActions d = this.board.getEntry(x, y);
        // Passes when the cell has not been hit this cascade, or when an effect hits it and the
        // locker is non-repeatable or not yet hit by this sequence.
        if (d.lockHp > 0 && (byEffect && (!d.isRepeatable() || !d.hitIds.contains(Integer.valueOf(sequence))) || !d.hit)) {
            d.hitIds.add(Integer.valueOf(sequence));
            CollectType colorLocker = CollectType.ColorLocker;
            if ((d.is(colorLocker) || d.is(CollectType.BigSLocker)) && !d.colors.contains(lockType)) {
                return;
            }
            CollectType sLocker = CollectType.SLocker;
            if (d.is(sLocker) && lockType != CollectType.sqEmpty && d.color != lockType) {
                return;
            }
            CollectType gecko = CollectType.gecko;
            if (d.is(gecko) && lockType != CollectType.sqEmpty && d.color != lockType) {
                return;
            }
            if (!d.isRepeatable()) {
                // A non-repeatable locker scores 50 per hit at multiplier and speed 1.
                addScore(this.multiplier * 50 * this.speedMultiplier, x, y, d.getType());
            }
            d.hit = true;
            Actor actor = getCell(x, y, true);
            // lockHp is lowered before the type reactions, so they see the new value; for example,
            // a blocker3 at 1 reaches 0 here and reports completion.
            d.lockHp--;
            CollectType blocker = CollectType.blocker;
            if (d.is(blocker)) {
                EffectActor effect = new EffectActor(this.effectTemplates.get("blocker1_break"));
                effect.setPosition((x + 0.5F) * 70.0F, (this.board.height - 1 - y + 0.5F) * 70.0F);
                this.fxLayer.addActor(effect);
                effect.startEffect();
                if (actor instanceof CellView && ((CellView) actor).findTag("ICON_TAG") instanceof BlockerTile) {
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.BreakBoxWood);
                }
                frontLayer.addActor(new ExpiringPlaceholder());
                AdCallbacks.BoardEventListener boardEventListener = this.listener;
                if (boardEventListener != null) {
                    boardEventListener.onBlockerBroken(actor);
                }
            } else if (d.is(CollectType.blocker2)) {
                // The torch lights when one hp is left.
                if (d.lockHp == 1 && actor instanceof CellView) {
                    Actor iconActor = ((CellView) actor).findTag("ICON_TAG");
                    if (iconActor instanceof TorchTile) {
                        ((TorchTile) iconActor).ignite();
                    }
                }
                frontLayer.addActor(new ExpiringPlaceholder());
                AdCallbacks.BoardEventListener boardEventListener = this.listener;
                if (boardEventListener != null && d.lockHp == 0) {
                    boardEventListener.onBlocker2Broken(actor);
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.FireOn);
                }
            } else if (d.is(CollectType.blocker3)) {
                SoundManager.getInstance().playSound(SoundManager.SoundEffect.BuildBigPyramid);
                if (d.lockHp > 0 && actor instanceof CellView) {
                    Actor iconActor = ((CellView) actor).findTag("ICON_TAG");
                    if (iconActor instanceof SwitchableBlocker) {
                        ((SwitchableBlocker) iconActor).switchImage(d.lockHp);
                    }
                }
                frontLayer.addActor(new ExpiringPlaceholder());
                AdCallbacks.BoardEventListener boardEventListener = this.listener;
                if (boardEventListener != null && d.lockHp == 0) {
                    boardEventListener.onBlocker3Broken(actor);
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.BuildBigPyramidFinish);
                }
            } else if (d.is(CollectType.blocker4)) {
                SoundManager.getInstance().playSound(SoundManager.SoundEffect.BuildBigPyramid);
                if (d.lockHp > 0 && actor instanceof CellView) {
                    Actor iconActor = ((CellView) actor).findTag("ICON_TAG");
                    if (iconActor instanceof LionBoard) {
                        ((LionBoard) iconActor).upgradeLion(d.lockHp);
                    }
                }
                frontLayer.addActor(new ExpiringPlaceholder());
                AdCallbacks.BoardEventListener boardEventListener = this.listener;
                if (boardEventListener != null && d.lockHp == 0) {
                    boardEventListener.onBlocker4Broken(actor);
                }
            } else if (d.is(CollectType.Box)) {
                SoundManager.getInstance().playSound(SoundManager.SoundEffect.BreakPottery);
                EffectActor effect = new EffectActor(this.effectTemplates.get("Box_break"));
                effect.setPosition((x + 0.5F) * 70.0F, (this.board.height - 1 - y + 0.5F) * 70.0F);
                this.fxLayer.addActor(effect);
                effect.startEffect();
                frontLayer.addActor(new ExpiringPlaceholder());
                if (actor instanceof CellView) {
                    Actor iconActor = ((CellView) actor).findTag("ICON_TAG");
                    if (iconActor instanceof BoxTile) {
                        ((BoxTile) iconActor).onActivate();
                    }
                }
                AdCallbacks.BoardEventListener boardEventListener = this.listener;
                if (boardEventListener != null) {
                    boardEventListener.onBoxBroken(actor);
                }
            } else if (d.is(CollectType.BigLocker)) {
                if (this.listener != null) {
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.CollectTomato);
                    if (actor instanceof CellView) {
                        Actor iconActor = ((CellView) actor).findTag("ICON_TAG");
                        if (iconActor instanceof LotusCell) {
                            this.listener.onTomatoCollected(((LotusCell) iconActor).popPetal());
                        }
                    }
                }
            } else if (d.is(CollectType.ToxicBlockerSpecial)) {
                SoundManager.getInstance().playSound(SoundManager.SoundEffect.BreakToxic);
                EffectActor effect = new EffectActor(this.effectTemplates.get("blocker_special_break"));
                effect.setPosition((x + 0.5F) * 70.0F, (this.board.height - 1 - y + 0.5F) * 70.0F);
                this.fxLayer.addActor(effect);
                effect.startEffect();
                frontLayer.addActor(new ExpiringPlaceholder());
                // A broken toxic raises comboStep, so no toxic spreads at the end of this turn.
                this.comboStep++;
                AdCallbacks.BoardEventListener boardEventListener = this.listener;
                if (boardEventListener != null) {
                    boardEventListener.onToxicBroken(actor);
                }
            } else if (d.is(CollectType.Skeleton)) {
                if (this.listener != null) {
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.KillMummy);
                    this.skeletonKills++;
                    if (d.lockHp == 0) {
                        // The final hit on a skeleton reports its heart; its view must carry a
                        // SkeletonHeart icon.
                        SkeletonHeart heart = (SkeletonHeart) ((CellView) actor).findTag("ICON_TAG");
                        this.listener.onSkeletonKilled(heart.loseHeart());
                    }
                }
            } else if (d.is(CollectType.BigPyramid)) {
                SoundManager.getInstance().playSound(SoundManager.SoundEffect.BuildBigPyramid);
                if (actor instanceof CellView) {
                    Actor iconActor = ((CellView) actor).findTag("ICON_TAG");
                    if (iconActor instanceof PyramidLevel) {
                        ((PyramidLevel) iconActor).advanceStep();
                    }
                }
                AdCallbacks.BoardEventListener boardEventListener = this.listener;
                if (boardEventListener != null) {
                    int hp = d.lockHp;
                    if (hp == 0) {
                        boardEventListener.onPyramidBuilt(actor);
                        SoundManager.getInstance().playSound(SoundManager.SoundEffect.BuildBigPyramidFinish);
                    } else if (hp == 1) {
                        SoundManager.getInstance().playSound(SoundManager.SoundEffect.BuildBigPyramidDone);
                    }
                }
            } else if (d.is(colorLocker)) {
                // The colour used is taken off the locker, so each colour is collected once.
                d.colors.remove(lockType);
                AmuletPanel pearlActor = null;
                if (actor instanceof CellView) {
                    Actor iconActor = ((CellView) actor).findTag("ICON_TAG");
                    if (iconActor instanceof AmuletPanel) {
                        pearlActor = (AmuletPanel) iconActor;
                    }
                }
                if (this.listener != null && pearlActor != null) {
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.GetPearl);
                    this.listener.onPearlCollected(pearlActor.takePearl(lockType));
                    if (d.lockHp == 0) {
                        SoundManager.getInstance().playSound(SoundManager.SoundEffect.PearlCollect);
                        pearlActor.dismiss();
                        frontLayer.addActor(new ExpiringPlaceholder());
                    }
                }
            } else if (d.is(sLocker)) {
                SoundManager.getInstance().playSound(SoundManager.SoundEffect.GetGold);
                frontLayer.addActor(new ExpiringPlaceholder());
                AdCallbacks.BoardEventListener boardEventListener = this.listener;
                if (boardEventListener != null) {
                    boardEventListener.onGoldCollected(actor);
                }
            } else if (d.is(gecko)) {
                frontLayer.addActor(new ExpiringPlaceholder());
                AdCallbacks.BoardEventListener boardEventListener = this.listener;
                if (boardEventListener != null) {
                    boardEventListener.onGeckoCollected(actor);
                }
            } else if (d.is(CollectType.BigSLocker)) {
                d.colors.remove(lockType);
                LockerChest chestActor = null;
                if (actor instanceof CellView) {
                    Actor iconActor = ((CellView) actor).findTag("ICON_TAG");
                    if (iconActor instanceof LockerChest) {
                        chestActor = (LockerChest) iconActor;
                    }
                }
                if (this.listener != null && chestActor != null) {
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.GetPearl);
                    this.listener.onChestPearlCollected(chestActor.popPearl(lockType));
                    if (d.lockHp == 0) {
                        SoundManager.getInstance().playSound(SoundManager.SoundEffect.PearlCollect);
                        chestActor.playSpinOut();
                        frontLayer.addActor(new ExpiringPlaceholder());
                    }
                }
            }
            // Once hp reaches 0, the slot or block is cleared: single cells and 2x1 boats here,
            // 2x2 blocks for the big types. The generic icon fade-out below is skipped for the
            // listed types, whose reactions above handle their own views.
            if (actor instanceof CellView) {
                CellView cellView = (CellView) actor;
                if (d.lockHp == 0) {
                    CollectType type = d.getType();
                    CollectType bigLocker = CollectType.BigLocker;
                    if (!d.is(bigLocker) && !d.is(CollectType.Skeleton) && !d.is(colorLocker) && !d.is(CollectType.BigSLocker)
                            && !d.is(CollectType.BigPyramid)) {
                        if (d.is(CollectType.Boat)) {
                            clearArea(x, y, 2, 1);
                        } else {
                            this.cells[x][y] = null;
                            board.clearTile(x, y);
                        }
                    } else {
                        if (d.is(CollectType.Skeleton)) {
                            frontLayer.addActor(cellView);
                        }
                        clearArea(x, y, 2, 2);
                    }
                    if (type != CollectType.Skeleton && type != colorLocker && type != sLocker && type != bigLocker
                            && type != CollectType.BigSLocker && type != CollectType.ToxicBlockerSpecial
                            && type != CollectType.blocker2 && type != blocker && type != gecko && type != CollectType.Box
                            && type != CollectType.BigPyramid) {
                        if (this.animatingActors.contains(cellView)) {
                            this.animatingActors.remove(cellView);
                        }
                        cellView.fadeOutIcon();
                    }
                    if (board.checkGoals(true)) {
                        if (this.listener != null) {
                            this.listener.onGoalReached();
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes one ground layer from FindKey, RockBackplane or Soil ground; other ground kinds are
     * untouched. The FindKey effect name uses the hp before the decrement, so ground at 2 plays
     * findkey2_break. At 0 the ground becomes None and the goals are checked, then the overlay
     * updates and is removed along with its soilCells slot.
     */
    private boolean breakGround(int x, int y) {
        BoardActions d = this.board.getEntry(x, y);
        if (d.groundHp > 0) {
            Kind ground = d.ground;
            Kind findKey = Kind.FindKey;
            if (ground == findKey || ground == Kind.RockBackplane || ground == Kind.Soil) {
                if (ground == findKey) {
                    EffectActor effect = new EffectActor(this.effectTemplates.get("findkey" + d.groundHp + "_break"));
                    effect.setPosition((x + 0.5F) * 70.0F, (this.board.height - 1 - y + 0.5F) * 70.0F);
                    this.fxLayer.addActor(effect);
                    effect.startEffect();
                } else if (ground == Kind.Soil) {
                    EffectActor effect = new EffectActor(this.effectTemplates.get("soil_break"));
                    effect.setPosition((x + 0.5F) * 70.0F, (this.board.height - 1 - y + 0.5F) * 70.0F);
                    this.fxLayer.addActor(effect);
                    effect.startEffect();
                } else {
                    EffectActor effect = new EffectActor(this.effectTemplates.get("celltype_break"));
                    effect.setPosition((x + 0.5F) * 70.0F, (this.board.height - 1 - y + 0.5F) * 70.0F);
                    this.fxLayer.addActor(effect);
                    effect.startEffect();
                }
                d.groundHp--;
                Kind rock = Kind.RockBackplane;
                if (d.ground == rock) {
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.BubblePop);
                } else {
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.BreakBoxWood);
                }
                Actor soil = getCell(x, y, false);
                if (soil instanceof CellGroup) {
                    CellGroup cg = (CellGroup) soil;
                    if (this.listener != null && d.ground == rock) {
                        this.listener.onBubblePopped(cg);
                    }
                    if (d.groundHp == 0) {
                        d.ground = Kind.None;
                        if (this.board.checkGoals(true)) {
                            if (this.listener != null) {
                                this.listener.onGoalReached();
                            }
                        }
                    }
                    cg.updateCell(d);
                    if (d.groundHp == 0) {
                        cg.remove();
                        this.soilCells[x][y] = null;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Strips every obstacle in view down to its last layer and breaks them one by one, 0.1 seconds
     * apart, in a single sequence on the board, then enters Effect so the board falls. Ice breaks
     * with force, and any chain and target inside it follow; a chain without ice also has its
     * target hp cleared. Only FindKey and RockBackplane ground is handled. With five obstacles,
     * the last breaks at 0.5 seconds and Effect starts at 0.6.
     */
    public void clearObstacles() {
        ParallelAction steps = new SequenceAction();
        for (int i = this.board.viewX; i < this.board.viewX + this.board.viewSize; i++) {
            for (int j = this.board.viewY; j < this.board.viewY + this.board.viewSize; j++) {
                final BoardActions d = this.board.getEntry(i, j);
                final int bx = i;
                final int by = j;
                if (d.ice > 0) {
                    d.ice = 1;
                    if (d.chain > 0) {
                        d.chain = 1;
                    }
                    if (d.monsterHp > 0) {
                        d.monsterHp = 1;
                    }
                    steps.addAction(Actions.delay(0.1F));
                    steps.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            breakIce(bx, by, true);
                            if (d.chain > 0) {
                                breakChain(bx, by);
                            }
                            if (d.monsterHp > 0) {
                                hitTarget(bx, by, 1, bx, by);
                            }
                        }
                    }));
                } else if (d.chain > 0) {
                    d.chain = 1;
                    d.monsterHp = 0;
                    steps.addAction(Actions.delay(0.1F));
                    steps.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            breakChain(bx, by);
                        }
                    }));
                } else if (d.monsterHp > 0) {
                    d.monsterHp = 1;
                    steps.addAction(Actions.delay(0.1F));
                    steps.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            hitTarget(bx, by, 1, bx, by);
                        }
                    }));
                } else if (d.lockHp > 0) {
                    d.lockHp = 1;
                    steps.addAction(Actions.delay(0.1F));
                    steps.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            hitLocker(CollectType.sqEmpty, bx, by, true, 0);
                        }
                    }));
                } else {
                    if (d.groundHp > 0) {
                        Kind ground = d.ground;
                        if (ground == Kind.FindKey || ground == Kind.RockBackplane) {
                            d.groundHp = 1;
                            steps.addAction(Actions.delay(0.1F));
                            steps.addAction(Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    breakGround(bx, by);
                                }
                            }));
                            // A slot handled for its ground skips the door and spider checks.
                            continue;
                        }
                    }
                    if (d.is(CollectType.FlipOn)) {
                        d.counter = 0;
                        steps.addAction(Actions.delay(0.1F));
                        steps.addAction(Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                flipDoor(bx, by);
                            }
                        }));
                    } else if (d.is(CollectType.Spider)) {
                        d.counter = 0;
                        steps.addAction(Actions.delay(0.1F));
                        steps.addAction(Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                killAnt(bx, by);
                            }
                        }));
                    }
                }
            }
        }
        steps.addAction(Actions.delay(0.1F));
        steps.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                state = BoardState.Effect;
            }
        }));
        addAction(steps);
    }

    /**
     * Hands the remaining moves to the board. AutoMove first fires the specials already on the
     * board, then converts the moves into random specials.
     */
    public void startAutoMove(int moves) {
        finishUserMoves();
        this.randomMovePending = true;
        this.randomMoveCount = moves;
    }

    /**
     * Ends player input. PrepareWait then goes to AutoMove, and with no pending moves AutoMove
     * goes straight to Finish.
     */
    public void finishUserMoves() {
        this.randomMovePending = false;
        this.randomMoveCount = 0;
        this.userMoveDone = true;
        this.skipCheck = true;
    }

    /**
     * Has no bounds check; callers pass slots inside the board. With jewelLayer false it returns
     * the ground overlay.
     */
    public Actor getCell(int x, int y, boolean jewelLayer) {
        if (jewelLayer) {
            return this.cells[x][y];
        }
        return this.soilCells[x][y];
    }

    /**
     * Converts local pixels to a slot, with rows counted from the top: on a 9-row board, (150,
     * 600) maps to (2, 0).
     */
    public Slot slotAt(float px, float py) {
        return new Slot((int) (px / 70.0F), this.board.height - 1 - (int) (py / 70.0F));
    }

    /**
     * Returns the step's highlighted cells to the layers buildBoard placed them in, advances
     * startIndex, and notifies the listener.
     */
    public void closeMission() {
        Level.Mission mission = this.board.mission;
        if (!mission.hasGoals) {
            return;
        }
        int curMission = mission.startIndex;
        if (this.blurBackdrop.hasParent()) {
            this.blurBackdrop.remove();
        }
        Actor dialog = missionDialog;
        if (dialog != null && dialog.hasParent()) {
            missionDialog.remove();
            missionDialog = null;
        }
        CellList mCell = this.board.mission.cellGroups.get(curMission);
        for (int idx = 0; idx < mCell.size(); idx++) {
            Slot pos = mCell.get(idx);
            Actor soilActor = getCell(pos.x, pos.y, false);
            if (soilActor != null) {
                soilLayer.addActorAt(0, soilActor);
            }
            Actor mActor = getCell(pos.x, pos.y, true);
            if (mActor != null) {
                BoardActions d = this.board.getEntry(pos.x, pos.y);
                // The view goes back to the layer buildBoard chose: non-blockers by row into
                // normalLayer, plain blockers to blockerLayer, other blockers to effectLayer.
                normalLayer.removeActor(mActor);
                if (!d.isBlocker()) {
                    insertIntoGroup(mActor, pos);
                } else if (d.is(CollectType.blocker)) {
                    blockerLayer.addActor(mActor);
                } else {
                    effectLayer.addActor(mActor);
                }
                // Special levels keep the highlight actions running.
                if (!this.board.mission.specialLevel) {
                    mActor.clearActions();
                    mActor.setScale(1.0F, 1.0F);
                }
            }
        }
        Level.Mission mission2 = this.board.mission;
        mission2.startIndex++;
        if (curMission >= mission2.cellGroups.size()) {
            this.board.mission.hasGoals = false;
        }
        if (this.listener != null) {
            this.listener.onMissionClosed();
        }
    }

    /**
     * Creates the layers, the view arrays and the touch listener from the current board; it must
     * run once before act or any hit. Ground gets a CellGroup in soilLayer, and every non-empty
     * slot gets a view sorted into normalLayer, blockerLayer or effectLayer.
     */
    public void buildBoard() {
        createCells();
        addActor(normalLayer = new Group());
        addActor(blockerLayer = new Group());
        addActor(effectLayer = new Group());
        addActor(soilLayer = new Group());
        addActor(fxLayer = new Group());
        addActor(frontLayer = new Group());
        addActor(scoreLayer = new Group());
        addActor(boltLayer = new Group());
        this.animatingActors.clear();
        this.soilCells = new CellGroup[this.board.width][this.board.height];
        this.cells = new CellView[this.board.width][this.board.height];
        this.nextCells = new CellView[this.board.width][this.board.height];
        CellView aquaCell = null;
        for (int i = 0; i < this.board.width; i++) {
            // Rows are visited from the bottom up, so within a column lower views are added first
            // and drawn underneath, the same order insertIntoGroup keeps.
            for (int j = this.board.height - 1; j >= 0; j--) {
                float x = 0.0F + i * 70.0F;
                float y = 0.0F + (this.board.height - 1 - j) * 70.0F;
                BoardActions d = this.board.getEntry(i, j);
                if (d != null && !d.is(CollectType.Hole)) {
                    if (d.ground != Kind.None) {
                        CellGroup cg = new CellGroup(this.board.getEntry(i, j));
                        cg.setPosition(x, y);
                        cg.setSize(70.0F, 70.0F);
                        soilLayer.addActor(cg);
                        this.soilCells[i][j] = cg;
                    }
                    if (!d.is(CollectType.sqEmpty)) {
                        CellView cell = createTile(i, j, x, y, true);
                        CollectType onion = CollectType.onion;
                        // An onion piece adds an edge on each side whose neighbour is not onion or
                        // lies off the board, corner pieces where a top or bottom edge meets a
                        // side edge, and inner corners where both neighbours towards a lower
                        // diagonal are onion but the diagonal is not. It also adds joins towards
                        // onion neighbours on the left and below.
                        if (d.is(onion)) {
                            if (i > 0 && !this.board.getEntry(i - 1, j).is(onion) || i == 0) {
                                ((OnionBoard) cell.findTag("ICON_TAG")).addGroundV5();
                            }
                            if (i < this.board.width - 1 && !this.board.getEntry(i + 1, j).is(onion) || i == this.board.width - 1) {
                                ((OnionBoard) cell.findTag("ICON_TAG")).addGroundV6();
                            }
                            if (j < this.board.height - 1 && !this.board.getEntry(i, j + 1).is(onion) || j == this.board.height - 1) {
                                ((OnionBoard) cell.findTag("ICON_TAG")).addGroundH4();
                                if (i > 0 && !this.board.getEntry(i - 1, j).is(onion) || i == 0) {
                                    ((OnionBoard) cell.findTag("ICON_TAG")).addGroundV8();
                                }
                                if (i < this.board.width - 1 && !this.board.getEntry(i + 1, j).is(onion) || i == this.board.width - 1) {
                                    ((OnionBoard) cell.findTag("ICON_TAG")).addGroundV9();
                                }
                            }
                            if (j > 0 && !this.board.getEntry(i, j - 1).is(onion) || j == 0) {
                                ((OnionBoard) cell.findTag("ICON_TAG")).addHorizontalPair();
                                if (i > 0 && !this.board.getEntry(i - 1, j).is(onion) || i == 0) {
                                    ((OnionBoard) cell.findTag("ICON_TAG")).addGroundV3();
                                }
                                if (i < this.board.width - 1 && !this.board.getEntry(i + 1, j).is(onion) || i == this.board.width - 1) {
                                    ((OnionBoard) cell.findTag("ICON_TAG")).addGroundV4();
                                }
                            }
                            if (i < this.board.width - 1 && j < this.board.height - 1) {
                                if (!this.board.getEntry(i + 1, j + 1).is(onion) && this.board.getEntry(i + 1, j).is(onion) && this.board.getEntry(i, j + 1).is(onion)) {
                                    ((OnionBoard) cell.findTag("ICON_TAG")).addGroundV10();
                                }
                            }
                            if (i > 0 && j < this.board.height - 1) {
                                if (!this.board.getEntry(i - 1, j + 1).is(onion) && this.board.getEntry(i - 1, j).is(onion) && this.board.getEntry(i, j + 1).is(onion)) {
                                    ((OnionBoard) cell.findTag("ICON_TAG")).addGroundV11();
                                }
                            }
                            if (i > 0 && this.board.getEntry(i - 1, j).is(onion)) {
                                ((OnionBoard) cell.findTag("ICON_TAG")).addDecoLeft();
                            }
                            if (j < this.board.height - 1 && this.board.getEntry(i, j + 1).is(onion)) {
                                ((OnionBoard) cell.findTag("ICON_TAG")).addDecoRight();
                            }
                        }
                        this.cells[i][j] = cell;
                        if (!d.isBlocker()) {
                            normalLayer.addActor(cell);
                        } else {
                            if (d.is(CollectType.blocker)) {
                                blockerLayer.addActor(cell);
                            } else if (aquaCell != null) {
                                effectLayer.addActorBefore(aquaCell, cell);
                            } else {
                                effectLayer.addActor(cell);
                            }
                            if (d.is(CollectType.aqua)) {
                                aquaCell = cell;
                            }
                        }
                    }
                }
            }
        }
        setTouchable(Touchable.enabled);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Taps outside the board are ignored. A booster takes priority over matching, but
                // only in Wait and outside the tutorial. Only a tap in Wait selects: a running turn
                // keeps the cell it was started from.
                Slot tapped = slotAt(x, y);
                if (!board.isInside(tapped.x, tapped.y)) {
                    return false;
                }
                BoardState wait = BoardState.Wait;
                if (state == wait) {
                    selectedCell = tapped;
                }
                if (state == wait && !board.mission.hasGoals) {
                    final TargetType targetType = listener.getSelectedBooster();
                    if (targetType != TargetType.None) {
                        final Slot target = new Slot(selectedCell.x, selectedCell.y);
                        BoardActions targetEntry = board.getEntry(target.x, target.y);
                        if (targetType == TargetType.Special && targetEntry != null && !BoardActions.isJewel(targetEntry.getType())) {
                            return false;
                        }
                        // The Booster state stops further taps and all turn states until
                        // useBooster runs after the 1.4-second hammer animation.
                        state = BoardState.Booster;
                        listener.onBoosterUsed();
                        SpineActor hammer = new SpineActor("hammer", GameAssets.loadPak("spine/hammer.atlas"), 0.13F, "ef1", false);
                        hammer.setPosition((selectedCell.x + 0.5F) * 70.0F - hammer.getWidth() / 2.0F,
                                (board.height - 1 - selectedCell.y) * 70.0F + 35.0F - hammer.getHeight() / 2.0F);
                        hammer.queueAnimation("ef2");
                        frontLayer.addActor(hammer);
                        GameBoard.this.addAction(Actions.sequence(Actions.delay(1.4F), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                useBooster(target, targetType);
                            }
                        })));
                        return false;
                    }
                }
                if (!board.mission.hasGoals) {
                    cancelHint();
                }
                if (state == wait) {
                    if (!board.getEntry(selectedCell.x, selectedCell.y).isMatchable()) {
                        return false;
                    }
                    matchedCells = board.findMatch(selectedCell);
                    if (matchedCells.size() > 0) {
                        // Outside special levels, a match outside the current step's highlighted
                        // cells ends the tutorial and returns before any move is spent.
                        if (board.mission.hasGoals && !board.mission.specialLevel && !board.mission.cellGroups.get(board.mission.startIndex).hasSlot(selectedCell)) {
                            closeMission();
                            board.mission.hasGoals = false;
                            return true;
                        }
                        closeMission();
                        if (listener != null) {
                            listener.onMoveUsed(true);
                        }
                        // The Match state resolves this match 0.05 seconds later.
                        scoreGained = 0;
                        timer = 0.0;
                        state = BoardState.Match;
                    } else if (BoardActions.isJewel(board.getEntry(selectedCell.x, selectedCell.y).getType())) {
                        Actor actor = getCell(selectedCell.x, selectedCell.y, true);
                        if (actor != null) {
                            actor.setOrigin(Align.center);
                            // A jewel with no match wobbles 10 degrees twice, 0.56 seconds in all.
                            actor.addAction(Actions.repeat(2, Actions.sequence(Actions.rotateTo(10.0F, 0.07F), Actions.rotateTo(-10.0F, 0.14F), Actions.rotateTo(0.0F, 0.07F))));
                        }
                        SoundManager.getInstance().playSound(SoundManager.SoundEffect.MatchFail);
                    }
                }
                // Every handled tap re-rolls the delayed shake.
                shakeDelay = MathUtils.random(5.0F, 7.0F);
                return true;
            }
        });
        // Rolls the first delayed shake, 5 to 7 seconds.
        shakeDelay = MathUtils.random(5.0F, 7.0F);
    }

    /**
     * Gives input back to the player; PrepareWait ends in Wait unless a stop is pending.
     */
    public void resumeUserMoves() {
        this.randomMovePending = false;
        this.randomMoveCount = 0;
        this.userMoveDone = false;
        this.state = BoardState.PrepareWait;
    }

    /**
     * Begins play: pans across the view sections, then checks the board for moves.
     */
    public void start() {
        this.userStopped = false;
        this.timer = 0.0;
        this.state = BoardState.Init;
        scrollToCheck();
    }

    public void setListener(AdCallbacks.BoardEventListener listener) {
        this.listener = listener;
    }

    /**
     * Re-checks the board for moves without panning; comboStep 1 keeps toxic from spreading on
     * this check.
     */
    public void startCheck() {
        this.comboStep = 1;
        this.skeletonKills = 1;
        this.state = BoardState.CheckBoard;
        this.userStopped = false;
        this.panX = getX();
        this.panY = getY();
    }

    /**
     * Runs the board's state machine once per frame, after the children's actions. Most states
     * advance after a short timer and a wait on their signal: Effect waits on empty frontLayer and
     * boltLayer, Fall on empty animatingActors, and Finish on an empty scoreLayer.
     */
    @Override
    public void act(float delta) {
        BoardState autoMove = BoardState.AutoMove;
        if (this.state == autoMove) {
            // AutoMove doubles delta, so child actions and every timer run twice as fast in that
            // state.
            delta *= 2.0F;
        }
        super.act(delta);
        BoardState wait = BoardState.Wait;
        if (this.state == wait) {
            // The hint waits for 5 idle seconds and is never shown during a tutorial step.
            if ((this.waitTimer += delta) >= 5.0 && !this.board.mission.hasGoals) {
                this.waitTimer = 0.0;
                idleHint();
            }
            if ((this.checkTimer -= delta) <= 0.0) {
                this.showArrows();
                this.checkTimer = 13.0;
            }
            if ((this.idleTimer += delta) >= this.idleInterval) {
                this.idleTimer = 0.0;
                this.idleInterval = MathUtils.random(1.5F, 2.5F);
                shineRandomJewel();
            }
        } else if (this.state == BoardState.Match) {
            if ((this.timer += delta) >= 0.05000000074505806) {
                matchJewels();
                this.timer = 0.0;
                this.state = BoardState.Effect;
            }
        } else if (this.state == BoardState.Effect && !this.frontLayer.hasChildren() && !this.boltLayer.hasChildren()) {
            if ((this.timer += delta) >= 0.05000000074505806) {
                this.board.computeFall();
                dropFruits();
                this.timer = 0.0;
                this.state = BoardState.Fall;
            }
        } else if (this.state == BoardState.Fall && this.animatingActors.size() == 0) {
            if ((this.timer += delta) >= 0.05000000074505806) {
                if (this.bonusPending) {
                    this.bonusPending = false;
                    this.timer = 0.0;
                    this.state = BoardState.Effect;
                } else {
                    // Hit flags are cleared after each fall, so the next step of the cascade can
                    // hit those cells again.
                    this.board.resetHitFlags();
                    if (fireGodBeat()) {
                        // The value -5 holds Effect until fireGodBeat's delayed hits set the timer
                        // to -0.05.
                        this.timer = -5.0;
                        this.state = BoardState.Effect;
                    } else {
                        this.timer = 0.0;
                        this.state = BoardState.AfterFall;
                    }
                }
            }
        } else if (this.state == BoardState.AfterFall) {
            // After the player's moves are over and PrepareWait has cleared skipCheck, drops are
            // no longer collected here.
            if (this.userMoveDone && !this.skipCheck) {
                this.state = BoardState.CheckBoard;
            } else if (collectCoins()) {
                this.timer = 0.0;
                this.state = BoardState.Effect;
            } else {
                this.state = BoardState.CheckBoard;
            }
        } else if (this.state == BoardState.MoveFruitClimb && this.frontLayer.getChildren().size == 0) {
            this.state = BoardState.CheckBoard;
        } else if (this.state == BoardState.CheckBoard) {
            if ((this.timer += delta) >= 0.0) {
                // With no move left, the board shuffles; otherwise it prepares the next turn.
                if (!this.board.hasMoves()) {
                    this.timer = 0.0;
                    this.state = BoardState.RefreshBoard;
                } else {
                    this.timer = 0.0;
                    this.state = BoardState.PrepareWait;
                }
            }
        } else if (this.state == BoardState.RefreshBoard) {
            if ((this.timer += delta) >= 0.20000000298023224) {
                this.timer = 0.0;
                // A failed shuffle during play goes to RefreshFail for the listener; after the
                // player's moves it finishes the level.
                if (this.shuffleBoard()) {
                    this.state = BoardState.RefreshBoardBegin;
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.RefreshBoard);
                } else if (!this.userMoveDone) {
                    this.state = BoardState.RefreshFail;
                } else {
                    this.timer = 0.0;
                    this.state = BoardState.Finish;
                }
            }
        } else if (this.state == BoardState.RefreshBoardBegin) {
            // Waits 0.5 seconds and for the 1.2-second gather animation before sending the views
            // to their new slots.
            if ((this.timer += delta) >= 0.5 && this.animatingActors.size() == 0) {
                moveShuffledCells();
                this.timer = 0.0;
                this.state = BoardState.RefreshBoardFinish;
            }
        } else if (this.state == BoardState.RefreshBoardFinish) {
            // Waits until every shuffled view has landed and left frontLayer.
            if ((this.timer += delta) >= 0.30000001192092896 && this.frontLayer.getChildren().size == 0) {
                this.timer = 0.0;
                this.state = BoardState.PrepareWait;
                SoundManager.getInstance().playSound(SoundManager.SoundEffect.RefreshBoardComplete);
            }
        } else if (this.state == BoardState.RefreshFail) {
            if ((this.timer += delta) >= 0.30000001192092896) {
                if (this.listener != null) {
                    this.listener.onRefreshFailed();
                    this.state = BoardState.None;
                }
            }
        } else if (this.state == BoardState.PrepareWait) {
            // Per-turn reset of the score multiplier, the coin-collection skip and the sequence
            // ids.
            this.timer = 0.0;
            this.multiplier = 1;
            this.skipCheck = false;
            this.seqId = 1;
            boolean matchedSomething = this.matchedFlag;
            this.matchedFlag = false;
            // During play, this reports the turn end unless stopping and refreshes each jewel's
            // special preview. It then either stops, spreads toxic, or ages the turn-based objects
            // and waits for input.
            if (!this.userMoveDone) {
                if (this.listener != null && !this.userStopped) {
                    this.listener.onTurnEnded();
                }
                checkStatePrepared();
                this.scoreGained = 0;
                if (this.userStopped) {
                    this.state = BoardState.StopUserMove;
                    if (this.listener != null) {
                        this.listener.onUserMoveStopped();
                    }
                } else {
                    boolean toxicSpawned;
                    // The turn after a scroll reports the switch instead of spreading toxic.
                    if (this.needsCheck) {
                        this.needsCheck = false;
                        this.listener.onBoardSwitched();
                        toxicSpawned = false;
                    } else {
                        toxicSpawned = spawnToxic();
                    }
                    refreshCounters();
                    if (!toxicSpawned) {
                        // Doors, spiders, candles and geckos advance only after a turn that
                        // matched.
                        if (matchedSomething) {
                            toggleDoors();
                            updateSpiders();
                            updateCandles();
                            updateGeckos();
                        }
                        this.state = wait;
                        this.comboStep = 0;
                        this.skeletonKills = 0;
                        Level level = this.board.level;
                        // hasGoals is set again each time this level reaches Wait, so showMission
                        // runs again.
                        if (level.levelNumber == 160 && level.world == 2) {
                            this.board.mission.hasGoals = true;
                        }
                        if (this.board.mission.hasGoals) {
                            showMission();
                        }
                    }
                }
            } else {
                refreshCounters();
                this.scoreGained = 0;
                // After the player's moves, the board goes to AutoMove instead of Wait.
                this.state = autoMove;
            }
        } else if (this.state == autoMove) {
            if ((this.timer += delta) >= 0.05000000074505806) {
                // The first AutoMove passes fire the existing specials once frontLayer is empty,
                // repeating after each cascade until none are left. It then loads the candidates
                // and caps randomMoveCount at their number.
                if (this.randomMovePending) {
                    if (!this.frontLayer.hasChildren()) {
                        if (fireSpecials()) {
                            this.timer = -0.0;
                            this.state = BoardState.Effect;
                        } else {
                            if (this.randomMoveCount > 0) {
                                this.randomCells = board.getRandomCandidates();
                                if (this.randomMoveCount > this.randomCells.size()) {
                                    this.randomMoveCount = this.randomCells.size();
                                }
                            } else {
                                this.randomCells.clear();
                            }
                            this.randomMovePending = false;
                        }
                    }
                } else if (this.randomMoveCount > 0) {
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.MoveRemain);
                    if (this.listener != null) {
                        this.listener.onMovesRemaining(this.randomMoveCount / 3, new AdCallbacks.Callback() {
                            @Override
                            public void invoke() {
                                randomSpecialMove();
                            }
                        });
                    }
                    this.timer = 0.0;
                    // A Finish state set during the listener call is kept.
                    if (this.state != BoardState.Finish) {
                        this.state = BoardState.RandomSpecial;
                    }
                } else {
                    // With no moves and no pending specials, the level finishes.
                    this.timer = 0.0;
                    this.state = BoardState.Finish;
                }
            }
        } else if (this.state == BoardState.Finish) {
            // Finish waits 0.3 seconds and for every score label to leave.
            if ((this.timer += delta) >= 0.30000001192092896 && !this.scoreLayer.hasChildren()) {
                if (this.listener != null) {
                    this.listener.onFinished();
                    this.state = BoardState.None;
                }
            }
        } else if (this.state == BoardState.StopUserMove && this.userMoveDone) {
            this.timer = 0.0;
            this.state = autoMove;
        }
        // A speed bonus ends when speedTimer runs out; until then every view shakes every 0.07
        // seconds.
        if (this.speedMultiplier > 1) {
            if ((this.speedTimer -= delta) <= 0.0) {
                this.speedMultiplier = 1;
            }
            if ((this.shakeTimer += delta) > 0.07000000029802322) {
                this.shakeTimer = 0.0;
                this.shakeAll();
            }
        }
    }

    /**
     * Adds a bobbing arrow at the last slot of each level path when the mission collects power
     * items. The arrow points along the path's final step and sits just outside the cell it
     * enters; its bob is a fifth of its size, 0.4 seconds out and 0.1 back. An arrow that would
     * start left of the board is pinned at x -25.
     */
    public void showFallArrows(Group nextMoveTiles) {
        if (this.board.level.currentMission().collectPower <= 0 && this.board.level.currentMission().collectPower2 <= 0) {
            return;
        }
        int size = this.board.level.paths.size();
        for (int i = 0; i < size; i++) {
            ArrayList<Slot> path = this.board.level.paths.get(i);
            int px = path.get(path.size() - 1).x;
            int py = path.get(path.size() - 1).y;
            Actor icon = new SkinImage(GameAssets.getPlayScreenPak().findRegion("fall_arrow"));
            icon.setTouchable(Touchable.disabled);
            icon.setOrigin(Align.center);
            icon.setUserObject("fall_arrow");
            float baseX = px * 70.0F;
            float ox = (70.0F - icon.getWidth()) / 2.0F + baseX;
            float oy = (this.board.height - 1 - py) * 70.0F + (70.0F - icon.getWidth()) / 2.0F;
            int diffX = path.get(path.size() - 2).x - path.get(path.size() - 1).x;
            float dx;
            float dy;
            if (path.get(path.size() - 2).y - path.get(path.size() - 1).y <= 0) {
                if (diffX > 0) {
                    icon.setRotation(-90.0F);
                    ox = baseX - icon.getWidth() / 2.0F - 16.0F;
                    dx = icon.getWidth() / 5.0F;
                    dy = 0.0F;
                } else if (diffX >= 0) {
                    oy = (this.board.height - 1 - py) * 70.0F - icon.getHeight() / 2.0F - 16.0F;
                    dy = icon.getHeight() / 5.0F;
                    dx = 0.0F;
                } else {
                    icon.setRotation(90.0F);
                    px++;
                    ox = px * 70.0F - icon.getWidth() / 2.0F + 13.0F;
                    dx = -icon.getWidth() / 5.0F;
                    dy = 0.0F;
                }
            } else {
                icon.setRotation(180.0F);
                oy = (this.board.height - 1 - py + 1) * 70.0F - icon.getHeight() / 2.0F + 5.0F;
                dy = -icon.getHeight() / 5.0F;
                dx = 0.0F;
            }
            icon.setPosition(ox, oy);
            if (ox < 0.0F) {
                icon.setPosition(-25.0F, oy);
            }
            icon.addAction(Actions.forever(Actions.sequence(Actions.moveBy(dx, dy, 0.4F), Actions.moveBy(-dx, -dy, 0.1F))));
            nextMoveTiles.addActor(icon);
        }
    }

    /**
     * Counts the unblocked specials in view whose type also passes isJewel.
     */
    public int countSpecials() {
        int count = 0;
        for (int i = this.board.viewX; i < this.board.viewX + this.board.viewSize; i++) {
            for (int j = this.board.viewY; j < this.board.viewY + this.board.viewSize; j++) {
                BoardActions d = this.board.getEntry(i, j);
                if (BoardActions.isJewel(d.getType()) && !d.blocked && d.isSpecial()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Ends the level at the next Finish check, after 0.3 seconds and once the score labels are
     * gone.
     */
    public void finish() {
        this.timer = 0.0;
        this.state = BoardState.Finish;
    }

    /**
     * Asks the board to stop taking moves. In Wait with a listener it stops now; otherwise
     * PrepareWait stops the board after the current turn resolves.
     */
    public void stopUserMove() {
        this.userStopped = true;
        if (!this.userMoveDone && this.state == BoardState.Wait) {
            if (this.listener != null) {
                this.state = BoardState.StopUserMove;
                this.listener.onUserMoveStopped();
            }
        }
    }

    /**
     * Shows on each jewel in view the special its group makes now, after falls and shuffles.
     */
    private void checkStatePrepared() {
        this.board.updateState();
        for (int i = this.board.viewX; i < this.board.viewX + this.board.viewSize; i++) {
            for (int j = this.board.viewY; j < this.board.viewY + this.board.viewSize; j++) {
                CellView cell = this.cells[i][j];
                if (cell != null) {
                    Actor iconActor = cell.findTag("ICON_TAG");
                    if (iconActor instanceof ItemSlot) {
                        ((ItemSlot) iconActor).setState(this.board.getEntry(i, j).itemState);
                    }
                }
            }
        }
    }

    /**
     * States of the turn machine run by act. None, Init, Booster and RandomSpecial have no branch
     * in act, so the board idles in them until a method or callback sets another state.
     */
    enum BoardState {
        None,
        Init,
        Wait,
        PrepareWait,
        CheckBoard,
        AfterFall,
        Swap,
        Match,
        Effect,
        Fall,
        MatchFail,
        RefreshBoard,
        RefreshBoardBegin,
        RefreshBoardFinish,
        RefreshFail,
        AutoMove,
        RandomSpecial,
        Finish,
        ExcuteAfterFall,
        MoveFruitClimb,
        StopUserMove,
        Booster,
        WaitMonsterEffect
    }
}
