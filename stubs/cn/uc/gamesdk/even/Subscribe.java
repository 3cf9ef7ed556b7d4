// Stand-in for the UC game SDK's cn.uc.gamesdk.even.Subscribe (outside code, not shipped here).
// Marks a receiver method (private ones too) that UCGameSdk calls for the given event number.
package cn.uc.gamesdk.even;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int event();
}
