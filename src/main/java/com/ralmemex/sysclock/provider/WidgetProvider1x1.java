/*
 * Gives the base provider this size's settings: its own class, size type 1 and update action.
 */
package com.ralmemex.sysclock.provider;

/**
 * The 1x1 home-screen widget.
 */
public class WidgetProvider1x1 extends BaseWidgetProvider {

    public WidgetProvider1x1() {
        providerClass = WidgetProvider1x1.class;
        sizeType = 1;
        updateAction = "com.ralmemex.sysclock.provider.WIDGET_1x1";
    }
}
