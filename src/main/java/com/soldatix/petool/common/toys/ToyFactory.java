/*
 * Maps each ToyType to a new instance of its BaseToy subclass and gives every instance the shared
 * AssetManager from App.inst(). Each of the 18 ToyType constants currently has a case, so the
 * default branch is reached only if a constant is added without a matching case.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;
import com.soldatix.petool.App;

public class ToyFactory {
    private static final String TAG = ToyFactory.class.getSimpleName();

    public static BaseToy create(ToyType toyType) {
        AssetManager assets = App.inst().getAssets();
        // A null toyType makes the enum switch throw NullPointerException before any case is
        // checked.
        switch (toyType) {
            case SPIDER: return new SpiderToy(assets);
            case BALL: return new BallToy(assets);
            case MICE: return new MiceToy(assets);
            case FROG: return new FrogToy(assets);
            case DUCK: return new DuckToy(assets);
            case LIZARD: return new LizardToy(assets);
            case GOPHER: return new GopherToy(assets);
            case FISH: return new FishToy(assets);
            case BUTTERFLY: return new ButterflyToy(assets);
            case BEE: return new BeeToy(assets);
            case LOVEBUG: return new LovebugToy(assets);
            case RABBIT: return new RabbitToy(assets);
            case SPARROW: return new SparrowToy(assets);
            case COLIBRI: return new ColibriToy(assets);
            case CRAB: return new CrabToy(assets);
            case CHICK: return new ChickToy(assets);
            case PIGGY: return new PiggyToy(assets);
            case PENGI: return new PengiToy(assets);
            default: throw new IllegalArgumentException("Unhandled toy type: " + toyType);
        }
    }

}
