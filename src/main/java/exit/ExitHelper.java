/*
 * Only a callback interface: PermissionHelper.requestPermissions maps its granted and denied
 * outcomes onto onContinue and onExitRequested.
 */
package exit;

/**
 * Outcome of a permission request that the app needs to go on.
 */
public class ExitHelper {
    public interface Listener {
        /**
         * Everything asked for was granted.
         */
        void onContinue();

        /**
         * Something was refused: the app offers to exit.
         */
        void onExitRequested();
    }
}
