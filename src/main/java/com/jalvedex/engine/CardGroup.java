/*
 * Keeps a named group of chat cards together with an icon, a list of actions and a flag that keeps
 * the header visible while the group is empty. Every method that reads or changes the card list is
 * synchronized on the group, and toList hands out a copy that callers can walk without holding the
 * lock. sort and insertSort use the cards' own ordering, so insertSort keeps the list ordered only
 * if it was sorted before the call.
 */
package com.jalvedex.engine;

import android.graphics.drawable.Drawable;

import com.jalvedex.view.Action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardGroup<T extends ChatTarget> extends ObservableModel
  implements Serializable
{
  protected List<Action> actions;
  protected ArrayList<T> cards = new ArrayList<>();
  /**
   * Transient, so a deserialized group has no icon until setIcon is called again.
   */
  private transient Drawable icon;
  private String name = "";
  private boolean reserveGroupHeader = true;

  public synchronized boolean add(T card)
  {
    // Duplicates are judged by equals, so adding the same card twice leaves one entry and returns
    // false.
    if (this.cards.contains(card))
      return false;
    this.cards.add(card);
    return true;
  }

  public synchronized void clear()
  {
    this.cards.clear();
  }

  public synchronized boolean contains(T card)
  {
    return this.cards.contains(card);
  }

  /**
   * Each card is notified inside its own try block, so a failing card is logged and the rest are
   * still notified; the group itself fires last.
   */
  public synchronized void fireAllDataStateChanged()
  {
    for (int i = 0; i < this.cards.size(); i++)
    {
      ChatTarget card = this.cards.get(i);
      try
      {
        card.fireDataStateChanged();
      }
      catch (Exception exception)
      {
        Logger.e(exception, "Failed to relay state changed");
      }
    }
    fireDataStateChanged();
  }

  public synchronized T get(int index)
  {
    return this.cards.get(index);
  }

  public List<Action> getActions()
  {
    return this.actions;
  }

  public Drawable getIcon()
  {
    return this.icon;
  }

  public String getLabel()
  {
    // Gives the name followed by the card count, for example "Friends (3)" for three cards.
    return Utils.format("%s (%d)", new Object[] { getName(), Integer.valueOf(size()) });
  }

  public String getName()
  {
    return this.name;
  }

  public synchronized int indexOf(T card)
  {
    return this.cards.indexOf(card);
  }

  public synchronized void insertSort(T card)
  {
    // binarySearch returns -(insertion point) - 1 when nothing compares equal, so -3 becomes index
    // 2; a card that compares equal to one already present is not added.
    int i = Collections.binarySearch(this.cards, card);
    if (i < 0)
    {
      int insertAt = -i - 1;
      this.cards.add(insertAt, card);
    }
  }

  public boolean isReserveGroupHeader()
  {
    return this.reserveGroupHeader;
  }

  public synchronized T remove(int index)
  {
    return this.cards.remove(index);
  }

  public synchronized boolean remove(T card)
  {
    return this.cards.remove(card);
  }

  public synchronized boolean sectionHeaderVisible()
  {
    return (this.cards.size() > 0) || (this.reserveGroupHeader);
  }

  public synchronized void setCardStates(int state)
  {
    for (int i = 0; i < this.cards.size(); i++)
      this.cards.get(i).setState(state);
  }

  public void setIcon(Drawable icon)
  {
    this.icon = icon;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setReserveGroupHeader(boolean reserveGroupHeader)
  {
    this.reserveGroupHeader = reserveGroupHeader;
  }

  public synchronized int size()
  {
    return this.cards.size();
  }

  public synchronized void sort()
  {
    Collections.sort(this.cards);
  }

  public synchronized ArrayList<T> toList()
  {
    return new ArrayList<>(this.cards);
  }
}
