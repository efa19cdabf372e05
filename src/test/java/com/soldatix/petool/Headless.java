package com.soldatix.petool;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.gamescreen.GameScreen;
import com.soldatix.petool.titlescreen.TitleScreen;
import com.soldatix.screenmanager.Screen;
import com.soldatix.screenmanager.transitionstack.TransitionManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Runs App on libGDX's headless backend, on the test's thread, one frame per step, as the
 * launchers do: android/assets is the internal root, the GL20 answers as a driver that compiles
 * every shader and completes every framebuffer, and sounds, music, links and vibration are
 * recorded in {@link #log}.
 */
public final class Headless {
    /**
     * Copy-on-write, so entries can be added while count streams over the list.
     */
    public static final List<String> log = new CopyOnWriteArrayList<>();
    public static final Resolver resolver = new Resolver();
    public static App app;

    private static HeadlessApplication gdx;
    private static final Map<String, Preferences> prefs = new HashMap<>();
    /**
     * HeadlessPreferences resolves its directory under user.home, so the path is made relative to
     * it. Preferences then land in target/prefs, which wipe deletes.
     */
    private static final String PREFS_DIR = Paths.get(System.getProperty("user.home"))
            .relativize(Paths.get("target/prefs").toAbsolutePath()).toString();
    /**
     * width and height are the window size that graphics and the GL viewport report; handles
     * numbers the GL objects.
     */
    private static int width, height, touchX, touchY, handles;
    private static boolean touched;

    /** ActionResolver of a phone that supports app pinning; counts its calls in the log. */
    public static class Resolver implements ActionResolver {
        @Override public void handleRateUs() { log.add("rateUs"); }
        @Override public boolean isAppExclusiveModeSupported() { return true; }
        @Override public void tryEnterAppExclusiveMode() { log.add("pin"); }
    }

    /** Sets Gdx up once; later calls only clear the log. */
    public static void boot() {
        log.clear();
        // Gdx's statics are shared by every test in the JVM, so the setup runs only once.
        if (gdx != null) return;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        gdx = new HeadlessApplication(new ApplicationAdapter() {}, config) {
            // An empty main loop means the backend never renders; frames() drives App on the
            // test's thread instead.
            @Override protected void mainLoop() { }
            @Override public Preferences getPreferences(String name) {
                // One Preferences per name until stop clears the map, so the game sees its own
                // writes within a run.
                return prefs.computeIfAbsent(name, n -> new HeadlessPreferences(n, PREFS_DIR));
            }
        };
        // The backend's Files is kept: only internal handles are redirected, and every other call
        // goes to it.
        Files files = Gdx.files;
        // a[1] is the type argument of getFileHandle(path, type).
        Gdx.files = proxy(Files.class, (m, a) -> m.getName().equals("internal")
                || m.getName().equals("getFileHandle") && a[1] == Files.FileType.Internal
                ? new Asset((String) a[0]) : m.invoke(files, a));
        Gdx.gl = Gdx.gl20 = proxy(GL20.class, Headless::gl);
        Gdx.graphics = new MockGraphics() {
            @Override public int getWidth() { return width; }
            @Override public int getHeight() { return height; }
            @Override public int getBackBufferWidth() { return width; }
            @Override public int getBackBufferHeight() { return height; }
            // A fixed step makes frame counts game time: 30 frames are 1 s.
            @Override public float getDeltaTime() { return 1f / 30f; }
        };
        Gdx.audio = proxy(Audio.class, (m, a) -> {
            String path = ((FileHandle) a[0]).path();
            // The path is what the log entries show for the sound or track.
            return m.getName().equals("newSound") ? recorder(Sound.class, path) : recorder(Music.class, path);
        });
        // Every Net call is logged as its name plus its first argument.
        Gdx.net = proxy(Net.class, (m, a) -> log.add(m.getName() + " " + a[0]));
        // Input reports the finger that touch() sets; every other query reads as zero, false or
        // null.
        Gdx.input = proxy(Input.class, (m, a) -> {
            switch (m.getName()) {
                case "getX": return touchX;
                case "getY": return touchY;
                case "isTouched": return touched;
                case "getCurrentEventTime": return System.nanoTime();
                case "vibrate": log.add("vibrate " + a[0]); return null;
                default: return zero(m.getReturnType());
            }
        });
    }

    /** An internal file, read from android/assets as the launchers' working directory. */
    private static class Asset extends FileHandle {
        /**
         * Backslashes become slashes, so paths built on Windows match the asset names.
         */
        Asset(String path) { super(path.replace('\\', '/'), Files.FileType.Internal); }
        /**
         * Resolved against android/assets, relative to the working directory.
         */
        @Override public File file() { return new File("android/assets", path()); }
        /**
         * Child and parent stay Assets, so a path reached by walking the tree is still internal.
         */
        @Override public FileHandle child(String name) { return new Asset(new File(path(), name).getPath()); }
        @Override public FileHandle sibling(String name) { return parent().child(name); }
        @Override public FileHandle parent() {
            String parent = new File(path()).getParent();
            return new Asset(parent == null ? "" : parent);
        }
    }

    private static Object gl(Method m, Object[] a) {
        String name = m.getName();
        // Handles count up from 1, so every object gets a new one and none gets 0.
        if (name.startsWith("glGen") || name.startsWith("glCreate")) return ++handles;
        // Every framebuffer reports complete.
        if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
        if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
            // Compile and link status queries answer 1, so every shader builds. The active uniform
            // and attribute counts are 0, so there are none to look up.
            int pname = (int) a[1];
            ((IntBuffer) a[2]).put(0, pname == GL20.GL_ACTIVE_UNIFORMS || pname == GL20.GL_ACTIVE_ATTRIBUTES ? 0 : 1);
        } else if (name.equals("glGetIntegerv")) {
            IntBuffer b = (IntBuffer) a[1];
            // The viewport is the window; a maximum texture size of 4096 lets size checks pass,
            // and other integer queries read 0.
            if ((int) a[0] == GL20.GL_VIEWPORT) b.put(0, 0).put(1, 0).put(2, width).put(3, height);
            else b.put(0, (int) a[0] == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : 0);
        }
        // String queries such as info logs answer empty rather than null.
        return m.getReturnType() == String.class ? "" : zero(m.getReturnType());
    }

    /** Music and sound that remember whether they play, and log each start and stop. */
    private static <T> T recorder(Class<T> type, String path) {
        // One-element arrays let the handler change state that the lambda captures.
        boolean[] playing = {false};
        float[] volume = {1f};
        return proxy(type, (m, a) -> {
            switch (m.getName()) {
                case "play": case "loop": case "resume":
                    // The volume argument is appended when given, e.g. "play
                    // sounds/button_click0.wav 0.5"; calls without arguments get null here.
                    log.add(m.getName() + " " + path + (a != null && a[0] instanceof Float ? " " + a[0] : ""));
                    playing[0] = true;
                    break;
                case "stop": case "pause": log.add(m.getName() + " " + path); playing[0] = false; break;
                // Volume is the last argument in both setVolume(volume) and setVolume(id, volume).
                case "setVolume": volume[0] = (float) a[a.length - 1]; break;
                case "isPlaying": return playing[0];
                case "getVolume": return volume[0];
                // toString gives the path, so assertion messages name the file.
                case "toString": return path;
            }
            // Everything else answers zero, so Sound.play returns id 0.
            return zero(m.getReturnType());
        });
    }

    interface Handler { Object call(Method m, Object[] a) throws Exception; }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handler handler) {
        return (T) Proxy.newProxyInstance(Headless.class.getClassLoader(), new Class[]{type},
                (p, m, a) -> m.getName().equals("hashCode") ? System.identityHashCode(p)
                        : m.getName().equals("equals") ? p == a[0] : handler.call(m, a));
    }

    /**
     * Boxed defaults for primitive returns; void and object returns get null.
     */
    private static Object zero(Class<?> t) {
        if (t == boolean.class) return false;
        if (t == int.class) return 0;
        if (t == long.class) return 0L;
        if (t == float.class) return 0f;
        return null;
    }

    /** Forgets every stored preference: the next start is a first launch. */
    public static void wipe() {
        // Boot first so Gdx.files exists.
        boot();
        // Stop before deleting, so no cached Preferences outlives the wipe with its old values.
        stop();
        Gdx.files.absolute(new File("target/prefs").getAbsolutePath()).deleteDirectory();
    }

    /** Ends the running game, as a process end does: stored preferences are read again later. */
    public static void stop() {
        if (app != null) app.dispose();
        app = null;
        // Dropping the cached Preferences makes the next launch read them from disk again.
        prefs.clear();
    }

    /** Creates App as DesktopLauncher does, in its 1200x810 window; no frame has run yet. */
    public static App launch(AppParams params) {
        boot();
        stop();
        app = new App(params, resolver);
        // The size is set before create, so graphics report it during create.
        width = 1200;
        height = 810;
        app.create();
        app.resize(width, height);
        return app;
    }

    /** The window takes a new size, as the backends report it. */
    public static void resize(int w, int h) {
        width = w;
        height = h;
        app.resize(w, h);
        frames(1);
    }

    /** Launches App and runs it until the title screen is idle. */
    public static App start(AppParams params) {
        launch(params);
        open(TitleScreen.class);
        return app;
    }

    public static App start() {
        AppParams params = new AppParams();
        params.skipLoadAnimation = true;
        return start(params);
    }

    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            // Runnables posted to the app run before each render, as on the real backends.
            gdx.executeRunnables();
            app.render();
        }
    }

    /** Runs frames until the condition holds; fails after two minutes of game time and 30 s. */
    public static void await(BooleanSupplier condition) {
        // Failing needs both limits passed: 3600 frames (two minutes at 1/30 s) and 30 s of wall
        // time.
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 3600 && System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            frames(1);
        }
    }

    /** No screen transition is running. */
    public static boolean idle() {
        // The transition manager is private to App, so it is read by reflection.
        return !((TransitionManager) field(app, "transitionManager")).hasTransition();
    }

    /** Shows a screen the way the game does, and waits until it takes input. */
    public static <T extends Screen> T open(Class<T> type) {
        await(() -> type.isInstance(app.getCurrentScreen()) && idle());
        // Two more frames after the transition so the screen lays out before the test touches it.
        frames(2);
        return type.cast(app.getCurrentScreen());
    }

    public static Stage stage() {
        Screen screen = app.getCurrentScreen();
        if (screen instanceof GameScreen) return ((GameScreen) screen).getStage();
        // Every other screen keeps its stage in a field named "stage".
        return field(screen, "stage");
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        // The field may be declared in a superclass, which getDeclaredField on the subclass does
        // not see.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    public static <T extends Actor> Array<T> findAll(Stage stage, Class<T> type, Predicate<T> test) {
        Array<T> found = new Array<>();
        collect(stage.getRoot(), type, test, found);
        return found;
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, Predicate<T> test, Array<T> out) {
        // A hidden actor is skipped with its whole subtree, so only what a player could see is
        // matched.
        if (!actor.isVisible()) return;
        if (type.isInstance(actor) && test.test(type.cast(actor))) out.add(type.cast(actor));
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) collect(child, type, test, out);
        }
    }

    /** The only visible actor of the type that passes the test on the current screen. */
    public static <T extends Actor> T find(Class<T> type, Predicate<T> test) {
        Array<T> found = findAll(stage(), type, test);
        // None or several is a failure, so a test must pick its actor uniquely.
        if (found.size != 1) throw new AssertionError(found.size + " actors of " + type.getSimpleName());
        return found.first();
    }

    public static <T extends Actor> T find(Class<T> type) {
        return find(type, a -> true);
    }

    /** The label showing this text on the current screen. */
    public static Label text(String text) {
        return find(Label.class, l -> l.getText().toString().equals(text));
    }

    /** The button drawn with this atlas region, e.g. "btn_back_up". */
    public static Button button(String region) {
        // Matches the up drawable, or for an image button its image.
        return find(Button.class, b -> region.equals(name(b.getStyle().up))
                || b instanceof ImageButton && region.equals(name(((ImageButton) b).getStyle().imageUp)));
    }

    private static String name(Drawable d) {
        // Only atlas regions carry a name; any other drawable gives null, which never matches.
        return d instanceof TextureRegionDrawable && ((TextureRegionDrawable) d).getRegion() instanceof AtlasRegion
                ? ((AtlasRegion) ((TextureRegionDrawable) d).getRegion()).name : null;
    }

    /** A finger taps the actor's middle, through App's input as the platform sends it. */
    public static void click(Actor actor) {
        reveal(actor);
        press(actor, 1);
    }

    /** Scrolls every scroll pane around the actor until the actor is in view. */
    public static void reveal(Actor actor) {
        // Starts with the innermost pane and works outward.
        for (Actor a = actor.getParent(); a != null; a = a.getParent()) {
            if (!(a instanceof ScrollPane)) continue;
            ScrollPane pane = (ScrollPane) a;
            Vector2 v = actor.localToActorCoordinates(pane.getActor(), new Vector2());
            // Scrolls to the actor's place in the pane's content, centred vertically only.
            // updateVisualScroll then jumps there instead of animating.
            pane.scrollTo(v.x, v.y, actor.getWidth(), actor.getHeight(), false, true);
            pane.updateVisualScroll();
            frames(2);
        }
    }

    /** A finger holds the middle of the actor's part on screen, for some frames of 1/30 s. */
    public static void press(Actor actor, int frames) {
        Stage stage = actor.getStage();
        Vector2 a = actor.localToStageCoordinates(new Vector2());
        Vector2 b = actor.localToStageCoordinates(new Vector2(actor.getWidth(), actor.getHeight()));
        // Clamped to the stage, so a partly hidden actor is tapped in its visible part: a span
        // from -100 to 300 on a 1200-wide stage is tapped at 150.
        float x = (Math.max(Math.min(a.x, b.x), 0) + Math.min(Math.max(a.x, b.x), stage.getWidth())) / 2;
        float y = (Math.max(Math.min(a.y, b.y), 0) + Math.min(Math.max(a.y, b.y), stage.getHeight())) / 2;
        touch(stage, x, y, 0, frames);
    }

    public static void touch(Stage stage, float x, float y, int pointer, int frames) {
        // Converted to screen coordinates, which the input events expect.
        Vector2 s = stage.stageToScreenCoordinates(new Vector2(x, y));
        touchX = (int) s.x;
        touchY = (int) s.y;
        // touched stays true while held, so polling Gdx.input agrees with the events.
        touched = true;
        app.getInput().touchDown(touchX, touchY, pointer, Input.Buttons.LEFT);
        frames(frames);
        touched = false;
        app.getInput().touchUp(touchX, touchY, pointer, Input.Buttons.LEFT);
        // Two frames after release let click handlers take effect.
        frames(2);
    }

    public static void key(int keycode) {
        // Down and up arrive in one frame, with no frame between them.
        app.getInput().keyDown(keycode);
        app.getInput().keyUp(keycode);
        frames(1);
    }

    /** Entries of the log that start with the prefix, e.g. "play sounds/". */
    public static long count(String prefix) {
        // Matching by prefix counts, e.g., every play of a sound whatever its volume.
        return log.stream().filter(s -> s.startsWith(prefix)).count();
    }

    private Headless() {
    }
}
