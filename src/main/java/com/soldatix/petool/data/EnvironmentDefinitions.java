/*
 * Builds the fixed catalogue of six environments, each with its name key, icon, background image,
 * music name and volume, and returns them in a new Array. Courtyard is the only entry left
 * unlocked and not pro; forest is locked but not pro, and the last four are both locked and pro.
 * Every call creates fresh EnvironmentData objects, and unseen stays false for all of them.
 */
package com.soldatix.petool.data;

import com.badlogic.gdx.utils.Array;

class EnvironmentDefinitions {

    /**
     * The list order is courtyard, forest, terrace, play room, seashore, picnic, which differs
     * from the declaration order of EnvironmentType, and callers iterating the Array see this
     * order.
     */
    public static Array<EnvironmentData> generate() {
        Array<EnvironmentData> environments = new Array<>();

        EnvironmentData courtyardEnv = new EnvironmentData(EnvironmentType.COURTYARD);
        courtyardEnv.nameKey = "environment_courtyard";
        courtyardEnv.image = "ic_env_courtyard";
        courtyardEnv.backgroundImage = "env_paved.jpg";
        courtyardEnv.musicName = "env_paved";
        courtyardEnv.musicVolume = 0.15f;
        environments.add(courtyardEnv);

        EnvironmentData forestEnv = new EnvironmentData(EnvironmentType.FOREST);
        forestEnv.nameKey = "environment_forest";
        forestEnv.image = "ic_env_forest";
        forestEnv.backgroundImage = "env_forest.jpg";
        forestEnv.musicName = "env_forest";
        forestEnv.musicVolume = 0.10f;
        // Locked without pro, unlike terrace and the entries after it.
        forestEnv.locked = true;
        environments.add(forestEnv);

        EnvironmentData terraceEnv = new EnvironmentData(EnvironmentType.TERRACE);
        terraceEnv.nameKey = "environment_terrace";
        terraceEnv.image = "ic_env_terrace";
        terraceEnv.backgroundImage = "env_wood.jpg";
        terraceEnv.musicName = "env_wood";
        terraceEnv.musicVolume = 0.10f;
        terraceEnv.locked = true;
        // Terrace is the first entry marked pro, and play room, seashore and picnic carry both
        // flags as well.
        terraceEnv.pro = true;
        environments.add(terraceEnv);

        EnvironmentData playRoomEnv = new EnvironmentData(EnvironmentType.PLAY_ROOM);
        playRoomEnv.nameKey = "environment_play_room";
        playRoomEnv.image = "ic_env_play_room";
        playRoomEnv.backgroundImage = "env_carpet.jpg";
        playRoomEnv.musicName = "env_carpet";
        playRoomEnv.musicVolume = 0.30f;
        playRoomEnv.locked = true;
        playRoomEnv.pro = true;
        environments.add(playRoomEnv);

        EnvironmentData seashoreEnv = new EnvironmentData(EnvironmentType.SEASHORE);
        seashoreEnv.nameKey = "environment_seashore";
        seashoreEnv.image = "ic_env_seashore";
        seashoreEnv.backgroundImage = "env_sand.jpg";
        seashoreEnv.musicName = "env_sand";
        seashoreEnv.musicVolume = 0.25f;
        seashoreEnv.locked = true;
        seashoreEnv.pro = true;
        environments.add(seashoreEnv);

        EnvironmentData picnicEnv = new EnvironmentData(EnvironmentType.PICNIC);
        picnicEnv.nameKey = "environment_picnic";
        picnicEnv.image = "ic_env_picnic";
        picnicEnv.backgroundImage = "env_picnic.jpg";
        picnicEnv.musicName = "env_picnic";
        picnicEnv.musicVolume = 0.22f;
        picnicEnv.locked = true;
        picnicEnv.pro = true;
        environments.add(picnicEnv);

        return environments;
    }

}
