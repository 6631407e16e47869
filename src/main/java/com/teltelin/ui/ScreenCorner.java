/*
 * The four screen corners, listed clockwise starting from the top left.
 */
package com.teltelin.ui;

enum ScreenCorner {
    TOP_LEFT,
    
    TOP_RIGHT,
    
    BOTTOM_RIGHT,
    
    BOTTOM_LEFT;
    
}
