// Stand-in for the UC game SDK's cn.uc.gamesdk.exception.AliLackActivityException (outside code, not shipped here).
// Checked exception declared by the UCGameSdk calls that need an Activity.
package cn.uc.gamesdk.exception;

public class AliLackActivityException extends Exception {

    public AliLackActivityException() {
        super();
    }

    public AliLackActivityException(String message) {
        super(message);
    }
}
