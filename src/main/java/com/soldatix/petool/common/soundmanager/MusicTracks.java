/*
 * Holds music track names, which MusicManager resolves to music/<name>.mp3.
 */
package com.soldatix.petool.common.soundmanager;

public class MusicTracks {

    public static final String TITLE = "title_music0";

}
