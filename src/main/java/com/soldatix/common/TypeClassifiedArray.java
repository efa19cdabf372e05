/*
 * Keeps a flat list of items plus one sub-list for each type given at construction. add asks the
 * classifier about every type and appends the item to each matching sub-list, so one item may sit
 * in several sub-lists or in none. random picks from all items or from one type's sub-list. clear
 * empties every list but keeps the type keys.
 */
package com.soldatix.common;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

public class TypeClassifiedArray<T, V> {

    public interface TypeClassifier<T, V> {
        boolean belongTo(T type, V object);
    }

    private final TypeClassifier<T, V> classifier;
    private final T[] types;

    private final Array<V> items = new Array<>();
    private final Map<T, Array<V>> indexedItems = new HashMap<>();

    public TypeClassifiedArray(TypeClassifier<T, V> classifier, T[] types) {
        this.classifier = classifier;
        this.types = types;

        for (int i = 0; i < types.length; i++) {
            T type = types[i];
            indexedItems.put(type, new Array<V>());
        }
    }

    public void add(V item) {
        items.add(item);
        for (int i = 0; i < types.length; i++) {
            T type = types[i];
            if (classifier.belongTo(type, item)) {
                indexedItems.get(type).add(item);
            }
        }
    }

    public V random() {
        return items.random();
    }

    /**
     * A type not given to the constructor throws. A known type whose sub-list is empty returns
     * null, because libGDX Array.random returns null when empty.
     */
    public V random(T type) {
        if (!indexedItems.containsKey(type)) {
            throw new RuntimeException("Invalid type: " + type);
        }

        return indexedItems.get(type).random();
    }

    public void clear() {
        items.clear();
        for (Array<V> array : indexedItems.values()) {
            array.clear();
        }
    }
}
