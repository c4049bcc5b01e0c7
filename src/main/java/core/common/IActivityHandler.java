/*
 * Callback contract for the activity that CoreApplication records as current. CoreActivity
 * implements it by logging its class name.
 */
package core.common;

public interface IActivityHandler {
    void notifyMe();
}
