package com.teltelin.ui;

/**
 * Adds nothing to BaseTeltelinActivity; all behaviour is inherited.
 */
public class TeltelinOutBuyCreditActivity extends BaseTeltelinActivity {    
}
