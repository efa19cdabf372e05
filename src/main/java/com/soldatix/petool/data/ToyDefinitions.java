/*
 * Builds the fixed catalogue of toy definitions as a libGDX Array of ToyData, one entry per listed
 * ToyType, each with a name key, a skeleton JSON path and an image name. Entries are appended in a
 * set order, and callers get them back in that order. The first two entries keep the ToyData
 * defaults for locked and pro. Every later entry is set locked, and all entries from the fifth on
 * are also marked pro.
 */
package com.soldatix.petool.data;

import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.ToyType;

/**
 * Package-private, so only code in the same package can call generateToyData.
 */
class ToyDefinitions {

    /**
     * Each call returns a new Array holding eighteen newly built ToyData objects, so flag changes
     * made on one result are not seen in the next.
     */
    public static Array<ToyData> generateToyData() {
        Array<ToyData> result = new Array<ToyData>();

        // Free toys.
        ToyData toy;

        // One variable is reused for every entry: each block assigns a new ToyData to toy, sets
        // its fields, and result.add stores that reference, so each entry has to be added before
        // toy is reassigned.
        toy = new ToyData(ToyType.RABBIT);
        toy.nameKey = "toy_rabbit";
        toy.skeletonPath = "skeletons/rabbit.json";
        toy.image = "ic_toy_rabbit";
        result.add(toy);

        toy = new ToyData(ToyType.MICE);
        toy.nameKey = "toy_mice";
        toy.skeletonPath = "skeletons/mice.json";
        toy.image = "ic_toy_mice";
        result.add(toy);

        // Non free toys
        toy = new ToyData(ToyType.LOVEBUG);
        // For this entry the name key uses ladybug, while the skeleton and image names use
        // lovebug.
        toy.nameKey = "toy_ladybug";
        toy.skeletonPath = "skeletons/lovebug.json";
        toy.image = "ic_toy_lovebug";
        // locked is set without pro, so this entry and the next one are locked but not marked pro.
        toy.locked = true;
        result.add(toy);

        toy = new ToyData(ToyType.PIGGY);
        toy.nameKey = "toy_piggy";
        toy.skeletonPath = "skeletons/piggy.json";
        toy.image = "ic_toy_piggy";
        toy.locked = true;
        result.add(toy);

        toy = new ToyData(ToyType.SPIDER);
        toy.nameKey = "toy_spider";
        toy.skeletonPath = "skeletons/spider.json";
        toy.image = "ic_toy_spider";
        toy.locked = true;
        // From this entry to the end of the list, every toy is both locked and pro.
        toy.pro = true;
        result.add(toy);

        toy = new ToyData(ToyType.BALL);
        toy.nameKey = "toy_ball";
        toy.skeletonPath = "skeletons/ball.json";
        toy.image = "ic_toy_ball";
        toy.locked = true;
        toy.pro = true;
        result.add(toy);

        toy = new ToyData(ToyType.FROG);
        toy.nameKey = "toy_frog";
        toy.skeletonPath = "skeletons/frog.json";
        toy.image = "ic_toy_frog";
        toy.locked = true;
        toy.pro = true;
        result.add(toy);

        toy = new ToyData(ToyType.DUCK);
        toy.nameKey = "toy_duck";
        toy.skeletonPath = "skeletons/duck.json";
        toy.image = "ic_toy_duck";
        toy.locked = true;
        toy.pro = true;
        result.add(toy);

        toy = new ToyData(ToyType.BEE);
        toy.nameKey = "toy_bee";
        toy.skeletonPath = "skeletons/bee.json";
        toy.image = "ic_toy_bee";
        toy.locked = true;
        toy.pro = true;
        result.add(toy);

        toy = new ToyData(ToyType.BUTTERFLY);
        toy.nameKey = "toy_butterfly";
        toy.skeletonPath = "skeletons/butterfly.json";
        toy.image = "ic_toy_butterfly";
        toy.locked = true;
        toy.pro = true;
        result.add(toy);

        toy = new ToyData(ToyType.GOPHER);
        toy.nameKey = "toy_gopher";
        toy.skeletonPath = "skeletons/gopher.json";
        toy.image = "ic_toy_gopher";
        toy.locked = true;
        toy.pro = true;
        result.add(toy);

        toy = new ToyData(ToyType.LIZARD);
        toy.nameKey = "toy_lizard";
        toy.skeletonPath = "skeletons/lizard.json";
        toy.image = "ic_toy_lizard";
        toy.locked = true;
        toy.pro = true;
        result.add(toy);

        toy = new ToyData(ToyType.FISH);
        toy.nameKey = "toy_fish";
        toy.skeletonPath = "skeletons/fish.json";
        toy.image = "ic_toy_fish";
        toy.locked = true;
        toy.pro = true;
        result.add(toy);

        toy = new ToyData(ToyType.CRAB);
        toy.nameKey = "toy_crab";
        toy.skeletonPath = "skeletons/crab.json";
        toy.image = "ic_toy_crab";
        toy.locked = true;
        toy.pro = true;
        result.add(toy);

        toy = new ToyData(ToyType.COLIBRI);
        toy.nameKey = "toy_colibri";
        toy.skeletonPath = "skeletons/colibri.json";
        toy.image = "ic_toy_colibri";
        // Only this entry adds preview animation names, appended in this order to the toy's
        // previewAnimations list. The other entries leave the list as the ToyData constructor
        // builds it.
        toy.previewAnimations.add("idle_preview");
        toy.previewAnimations.add("wings");
        toy.locked = true;
        toy.pro = true;
        result.add(toy);

        toy = new ToyData(ToyType.SPARROW);
        toy.nameKey = "toy_sparrow";
        toy.skeletonPath = "skeletons/sparrow.json";
        toy.image = "ic_toy_sparrow";
        toy.locked = true;
        toy.pro = true;
        result.add(toy);

        toy = new ToyData(ToyType.CHICK);
        toy.nameKey = "toy_chick";
        toy.skeletonPath = "skeletons/chick.json";
        toy.image = "ic_toy_chick";
        toy.locked = true;
        toy.pro = true;
        result.add(toy);

        toy = new ToyData(ToyType.PENGI);
        toy.nameKey = "toy_pengi";
        toy.skeletonPath = "skeletons/pengi.json";
        toy.image = "ic_toy_pengi";
        toy.locked = true;
        toy.pro = true;
        result.add(toy);

        return result;
    }

}
