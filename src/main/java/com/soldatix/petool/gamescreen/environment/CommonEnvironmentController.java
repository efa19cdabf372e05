/*
 * Shows one environment as a background texture and a dimming vignette in the bottom layer, and
 * plays its music track. initialize adds both widgets and queues the texture load as a stage
 * action; that action polls the AssetManager each frame and hands the finished texture to the
 * background widget through a listener. show fades both widgets in and starts music, either at
 * once if the screen is already shown or on a later SHOW lifecycle event. dispose removes the
 * widgets, cancels the load action and unloads the texture.
 */
package com.soldatix.petool.gamescreen.environment;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.events.GameScreenLifecycleEvent;

class CommonEnvironmentController implements EnvironmentController, EventHandler {

	private final EnvironmentData envData;

	private GameContext ctx;
	private BackgroundWidget bgWidget;
	private Image vignette;

	private Texture bgTexture;
	private TextureLoadAction textureLoadAction;

	public CommonEnvironmentController(EnvironmentData envData) {
		this.envData = envData;
	}

	@Override
	public void initialize(GameContext ctx, WidgetGroup bottomGroup, WidgetGroup topGroup) {
		this.ctx = ctx;

		bottomGroup.addActor(bgWidget = new BackgroundWidget());
		// Constructing the action calls assets.load, so the texture is queued here, before the
		// action is attached to any actor.
		textureLoadAction = new TextureLoadAction(ctx.getAssets(), "textures/ignore/" + envData.getBackgroundImage(), new TextureLoadAction.Listener() {
			@Override
			public void onLoadComplete(Texture texture) {
				bgTexture = texture;
				bgWidget.setTexture(bgTexture);
			}
		});
		// The action sits on the stage root, so the asset queue is driven by the stage's per-frame
		// act calls and needs no update loop of its own.
		ctx.getStage().getRoot().addAction(textureLoadAction);

		// AssetManager.get expects this atlas to be loaded already; it is not queued here.
		TextureAtlas atlas = ctx.getAssets().get("atlases/screen_game.atlas");
		vignette = new Image(new NinePatchDrawable(atlas.createPatch("vignette600")));
		// RGBA8888 value: black with half alpha
		vignette.setColor(new Color(0x00000080));
		vignette.setFillParent(true);
		// Added after the background widget, so the vignette draws on top of it.
		bottomGroup.addActor(vignette);
	}

	@Override
	public void show(float duration) {
		// Alpha is zeroed first so the fade starts from transparent. With a duration of 0 the fade
		// completes on the first act.
		bgWidget.getColor().a = 0;
		bgWidget.addAction(Actions.fadeIn(duration));
		vignette.getColor().a = 0;
		vignette.addAction(Actions.fadeIn(duration));

		// If the screen is not shown yet, music waits for the SHOW event that this controller
		// starts listening for just below.
		if (ctx.isScreenShown()) {
			playMusic();
		}

		ctx.getEvents().addHandler(this, GameScreenLifecycleEvent.class);
	}

	@Override
	public void hide(float duration) {
		ctx.getEvents().removeHandler(this);
	}

	@Override
	public void dispose(GameContext ctx, WidgetGroup bottomGroup, WidgetGroup topGroup) {
		bottomGroup.removeActor(vignette);
		bottomGroup.removeActor(bgWidget);

		ctx.getStage().getRoot().removeAction(textureLoadAction);
		// The texture is unloaded whether it finished loading or is still queued.
		if (ctx.getAssets().contains(textureLoadAction.getTexturePath())) {
			ctx.getAssets().unload(textureLoadAction.getTexturePath());
		}
	}

	@Override
	public void handle(EventInfo info) {
		if (info instanceof GameScreenLifecycleEvent) {
			handleLifecycleEvent(((GameScreenLifecycleEvent) info).getType());
		}
	}

	/**
	 * Only SHOW is acted on; every other lifecycle type falls through the switch unhandled.
	 */
	private void handleLifecycleEvent(GameScreenLifecycleEvent.Type type) {
		switch (type) {
			case SHOW:
				playMusic();
				break;
		}
	}

	private void playMusic() {
		App.inst().getMusicManager().playTrack(envData.getMusicName(), envData.getMusicVolume());
	}

	/**
	 * Fills its parent and draws the texture from the bottom-left corner, scaled up uniformly
	 * until it covers the widget.
	 */
	private static class BackgroundWidget extends Widget {

		private Texture texture;
		private final Vector2 size = new Vector2();

		public BackgroundWidget() {
			setFillParent(true);
		}

		public void setTexture(Texture texture) {
			this.texture = texture;
			configure();
		}

		@Override
		protected void sizeChanged() {
			super.sizeChanged();

			// A size change before the widget is on a stage skips configure; setTexture still
			// calls configure directly.
			if (getStage() != null) {
				configure();
			}
		}

		/**
		 * Example: a 1024x512 texture in a 1280x720 widget gives scaleX 1.25 and scaleY 1.40625,
		 * and the larger factor yields 1440x720, overflowing the width. A texture larger than the
		 * widget on both axes keeps its native size.
		 */
		private void configure() {
			if (this.texture == null) return;

			size.set(this.texture.getWidth(), this.texture.getHeight());

			if (getWidth() > size.x || getHeight() > size.y) {
				float scaleX = getWidth() / size.x;
				float scaleY = getHeight() / size.y;
				size.scl(scaleX > scaleY ? scaleX : scaleY);
			}
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);

			if (texture != null) {
				Color color = getColor();
				// The widget's colour tints the draw and its alpha, multiplied by the parent's,
				// carries the fade-in.
				batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
				batch.draw(texture, 0, 0, size.x, size.y);
			}
		}
	}

	/**
	 * Finishes once the AssetManager has processed its queue and then passes the loaded texture to
	 * the listener.
	 */
	private static class TextureLoadAction extends Action {

		private final AssetManager assets;
		private final String texturePath;
		private final Listener listener;

		private boolean finished = false;

		public TextureLoadAction(AssetManager assets, String texturePath, Listener listener) {
			this.assets = assets;
			this.texturePath = texturePath;
			this.listener = listener;

			assets.load(texturePath, Texture.class);
		}

		public String getTexturePath(){
			return texturePath;
		}

		@Override
		public void restart() {
			super.restart();
			finished = false;
		}

		@Override
		public boolean act(float delta) {
			// The flag stops the listener firing again if the action is acted once more before it
			// is removed.
			if (finished) return true;

			// update() returns true only when every queued asset is loaded, so other pending loads
			// delay this callback.
			if (assets.update()) {
				finished = true;
				listener.onLoadComplete(assets.get(texturePath, Texture.class));
				return true;
			}

			return false;
		}

		public interface Listener {
			void onLoadComplete(Texture texture);
		}
	}
}
