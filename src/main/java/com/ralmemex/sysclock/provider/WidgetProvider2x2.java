/*
 * Gives the base provider this size's settings: its own class, size type 2 and update action.
 */
package com.ralmemex.sysclock.provider;

/**
 * The 2x2 home-screen widget.
 */
public class WidgetProvider2x2 extends BaseWidgetProvider {

    public WidgetProvider2x2() {
        providerClass = WidgetProvider2x2.class;
        sizeType = 2;
        updateAction = "com.ralmemex.sysclock.provider.WIDGET_2x2";
    }
}
