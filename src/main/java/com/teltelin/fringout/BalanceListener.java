/*
 * Callback that receives the current Balance whenever it is updated.
 */
package com.teltelin.fringout;

public interface BalanceListener
{
    public void onBalanceChanged( final Balance balance );    
}
