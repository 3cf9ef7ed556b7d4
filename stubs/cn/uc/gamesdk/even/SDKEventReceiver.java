// Stand-in for the UC game SDK's cn.uc.gamesdk.even.SDKEventReceiver (outside code, not shipped here).
// Base class of event receivers; UCGameSdk delivers events to its subclasses' @Subscribe methods.
package cn.uc.gamesdk.even;

public class SDKEventReceiver {

    public SDKEventReceiver() {
    }
}
