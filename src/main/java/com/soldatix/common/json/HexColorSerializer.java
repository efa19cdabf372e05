/*
 * Reads a libGDX Color from a JSON string value with Color.valueOf; if that throws
 * NumberFormatException it logs the error and returns white instead.
 */
package com.soldatix.common.json;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class HexColorSerializer extends Json.ReadOnlySerializer<Color> {
	public static final String TAG = "HexColorSerializer";

	@Override
	public Color read(Json json, JsonValue jsonData, Class type) {
		try {
			return Color.valueOf(jsonData.asString());
		} catch (NumberFormatException e) {
			Gdx.app.error(TAG, "Can't parse color from value: " + jsonData, e);
			return Color.WHITE;
		}
	}
}
