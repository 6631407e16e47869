/*
 * Lists the values QualityIndicatorManager.getIndicator returns; a MESSAGE value is later demoted
 * to its ICON value.
 */
package com.teltelin.video;

public enum QualityIndicator {
    NONE,
    AVERAGE_ICON,
    AVERAGE_MESSAGE,
    POOR_ICON,
    POOR_MESSAGE;
}
