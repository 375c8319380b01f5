/*
 * Declares the package's C2D_MESSAGE permission name as a constant for code that needs that
 * permission string.
 */
package com.cyrenia.bollywood_trending_songs;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.cyrenia.bollywood_trending_songs.permission.C2D_MESSAGE";
    }
}
