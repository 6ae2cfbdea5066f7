/*
 * Writes messages to the Android log under one fixed tag, through error, info and warning helpers
 * that format arguments only when some are given and add a stack trace when a throwable is passed.
 * Exceptions raised while formatting or printing are caught and reported with Log.e instead of
 * going back to the caller. An instance also acts as a data-state listener that asks the chat
 * screen to refresh the card that changed.
 */
package com.jalvedex.engine;

import android.util.Log;

import com.jalvedex.chat.ChatActivity;

public final class Logger
  implements DataStateListener
{
  private ChatActivity chatActivity;

  private Logger()
  {
  }

  public Logger(ChatActivity chatActivity)
  {
    this.chatActivity = chatActivity;
  }

  /**
   * A false condition only writes an error line; execution continues.
   */
  public static void assertTrue(boolean condition)
  {
    if (!condition)
      e(null, "Assertion failed", new Object[0]);
  }

  public static void d(String message, Object... args)
  {
  }

  public static void d(Throwable throwable, String message, Object... args)
  {
  }

  public static void dw(String message, Object... args)
  {
  }

  public static void dw(Throwable throwable, String message, Object... args)
  {
  }

  public static void e(String message, Object... args)
  {
    e(null, message, args);
  }

  public static void e(Throwable throwable, String message, Object... args)
  {
    try
    {
      // With no arguments the message is printed as it stands, so percent signs in it are not read
      // as format codes.
      if ((args != null) && (args.length > 0))
        message = Utils.format(message, args);
      log(Log.ERROR, message, throwable);
    }
    catch (Exception exception)
    {
      Log.e("PPYSocial", "Failed to e: " + exception.getMessage());
    }
  }

  public static void i(String message, Object... args)
  {
    i(null, message, args);
  }

  public static void i(Throwable throwable, String message, Object... args)
  {
    try
    {
      if ((args == null) || (args.length == 0))
        log(Log.INFO, message, throwable);
      else
        log(Log.INFO, Utils.format(message, args), throwable);
    }
    catch (Exception exception)
    {
      Log.e("PPYSocial", "Failed to i: " + exception.getMessage());
    }
  }

  public static void log(int level, String message, Throwable throwable)
  {
    try
    {
      if (throwable != null)
      {
        String trace;
        // Error and higher levels get the full trace from Log.getStackTraceString; lower levels
        // get the text from Utils.toString.
        if (level >= Log.ERROR)
          trace = Log.getStackTraceString(throwable);
        else
          trace = Utils.toString(throwable);
        // The printed line reads as the message, then ", exception:", a newline, a tab and the
        // trace.
        Log.println(level, "PPYSocial", Utils.releaseStringBuilder(Utils.acquireStringBuilder(0).append(message).append(", exception:\n\t").append(trace)));
      }
      else
      {
        String text = Utils.releaseStringBuilder(Utils.acquireStringBuilder(0).append(message));
        Log.println(level, "PPYSocial", text);
      }
    }
    catch (Exception exception)
    {
      Log.e("PPYSocial", "Failed to log: " + exception.getMessage());
    }
  }

  public static void missedFeature(String feature)
  {
    e((Throwable)null, "%s is not supported in Social SDK", feature);
  }

  private boolean onDataStateChanged(ChatTarget card)
  {
    this.chatActivity.refreshWithCard(card, false);
    return false;
  }

  public static void v(String message, Object... args)
  {
  }

  public static void v(Throwable throwable, String message, Object... args)
  {
  }

  public static void w(String message, Object... args)
  {
    w(null, message, args);
  }

  public static void w(Throwable throwable, String message, Object... args)
  {
    try
    {
      if ((args == null) || (args.length == 0))
        log(Log.WARN, message, throwable);
      else
        log(Log.WARN, Utils.format(message, args), throwable);
    }
    catch (Exception exception)
    {
      Log.e("PPYSocial", "Failed to w: " + exception.getMessage());
    }
  }

  public static void warnIncomplete()
  {
    Log.println(Log.WARN, "PPYSocial", "incomplete implementation");
  }

  @Override
  public final boolean onDataStateChanged(DataStateSource source)
  {
    // Expects ChatTarget sources, since the cast fails for anything else, and always returns
    // false.
    return onDataStateChanged((ChatTarget)source);
  }
}
