/*
 * Holds a three-part numeric version, built from numbers or from a dotted string, and compares
 * versions part by part with major first.
 */
package com.soldatix.common;

import com.badlogic.gdx.utils.NumberUtils;

public class Version {
    private final int major;
    private final int minor;
    private final int revision;

    public Version(int major, int minor, int revision) {
        this.major = major;
        this.minor = minor;
        this.revision = revision;
    }

    public Version(String value) {
        try {
            String[] parts = value.split("\\.");
            this.major = parts.length < 1 ? 0 : Integer.valueOf(parts[0]);
            this.minor = parts.length < 2 ? 0 : Integer.valueOf(parts[1]);
            this.revision = parts.length >= 3 ? Integer.valueOf(parts[2]) : 0;
        } catch (Throwable t) {
            throw new IllegalArgumentException("Invalid version " + value, t);
        }
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRevision() {
        return revision;
    }

    /**
     * Returns true if this version is higher than the given one.
     */
    public boolean isHigher(Version that) {
        if (this.major != that.major) {
            return this.major > that.major;
        }
        if (this.minor != that.minor) {
            return this.minor > that.minor;
        }
        if (this.revision != that.revision) {
            return this.revision > that.revision;
        }
        return false;
    }

    /**
     * Returns true if this version is lower than the given one.
     */
    public boolean isLower(Version that) {
        if (this.major != that.major) {
            return this.major < that.major;
        }
        if (this.minor != that.minor) {
            return this.minor < that.minor;
        }
        if (this.revision != that.revision) {
            return this.revision < that.revision;
        }
        return false;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + revision;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Version version = (Version) o;

        if (major != version.major) return false;
        if (minor != version.minor) return false;
        return revision == version.revision;

    }

    @Override
    public int hashCode() {
        // Each int is widened to float and its bit pattern mixed with factor 31, so equal versions
        // always hash alike. Large parts lose precision as floats, which can only add collisions
        // and does not change equals.
        int result = (major != +0.0f ? NumberUtils.floatToIntBits(major) : 0);
        result = 31 * result + (minor != +0.0f ? NumberUtils.floatToIntBits(minor) : 0);
        result = 31 * result + (revision != +0.0f ? NumberUtils.floatToIntBits(revision) : 0);
        return result;
    }
}
