/*
 * Gives the base provider this size's settings: its own class, size type 3 and update action.
 */
package com.ralmemex.sysclock.provider;

/**
 * The 3x3 home-screen widget.
 */
public class WidgetProvider3x3 extends BaseWidgetProvider {

    public WidgetProvider3x3() {
        providerClass = WidgetProvider3x3.class;
        sizeType = 3;
        updateAction = "com.ralmemex.sysclock.provider.WIDGET_3x3";
    }
}
