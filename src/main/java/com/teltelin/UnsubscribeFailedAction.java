package com.teltelin;

/**
 * Dialog content telling the user that unsubscribing from a service failed, with only an OK
 * button. show and dismiss do nothing, and isShown is always false.
 */
final class UnsubscribeFailedAction implements DialogView {
    private ToastDialogProvider subscription;

    UnsubscribeFailedAction(ToastDialogProvider subscription) {
        this.subscription = subscription;
    }

    @Override
    public final String getText() {
        // The service name is read each time the text is requested.
        return "Unsubscription to " + this.subscription.service.getName() + " failed,"
                + " please try again.";
    }
	@Override
	public DialogButton getNegativeButton() {
		return null;
	}
	@Override
	public DialogButton getPositiveButton() {
		return null;
	}
	@Override
	public DialogButton getNeutralButton() {
		return new OkButton(this);
	}
	@Override
	public String getTitle() {
		return null;
	}
	@Override
	public void dismiss() {
	}
	@Override
	public boolean isShown() {
		return false;
	}
	@Override
	public void show() {
	}
}
