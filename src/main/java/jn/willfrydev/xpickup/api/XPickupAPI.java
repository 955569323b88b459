/*
 * Declares the plugin's API type, whose constructor takes the XPickup plugin instance.
 */
package jn.willfrydev.xpickup.api;

import jn.willfrydev.xpickup.XPickup;

// The plugin's API, made once when the plugin enables and handed out by XPickup.getApi().
public class XPickupAPI {

    public XPickupAPI(XPickup plugin) {
    }
}
