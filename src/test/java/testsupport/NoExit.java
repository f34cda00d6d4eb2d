package testsupport;

import java.security.Permission;

/** Turns System.exit into an exception, so a test can see the app end without the JVM ending. */
@SuppressWarnings("removal")
public final class NoExit extends SecurityManager {
    public static final class ExitException extends SecurityException {
        public final int status;

        ExitException(int status) {
            super("exit " + status);
            this.status = status;
        }
    }

    @Override
    public void checkExit(int status) {
        throw new ExitException(status);
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkPermission(Permission perm, Object context) {
    }
}
