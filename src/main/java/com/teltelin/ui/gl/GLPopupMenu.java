/*
 * Builds a vertical menu from a title button followed by a pair of children per item: the item
 * button and a trailing bottom image. Each time an item is added, the previous pair is restyled.
 * The menu registers itself as every button's touch listener, then posts the touched button's tag
 * and data to the root's handler for the registered ItemSelectListener.
 */
package com.teltelin.ui.gl;

import android.content.Context;
import android.view.MotionEvent;

import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;

import java.util.HashMap;
import java.util.Iterator;

public final class GLPopupMenu extends GLLayout implements TouchListener
{
	private Context context;
	/**
	 * Item buttons keyed by item id. A repeated id replaces the earlier entry here while both
	 * buttons stay in the menu, so only the newer one receives data from setData.
	 */
	private HashMap buttons;
	private GLButton titleButton;
	ItemSelectListener itemListener;

	public GLPopupMenu(Context context, String title)
	{
		this.context = context;
		this.titleButton = new GLButton(context, -1, 0, title, 15, -1, false);
		this.titleButton.setBackgroundResource(R.drawable.video_popup_top_x);
		this.titleButton.setAlignment(Alignment.LEFT);
		this.titleButton.setVerticalPadding(7, 0);
		this.titleButton.setTouchListener(this);
		this.buttons = new HashMap();
		super.addChild(this.titleButton);
	}

	public final void addItem2(int itemId, String text, int iconResId)
	{
		int count = getChildCount();

		// Children are the title, then a button and a bottom image per item. Adding a second item
		// sees count 3: index 1, the first button, becomes a middle button, and index 2 becomes a
		// separator line. Only the last item keeps the bottom styling.
		if (count > 2)
		{
			GLButton previousButton = (GLButton) getChild(count - 2);
			previousButton.setBackgroundResource(R.drawable.video_popup_button_middle);
			previousButton.setPressedIcon(R.drawable.video_popup_button_middle_pushed);
			((GLWidget) getChild(count - 1)).setBackgroundResource(R.drawable.video_popup_sepline);
		}

		GLButton button = new GLButton(this.context, itemId, iconResId, text, 14, -16777216, true);
		button.setBackgroundResource(R.drawable.video_popup_button_bottom);
		button.setPressedIcon(R.drawable.video_popup_button_bottom_pushed);
		button.setAlignment(Alignment.LEFT);
		button.setTouchListener(this);
		this.buttons.put(itemId, button);
		super.addChild(button);
		super.addChild(new GLWidget(this.context, R.drawable.video_popup_bottom));
	}
	
	@Override
	public final void setData(Object data)
	{
		Iterator iterator = this.buttons.values().iterator();
		
		while (iterator.hasNext())
		{
			GLButton button = (GLButton) iterator.next();
			// The title button is not in the map, so it never receives this data.
			button.setData(data);
		}
	}

	public final void setItemListener(ItemSelectListener listener)
	{
		this.itemListener = listener;
	}

	@Override
	public final boolean onTouch(GLView view, MotionEvent event)
	{
		if (!(view instanceof GLButton))
		{
			LogManager.logger.error("GLPopupMenu:onTouch view is not a GLButton");
			return false;
		}
		else
		{
			GLButton button = (GLButton) view;
			int itemIndex = button.getTag();
			Object itemData = button.getData();
			LogManager.logger.debug("GLPopupMenu:onTouch - Item selected: " + itemIndex + ", " + itemData);
			// Posting defers the listener until after touch dispatch returns; it then runs on the
			// thread of the root's handler.
			getRoot().getHandler().post(new ItemSelectRunnable(this, itemIndex, itemData));
			return true;
		}
	}

	@Override
	public final void addChild(GLView view)
	{
		// Direct adds would break the button-and-image pairing that item addition relies on.
		// Children therefore only come in through the menu's own methods, which call the parent
		// version.
		throw new UnsupportedOperationException("use addItem()");
	}

	@Override
	public final void clearChildren()
	{
		throw new UnsupportedOperationException("use clearItems()");
	}
}
