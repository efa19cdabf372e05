/*
 * Flat snapshot of one environment's state in public fields. from copies the prefKey of the
 * environment's type and its locked and unseen flags.
 */
package com.soldatix.petool.data.json;

import com.soldatix.petool.data.EnvironmentData;

public class EnvironmentDataJson {
    public String prefKey;
    public boolean locked;
    public boolean unseen;

    public static EnvironmentDataJson from(EnvironmentData data) {
        EnvironmentDataJson result = new EnvironmentDataJson();

        result.prefKey = data.getType().prefKey;
        result.locked = data.isLocked();
        result.unseen = data.isUnseen();

        return result;
    }
}
