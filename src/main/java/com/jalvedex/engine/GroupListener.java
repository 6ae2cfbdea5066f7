/*
 * Keeps the chat screen's active card valid whenever a chat card list changes. An empty list
 * finishes the screen; otherwise the first card becomes active if none is. The screen then closes
 * the active chat if that card is no longer in the list, or refreshes its chatting bar if it still
 * is.
 */
package com.jalvedex.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.jalvedex.chat.ChatActivity;

public final class GroupListener
  implements DataStateListener
{
  private ChatActivity chatActivity;

  private GroupListener()
  {
  }

  public GroupListener(ChatActivity chatActivity)
  {
    this.chatActivity = chatActivity;
  }

  public static Button getPaymentButton(Activity activity, int id, int style)
  {
    return null;
  }

  public static void hideButton(View view)
  {
  }

  public static void initialize(Context context)
  {
  }

  public static void onActivityFinished(int resultCode, Intent data)
  {
  }

  private boolean onDataStateChanged(ChatCardList cardList)
  {
    if (cardList.size() == 0)
    {
      this.chatActivity.finish();
    }
    else
    {
      if (this.chatActivity.activeCard == null)
        this.chatActivity.activeCard = cardList.get(0);
      if (!cardList.contains(this.chatActivity.activeCard))
        this.chatActivity.closeActiveChat();
      else
        this.chatActivity.refreshChattingBar(cardList);
    }
    return false;
  }

  public static void showCheckoutButton(CheckoutHost host, int x, int y, int width, String label)
  {
  }

  public static void showPayment(Activity activity, float amount, String description)
  {
  }

  @Override
  public final boolean onDataStateChanged(DataStateSource source)
  {
    // Casts to ChatCardList, so a source of any other type throws ClassCastException; every change
    // returns false.
    return onDataStateChanged((ChatCardList)source);
  }
}
