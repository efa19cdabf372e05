package com.soldatix.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Helper that allows to define shorthands for colors.<br>
 * Different from {@link Colors} by allowing to declare custom colors in files and supports colors with alpha channel data.
 * */
public class AppColors {
    /**
     * Used only as a log tag; nothing in this class logs with it.
     */
    private static final String TAG = "AppColors";

    private static final String COMMENT = "//";

    public static void registerColors(String resourcePath) {
        BufferedReader reader = Gdx.files.internal(resourcePath).reader(2048);

        String line;
        try {
            // Lines starting with "//" and blank lines are skipped; any other line must split into
            // exactly two space-separated tokens or loading stops with an exception, so double
            // spaces or trailing comments break the file.
            while ((line = reader.readLine()) != null) {
                line = line.trim();

                if (!line.startsWith(COMMENT) && !line.isEmpty()) {
                    // Expected format: "<name> <color hex>"
                    String[] splitted = line.split(" ");

                    if (splitted.length == 2) {
                        String name = splitted[0];
                        // Color.valueOf parses hex with optional alpha, so "name FF000080"
                        // registers a half-transparent red.
                        Color color = Color.valueOf(splitted[1]);
                        Colors.put(name, color);
                    } else {
                        throw new IllegalStateException("Wrong format: " + line);
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            StreamUtils.closeQuietly(reader);
        }
    }

}
