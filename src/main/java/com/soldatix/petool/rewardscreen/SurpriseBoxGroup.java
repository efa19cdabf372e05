/*
 * Builds the reward reveal overlay: a tappable surprise box centered on screen, with a "tap to
 * break" hint that slides up from below. SurpriseBox reports back through the BreakListener
 * callbacks. A single tap on a pro reward without the pro version opens a ProVersionMsg on the
 * stage. Breaking the box swaps the break hint for a reward medal and, a second later, a "tap to
 * collect" hint. The CollectedListener hears onBoxOpened as soon as the box breaks and
 * onRewardCollected on the first click after the collect hint is set up.
 */
package com.soldatix.petool.rewardscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.petool.App;
import com.soldatix.petool.common.reward.Reward;
import com.soldatix.petool.common.scene2d.LabelMedium;
import com.soldatix.petool.common.scene2d.ProVersionMsg;
import com.soldatix.petool.data.GameData;

public class SurpriseBoxGroup extends WidgetGroup implements SurpriseBox.BreakListener {

    /**
     * Read once from the App singleton and consulted on each box tap to decide whether the
     * pro-version message is needed.
     */
    private final GameData gameData;

    private final AssetManager assets;
    private final TextureAtlas atlas;
    private final BitmapFont font;
    private final Reward reward;
    private final CollectedListener collectedListener;
    /**
     * Kept as a field so onBoxBroken can slide out and fade the same hint it faded in here.
     */
    private final Container breakHintContainer;

    public SurpriseBoxGroup(AssetManager assets, Reward reward, CollectedListener collectedListener) {
        gameData = App.inst().getGameData();

        this.assets = assets;
        this.reward = reward;
        this.collectedListener = collectedListener;

        setFillParent(true);

        atlas = assets.get("atlases/screen_reward.atlas");
        font = assets.get("fonts/lobster64.fnt");

        // Surprise box in the center
        SurpriseBox surpriseBox = new SurpriseBox(assets, reward.isPro());
        surpriseBox.setBreakListener(this);
        Container<SurpriseBox> boxContainer = new Container<>(surpriseBox);
        boxContainer.setFillParent(true);
        boxContainer.center();
        addActor(boxContainer);

        // Tap to break hint message
        LabelMedium breakHintLabel = new LabelMedium(assets, atlas, I18N.get("surprise_box_hint"));
        Container breakHintContainer = new Container<>(breakHintLabel);
        breakHintContainer.setFillParent(true);
        breakHintContainer.padBottom(80);
        breakHintContainer.bottom();
        addActor(breakHintContainer);
        this.breakHintContainer = breakHintContainer;

        // Starts fully transparent. After a one second delay, the instant moveBy drops it 100 px
        // and the timed moveBy brings it back to its laid-out spot while it fades in, so it rises
        // into place.
        breakHintContainer.getColor().a = 0f;
        breakHintContainer.addAction(Actions.delay(1f, Actions.parallel(
                Actions.moveBy(0, -100f),
                Actions.moveBy(0, 100f, 1f, Interpolation.pow5Out),
                Actions.fadeIn(1f)
        )));
    }

    public Reward getReward() {
        return reward;
    }

    @Override
    public void onBoxSingleTap() {
        // Only pro rewards seen by a user without the pro version react to a single tap. Every
        // other single tap is ignored here.
        if (reward.isPro() && !gameData.isProVersion()) {
            // Show pro-version message
            getStage().addActor(new ProVersionMsg(assets));
        }
    }

    @Override
    public void onBoxBroken() {
        // The owner is told the box opened before any reveal animation starts.
        collectedListener.onBoxOpened(SurpriseBoxGroup.this);

        breakHintContainer.addAction(Actions.parallel(
                Actions.moveBy(0, -100f, 1f, Interpolation.pow5In),
                Actions.fadeOut(1f)
        ));

        /* Spawning a reward medal */
        RewardMedalGroup rewardMedalGroup = new RewardMedalGroup(assets, reward);
        final Container container = new Container<>(rewardMedalGroup);
        container.setFillParent(true);
        container.setTransform(true);
        // padBottom shrinks the area the medal is centered in from below, so the medal sits above
        // the box's center instead of over it.
        container.center().padBottom(448);
        container.setOrigin(Align.center);
        addActor(container);

        // The medal starts invisible at 65% scale. It then jumps 100 px up and falls back to its
        // layout position over one second, while growing elastically to full size and fading in.
        container.getColor().a = 0;
        container.setScale(0.65f);
        container.addAction(ActionsExt.post(Actions.parallel(
                Actions.run(new Runnable() {
                    @Override public void run() {
                        // Recomputes the center origin from the container's size at the moment the
                        // action runs, so the scale pivots around the middle. A size that is still
                        // zero would put the pivot at the corner instead.
                        container.setOrigin(Align.center);
                    }
                }),
                Actions.moveBy(0, 100f),
                Actions.moveBy(0, -100f, 1f, Interpolation.pow5Out),
                Actions.scaleTo(1f, 1f, 1f, Interpolation.elasticOut),
                Actions.fadeIn(1f)
        )));
        App.inst().getSoundManager().playSound("reward_revealed0", 0.35f);

        // The collect hint and the click handling are set up one second after the break. The hint
        // then waits another second before sliding in, so it appears about two seconds after the
        // break.
        addAction(Actions.delay(1f, Actions.run(new Runnable() {
            @Override public void run() {
                /* Tap to collect hint message */
                LabelMedium collectHintLabel = new LabelMedium(assets, atlas, I18N.get("surprise_box_tap_to_collect"));
                Container collectHintContainer = new Container<>(collectHintLabel);
                collectHintContainer.setFillParent(true);
                collectHintContainer.padBottom(80);
                collectHintContainer.bottom();
                addActor(collectHintContainer);

                collectHintContainer.getColor().a = 0f;
                collectHintContainer.addAction(Actions.delay(1f, Actions.parallel(
                        Actions.moveBy(0, -100f),
                        Actions.moveBy(0, 100f, 1f, Interpolation.pow5Out),
                        Actions.fadeIn(1f)
                )));

                // Each time this runs it enables touch and adds one click listener. The first
                // click reports the collection and turns touch off again, so further clicks are
                // not delivered.
                setTouchable(Touchable.enabled);
                addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        collectedListener.onRewardCollected(SurpriseBoxGroup.this);
                        setTouchable(Touchable.disabled);
                    }
                });
            }
        })));
    }

    /**
     * Callback pair for the owner. Both methods pass this group, so the owner can call getReward
     * on it.
     */
    public interface CollectedListener {
        void onBoxOpened(SurpriseBoxGroup box);
        void onRewardCollected(SurpriseBoxGroup box);
    }
}
