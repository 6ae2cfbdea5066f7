/*
 * Base for anything that can be chatted with: it holds a lazily created message log, an active
 * flag and a numeric state, and gives targets a list order. Every added message passes through
 * addMessage, which also adds the target to the session's chattings collection. An incoming
 * message counts as unread and triggers the unread indicator only while the chat is inactive, and
 * making the chat active resets the count.
 */
package com.jalvedex.engine;

import android.graphics.drawable.Drawable;

import com.jalvedex.base.EntryActivity;

import java.io.Serializable;

public abstract class ChatTarget extends ObservableModel
  implements Serializable, Comparable<ChatTarget>
{
  public ChatMessages chatLog;
  protected boolean chatActive = false;
  public int state;

  /**
   * States 0 to 3 map to the offline, online, idle and busy strings; any other value gives an
   * empty string.
   */
  public static String getStateString(int state)
  {
    switch (state)
    {
    case 0:
      return SocialCore.getString("state_offline");
    case 1:
      return SocialCore.getString("state_online");
    case 2:
      return SocialCore.getString("state_idle");
    case 3:
      return SocialCore.getString("state_busy");
    default:
      return "";
    }
  }

  public ChatMessage addChatMessage(CharSequence text, ChatTarget sender, int timestamp)
  {
    ChatMessage message = new ChatMessage(3, sender, text, timestamp);
    addMessage(message);
    if (!this.chatActive)
    {
      if (this.chatLog != null)
        this.chatLog.increaseUnread();
      EntryActivity.instance.indicateUnread(sender, text);
    }
    return message;
  }

  public void addMessage(ChatMessage message)
  {
    if (this.chatLog == null)
      this.chatLog = new ChatMessages();
    this.chatLog.add(message);
    // Runs for every message, not only the first one.
    SocialCore.getSession().getChattings().add(this);
  }

  public ChatMessage addSelfMessage(CharSequence text)
  {
    ChatMessage message = new ChatMessage(2, Session.selfCard, text, 0);
    addMessage(message);
    return message;
  }

  public ChatMessage addSystemMessage(CharSequence text)
  {
    ChatMessage message = new ChatMessage(1, null, text, 0);
    addMessage(message);
    return message;
  }

  @Override
  public int compareTo(ChatTarget other)
  {
    // Offline targets (state 0) sort after all others; inside each group titles are compared with
    // String.compareTo, null counting as empty. Example: offline "Ann" against online "Zed"
    // returns 1, so Ann comes later.
    if (this == other)
      return 0;
    else if ((this.state == 0) && (other.state != 0))
      return 1;
    else if ((this.state != 0) && (other.state == 0))
      return -1;
    else
      return Utils.nullAsEmpty(getTitle()).compareTo(Utils.nullAsEmpty(other.getTitle()));
  }

  public Drawable getDefaultDrawable()
  {
    return null;
  }

  public String getImageUrl()
  {
    return null;
  }

  public int getState()
  {
    return this.state;
  }

  public CharSequence getSubtitle()
  {
    return null;
  }

  public abstract String getTimeLabel();

  public abstract String getTitle();

  public boolean isChatActive()
  {
    return this.chatActive;
  }

  public abstract boolean isGrayScaled();

  public void setChatActive(boolean chatActive)
  {
    this.chatActive = chatActive;
    if ((chatActive) && (this.chatLog != null))
      this.chatLog.setUnread(0);
  }

  public void setState(int state)
  {
    this.state = state;
  }
}
