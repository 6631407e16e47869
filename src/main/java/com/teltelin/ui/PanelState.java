/*
 * The two states a panel can be in: open or closed.
 */
package com.teltelin.ui;

public enum PanelState {
    Open, Closed;
}
