/*
 * Runs the title bar. It switches the header logo by connection state and shows the TeltelinOut
 * credit next to its button. Click handlers are attached only when the service state is already at
 * or past session creation. While resumed, the fragment listens for service state and balance
 * changes and applies them on the UI thread. A host activity can replace the state test with a
 * StateMatcher or hide the TeltelinOut parts with disableTeltelinOut.
 */
package com.teltelin.ui.frag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltelin.Application;
import com.teltelin.ResultCallback;
import com.teltelin.ServiceState;
import com.teltelin.fringout.Balance;
import com.teltelin.fringout.BalanceListener;
import com.teltelin.fringout.TeltelinOutManager;
import com.teltelin.playgrounds.R;

/**
 * Title bar: the header icon reflects the connection state, and the TeltelinOut button shows the
 * credit balance.
 */
public class NewTitleFragment extends Fragment implements          
                                                  ResultCallback,
                                                  BalanceListener
{
    private ImageView headerIcon;
    Button homeButton;
    private Button teltelinOutButton;
    private TextView creditText;
    private LinearLayout titleButtons;
    /**
     * When set, it decides which states get the normal logo; otherwise only SESSION_CREATED does.
     */
    private StateMatcher stateChecker;
    View.OnClickListener headerClickListener;
    
    /**
     * Cleared by disableTeltelinOut; updateCredit reads it each time it runs.
     */
    private boolean teltelinOutEnabled = true;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.frag_title_new, container, false);
        this.headerIcon = (ImageView)root.findViewById(R.id.header_icon);
        this.homeButton = (Button)root.findViewById(R.id.home_button);
        this.teltelinOutButton = (Button)root.findViewById(R.id.fringout_button);
        this.creditText = (TextView)root.findViewById(R.id.fringout_credit_text);
        this.titleButtons = (LinearLayout)root.findViewById(R.id.title_buttons);
        return root;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Uses enum order, so any state declared after SESSION_CREATED also gets the click
        // handlers; earlier states leave these views without listeners.
        if (Application.getInstance().getState().compareTo(ServiceState.SESSION_CREATED) >= 0)
        {
            headerIcon.setOnClickListener(new VideoRoomsNavClickListener(this));
            this.teltelinOutButton.setOnClickListener(new TeltelinOutClickListener(this));
            this.homeButton.setOnClickListener(new VideoRoomsClickListener(this));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Application.getInstance().addStateListener(this);        
        
        // Applies the current state at once instead of waiting for the next change.
        updateHeaderIcon(Application.getInstance().getState());
        
        TeltelinOutManager fom = Application.getInstance().getPresence();
        
        if (fom != null)
        {
            fom.addListener(this);
        }
        // Shows the balance at once, even when no TeltelinOut manager is available.
        updateCredit();
    }


    @Override
    public void onPause()
    {
        super.onPause();
        Application.getInstance().removeStateListener(this);
        
        TeltelinOutManager fom = Application.getInstance().getPresence();
        
        if (fom != null)
        {
            fom.removeListener(this);
        }
    }
    
    public final Button getHomeButton()
    {
        return homeButton;
    }
    
    /**
     * Puts the header in its default state once the activity has set its content: the home
     * button shown and the header icon for the current state.
     */
    public final void init()
    {
        homeButton.setVisibility(View.VISIBLE);
        updateHeaderIcon(Application.getInstance().getState());
    }
    
    public final ImageView getStatusIconView()
    {
        return headerIcon;
    }
    
    /**
     * The title bar itself.
     */
    public final View getTitleView()
    {
        return getView();
    }
    
    public final void disableTeltelinOut()
    {
        teltelinOutEnabled = false;
    }
    
    public final LinearLayout getTitleButtons()
    {
        return titleButtons;
    }
    
    public final void setStateChecker(StateMatcher sm) {
        stateChecker = sm;
    }
    
    public final void setHeaderClickListener(View.OnClickListener headerClickListener)
    {
        this.headerClickListener = headerClickListener;
    }
    
    @Override
    public final void onResult(final ServiceState value)
    {
    	// State changes can arrive off the UI thread, so the update is posted to it.
    	getActivity().runOnUiThread(new NewTitleStateRunnable(this, value));
    }
    
    @Override
    public final void onBalanceChanged(Balance balance)
    {
        // Balance changes are handled the same way, being posted to the UI thread.
        getActivity().runOnUiThread(new NewTitleRefreshRunnable(this));
    }
    
    protected final void updateHeaderIcon(ServiceState state) {
        boolean ok;
        if (stateChecker != null) {
            ok = stateChecker.matchesState(state);
        } else {
            ok = state.equals(ServiceState.SESSION_CREATED);
        }
        if (ok) {
            headerIcon.setImageResource(R.drawable.header_logo);
        } else {
            headerIcon.setImageResource(R.drawable.header_logo_reconnected);
        }
    }
    
    final void updateCredit()
    {
        // After disableTeltelinOut, both the credit text and the button stay hidden.
        if (!teltelinOutEnabled)
        {
            creditText.setVisibility(View.GONE);
            teltelinOutButton.setVisibility(View.GONE);
        } else {
            TeltelinOutManager fom = Application.getInstance().getPresence();
            if (fom != null)
            {
                Balance balance = fom.getBalance();
                float amount = balance.getBalance();
                
                // The credit is hidden when the service is off or the amount is negative; !(amount
                // >= 0) also catches NaN.
                if (!fom.isTeltelinOutEnabled() || !(amount >= 0))
                {
                    teltelinOutButton.setBackgroundResource(R.drawable.header_fringout_state);
                    creditText.setVisibility(View.GONE);
                    
                } else
                {
                    teltelinOutButton.setBackgroundResource(R.drawable.header_fringout_credit_state);	
                    // Currency followed by the amount to two decimals; for example, 3.456 is shown
                    // as the currency then 3.46.
                    creditText.setText(balance.getCurrency().toString()+String.format("%.2f", amount));
                    
                    // Balances of 1.50 or less are shown in red, and 1.51 is shown in black.
                    if (balance.getBalance() <= 1.50f)
                    {
                        creditText.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        creditText.setTextColor(getResources().getColor(R.color.black));
                    }
                    
                    // The credit is shown only beside a visible button; otherwise its visibility
                    // is left as it was.
                    if (teltelinOutButton.getVisibility() == View.VISIBLE)
                    {
                        creditText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
