/*
 * Holds tab badge labels that the server fills through command 322, which each instance registers
 * for with the dispatcher when it is built. Observers are told after each update.
 */
package com.jalvedex.engine;

import java.util.HashMap;
import java.util.Vector;

public final class TabBadgeValues extends ObservableModel
  implements ServerResponseHandler, CommandReceiver
{
  private HashMap<String, String> labels = new HashMap<>();

  public TabBadgeValues()
  {
    SocialCore.dispatcher.registerCmds(this, 322);
  }

  public final String getLabel(String key, String defaultLabel)
  {
    String label = this.labels.get(key);
    if (label != null)
      defaultLabel = label;
    return defaultLabel;
  }

  @Override
  public final void handleServerResponse(Vector<Object> response)
  {
    int cmd = Utils.sgetInt(response, 0);
    if (cmd == 322)
    {
      // the response holds key/value pairs after the command id
      for (int k = 1; k < response.size(); k += 2)
      {
        // Pairs are read from index 1 on, so the element count after the id must be even; a later
        // pair with the same key replaces the earlier value.
        this.labels.put((String)response.get(k), (String)response.get(k + 1));
      }
      fireDataStateChanged();
    }
    else
    {
      Logger.e("unknown cmd for TabBadgeValues: " + cmd);
    }
  }

  public final void setLabel(String key, String label)
  {
    this.labels.put(key, label);
  }
}
