/*
 * Holds this package's C2D_MESSAGE permission name as a constant.
 */
package rallenia.video.player;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "rallenia.video.player.permission.C2D_MESSAGE";
    }
}
