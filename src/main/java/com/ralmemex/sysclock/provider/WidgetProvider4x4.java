/*
 * Gives the base provider this size's settings: its own class, size type 4 and update action.
 */
package com.ralmemex.sysclock.provider;

/**
 * The 4x4 home-screen widget.
 */
public class WidgetProvider4x4 extends BaseWidgetProvider {

    public WidgetProvider4x4() {
        providerClass = WidgetProvider4x4.class;
        sizeType = 4;
        updateAction = "com.ralmemex.sysclock.provider.WIDGET_4x4";
    }
}
