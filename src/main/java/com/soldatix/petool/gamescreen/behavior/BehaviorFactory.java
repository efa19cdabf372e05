/*
 * Builds the behavior object that drives a toy, choosing the implementation from the ToyType. Each
 * case passes the game context, the toy cast to its concrete class, and the owner; the type
 * argument only selects the case and is not passed on. A new ToyType value needs its own case
 * here, or create throws.
 */
package com.soldatix.petool.gamescreen.behavior;

import com.soldatix.petool.common.toys.BallToy;
import com.soldatix.petool.common.toys.BaseToy;
import com.soldatix.petool.common.toys.BeeToy;
import com.soldatix.petool.common.toys.ButterflyToy;
import com.soldatix.petool.common.toys.ChickToy;
import com.soldatix.petool.common.toys.ColibriToy;
import com.soldatix.petool.common.toys.CrabToy;
import com.soldatix.petool.common.toys.DuckToy;
import com.soldatix.petool.common.toys.FishToy;
import com.soldatix.petool.common.toys.FrogToy;
import com.soldatix.petool.common.toys.GopherToy;
import com.soldatix.petool.common.toys.LizardToy;
import com.soldatix.petool.common.toys.LovebugToy;
import com.soldatix.petool.common.toys.MiceToy;
import com.soldatix.petool.common.toys.PengiToy;
import com.soldatix.petool.common.toys.PiggyToy;
import com.soldatix.petool.common.toys.RabbitToy;
import com.soldatix.petool.common.toys.SparrowToy;
import com.soldatix.petool.common.toys.SpiderToy;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.impl.BallBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.BeeBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.ButterflyBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.ChickBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.ColibriBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.CrabBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.DuckBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.FishBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.FrogBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.GopherBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.LizardBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.LovebugBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.MiceBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.PengiBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.PiggyBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.RabbitBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.SparrowBehavior;
import com.soldatix.petool.gamescreen.behavior.impl.SpiderBehavior;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class BehaviorFactory {

    private static final String TAG = "BehaviorFactory";

    /**
     * baseToy must be an instance of the class that matches type. A mismatch fails the cast with
     * ClassCastException before any behavior is built. Each call returns a new behavior object.
     */
    public static ToyBehavior create(GameContext ctx,
                                     BaseToy baseToy, ToyType type,
                                     ToyOwner owner) {
        ToyBehavior behavior;
        // Switching on an enum throws NullPointerException when type is null.
        switch (type) {
            case BALL:
                // Every case follows this pattern: construct the behavior for that type from ctx,
                // the cast toy and owner, then break.
                behavior = new BallBehavior(ctx, (BallToy)baseToy, owner);
                break;
            case BEE:
                behavior = new BeeBehavior(ctx, (BeeToy)baseToy, owner);
                break;
            case BUTTERFLY:
                behavior = new ButterflyBehavior(ctx, (ButterflyToy)baseToy, owner);
                break;
            case CHICK:
                behavior = new ChickBehavior(ctx, (ChickToy)baseToy, owner);
                break;
            case DUCK:
                behavior = new DuckBehavior(ctx, (DuckToy)baseToy, owner);
                break;
            case FISH:
                behavior = new FishBehavior(ctx, (FishToy)baseToy, owner);
                break;
            case FROG:
                behavior = new FrogBehavior(ctx, (FrogToy)baseToy, owner);
                break;
            case GOPHER:
                behavior = new GopherBehavior(ctx, (GopherToy)baseToy, owner);
                break;
            case LIZARD:
                behavior = new LizardBehavior(ctx, (LizardToy)baseToy, owner);
                break;
            case LOVEBUG:
                behavior = new LovebugBehavior(ctx, (LovebugToy)baseToy, owner);
                break;
            case MICE:
                behavior = new MiceBehavior(ctx, (MiceToy)baseToy, owner);
                break;
            case PENGI:
                behavior = new PengiBehavior(ctx, (PengiToy)baseToy, owner);
                break;
            case PIGGY:
                behavior = new PiggyBehavior(ctx, (PiggyToy)baseToy, owner);
                break;
            case RABBIT:
                behavior = new RabbitBehavior(ctx, (RabbitToy)baseToy, owner);
                break;
            case SPARROW:
                behavior = new SparrowBehavior(ctx, (SparrowToy)baseToy, owner);
                break;
            case COLIBRI:
                behavior = new ColibriBehavior(ctx, (ColibriToy)baseToy, owner);
                break;
            case SPIDER:
                behavior = new SpiderBehavior(ctx, (SpiderToy)baseToy, owner);
                break;
            case CRAB:
                behavior = new CrabBehavior(ctx, (CrabToy)baseToy, owner);
                break;
            // Any ToyType value not covered by the 18 cases above ends up here.
            default:
                throw new IllegalArgumentException("Unhandled toy type: " + type);
        }
        return behavior;
    }

}
