/*
 * Flat snapshot of one toy's state in public fields. from copies the prefKey of the toy's type and
 * the toy's locked and unseen flags.
 */
package com.soldatix.petool.data.json;

import com.soldatix.petool.data.ToyData;

public class ToyDataJson {
    public String prefKey;
    public boolean locked;
    public boolean unseen;

    public static ToyDataJson from(ToyData toyData) {
        ToyDataJson result = new ToyDataJson();

        result.prefKey = toyData.getType().prefKey;
        result.locked = toyData.isLocked();
        result.unseen = toyData.isUnseen();

        return result;
    }
}
