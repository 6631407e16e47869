package com.teltelin.ui;

import com.teltelin.Conversation;
import com.teltelin.NetworkType;

/**
 * @brief A filtering class for GSM conversations.
 */
public final class GsmFilter implements CharPredicate {

  /**
   * Accepts only Conversation objects; any other type throws ClassCastException.
   */
  @Override
  public final boolean accept(Object o) {
    return ((Conversation) o).getStatus() == NetworkType.GSM;
  }

}
