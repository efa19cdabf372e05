/*
 * Picks objects at random with probability proportional to their weights. weights holds running
 * totals, so entry i is the sum of the weights of objects 0 through i and weightSum matches the
 * last entry. get draws a number below weightSum and returns the first object whose running total
 * exceeds it. remove and changeWeight shift every total from the affected index onward to keep
 * that invariant. getOtherThan draws the same way but redirects a hit on the excluded object to an
 * object on its left or right.
 */
package com.soldatix.common;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

public class WeightShuffler<T> {
    private Array<T> objects = new Array<T>();
    private FloatArray weights = new FloatArray();
    private float weightSum = 0;

    public void add(T object, float weight) {
        objects.add(object);
        weightSum += weight;
        // Adding A with 2 then B with 3 gives totals [2, 5] and weightSum 5.
        weights.add(weightSum);
    }

    public void remove(T object) {
        int idx = objects.indexOf(object, true);
        if (idx == -1) {
            throw new IllegalStateException("You are trying to remove absent value");
        }

        float weight = weights.get(idx);
        float prevWeight = idx > 0 ? weights.get(idx - 1) : 0;

        // delta is the negative of the removed object's own weight, e.g. totals [2, 5, 6] without
        // B: 2 - 5 = -3, giving [2, 3] and weightSum 3.
        float delta = prevWeight - weight;

        // Remove values
        objects.removeIndex(idx);
        weights.removeIndex(idx);

        // Normalize weights for "tail" values
        changeWeights(idx, delta);
    }

    public void changeWeight(T object, float newWeight) {
        int idx = objects.indexOf(object, true);
        if (idx == -1) {
            throw new IllegalStateException("You are trying to remove absent value");
        }

        float weight = weights.get(idx);
        float prevWeight = idx > 0 ? weights.get(idx - 1) : 0;

        // An object's own weight is its total minus the previous total, e.g. changing B in [2, 5,
        // 6] to 1: old 3, delta -2, giving [2, 3, 4].
        float oldWeight = weight - prevWeight;

        float delta = newWeight - oldWeight;

        // Normalize weights for "tail" values
        changeWeights(idx, delta);
    }

    private void changeWeights(int idx, float deltaWeight) {
        weightSum += deltaWeight;
        for (int i = idx; i < weights.size; i++) {
            float weight = weights.get(i);
            weights.set(i, weight + deltaWeight);
        }
    }

    public T get() {
        if (objects.size == 0) return null;

        // MathUtils.random(float) returns a value from 0 up to but not including weightSum. If
        // every weight is zero, the draw is 0 and no total exceeds it, so the exception below is
        // thrown.
        float random = MathUtils.random(weightSum);
        for (int i = 0; i < weights.size; i++) {
            float weight = weights.get(i);
            if (random < weight) {
                return objects.get(i);
            }
        }
        //should never happen:
        throw new RuntimeException("Wrong logic");
    }

    public void clear() {
        weightSum = 0;
        objects.clear();
        weights.clear();
    }

    public T getOtherThan(T object) {
        if (objects.size == 0) {
            return null;
        }
        // Only a lone object equal to the excluded one throws; a lone different object is returned
        // normally.
        if (objects.size == 1 && objects.get(0) == object) {
            throw new RuntimeException("You can't use getOtherThan method with one element in collection");
        }

        float random = MathUtils.random(weightSum);
        for (int i = 0; i < weights.size; i++) {
            float weight = weights.get(i);
            if (random < weight) {
                T obj = objects.get(i);
                if (obj != object) return obj;
                else {
                    //we need to decide: get element from left or right?
                    boolean leftChoosed;
                    // The first object can only be redirected right and the last only left.
                    if (i == 0) {
                        leftChoosed = false;
                    } else if (i == weights.size - 1) {
                        leftChoosed = true;
                    } else {
                        // The left side weighs the total before i and the right side the total
                        // after i, e.g. totals [2, 5, 6] excluding B give left 2 and right 1, so
                        // the left side wins two times in three.
                        float leftProbability = weights.get(i - 1);
                        float rightProbability = weightSum - weights.get(i);
                        float choice = MathUtils.random(rightProbability + leftProbability);
                        leftChoosed = choice < leftProbability;
                    }

                    if (leftChoosed) {
                        // Redrawing below the total before i keeps the scan within indices before
                        // i, in proportion to their weights.
                        random = MathUtils.random(weights.get(i - 1));
                        for (int k = 0; k < i; k++) {
                            if (random < weights.get(k)) {
                                return objects.get(k);
                            }
                        }
                    } else { //right choosed
                        // The redraw lies between the excluded object's total and weightSum, so it
                        // lands only among the objects after i.
                        random = MathUtils.random(weights.get(i), weightSum);
                        for (int k = i + 1; k < weights.size; k++) {
                            if (random < weights.get(k)) {
                                return objects.get(k);
                            }
                        }
                    }
                }
            }
        }
        //should never happen:
        throw new RuntimeException("Wrong logic");
    }

    public boolean isEmpty() {
        return objects.size == 0;
    }
}
