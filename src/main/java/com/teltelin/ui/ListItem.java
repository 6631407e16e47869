package com.teltelin.ui;

/**
 * A list item. Contains a title and a description text.
 */
public final class ListItem {
	/** The title. */
	private String title;
	/** The detailed description. */
	private String subtitle;
	/** Whether the item is expandable or not. */
	private boolean extended = false;
	/** Whether the item is selected or not. */
	private boolean selected = false;

	/** The type of the item. */
	private int type;

	/**
	 * Create a ListItem object.
	 * @param title the title text to display
	 * @param subtitle the description text to display
	 * @param type the type of list item
	 */
	public ListItem(final int type, final String title, final String subtitle) {
		this.type = type;
		this.title = title;
		this.subtitle = subtitle;
		this.extended = false;
	}
	
	/**
	 * Create an expandable ListItem object.
	 * @param title the title text to display
	 * @param subtitle the description text to display
	 * @param type the type of list item
	 */
	public ListItem(final int type, final String title, final String subtitle, boolean selected) {
		// Only this constructor makes an item extended. The three-argument one leaves both
		// extended and selected false.
		this.type = type;
		this.title = title;
		this.subtitle = subtitle;
		this.extended = true;
		this.selected = selected;
	}

	public final String getTitle() {
		return title;
	}

	public final String getSubtitle() {
		return subtitle;
	}
	
	public final boolean isExtended() {
		return extended;
	}
	
	public final boolean isSelected() {
		return selected;
	}

	public final int getType() {
		return type;
	}
	
	/**
	 * Flips selection even when the item is not extended, so a plain item can become selected too.
	 */
	public final void toggleSelected() {
		selected = !selected;
	}
}
