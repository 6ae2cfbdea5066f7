/*
 * Carries out an action picked from an actions button against the chat screen's active card,
 * switching on the action id. Most branches first check the active card's type and do nothing when
 * it does not match, so an action given for the wrong kind of chat is ignored. Branches open a
 * screen, dialog or link, close the chat, switch private chat on or off through the session's
 * whitelist, or send a command for a group chat and update its local flags. An exception from any
 * branch is logged here instead of reaching the button.
 */
package com.jalvedex.engine;

import com.jalvedex.chat.ChatActivity;
import com.jalvedex.view.Action;
import com.jalvedex.view.ActionsImageButton;

public final class ChatActionHandler
  implements ActionsImageButton.Delegate
{
  private ChatActivity chatActivity;

  public ChatActionHandler(ChatActivity chatActivity)
  {
    this.chatActivity = chatActivity;
  }

  @Override
  public final void onActionSelected(ActionsImageButton button, Action action)
  {
    try
    {
      // Only ids 6 and 7 use the session, but it is fetched for every action.
      Session session = SocialCore.getSession();
      switch (action.id)
      {
      case 0:
        // Closing happens only when a chat is open; with no active card the action does nothing.
        if (this.chatActivity.activeCard != null)
          this.chatActivity.closeActiveChat();
        break;
      case 1:
        if ((this.chatActivity.activeCard instanceof UserChat))
        {
          UserChat userChat = (UserChat)this.chatActivity.activeCard;
          ActivityHelper.openHome(this.chatActivity, userChat.getUserID());
        }
        break;
      case 3:
        if ((this.chatActivity.activeCard instanceof UserChat))
          this.chatActivity.showDialog(5);
        break;
      case 5:
        if ((this.chatActivity.activeCard instanceof ChatRoom))
          this.chatActivity.showDialog(2);
        break;
      case 6:
        if ((this.chatActivity.activeCard instanceof ChatRoom))
        {
          ChatRoom chatRoom = (ChatRoom)this.chatActivity.activeCard;
          chatRoom.addSystemMessage(SocialCore.getString("privateoff_info"));
          chatRoom.privateChatOn = false;
          // For a room every current user is taken off the whitelist, and the break inside the
          // block stops the PersonChat check below from running.
          for (int j = 0; j < chatRoom.users.size(); j++)
            session.getPrivateChatWhiteList().remove(chatRoom.users.get(j).userId);
          chatRoom.fireDataStateChanged();
          break;
        }
        if ((this.chatActivity.activeCard instanceof PersonChat))
        {
          this.chatActivity.activeCard.addSystemMessage(SocialCore.getString("chat_msg_sys_private_chat_off"));
          session.getPrivateChatWhiteList().remove(((PersonChat)this.chatActivity.activeCard).userId);
          this.chatActivity.activeCard.fireDataStateChanged();
        }
        break;
      case 7:
        if ((this.chatActivity.activeCard instanceof ChatRoom))
        {
          ChatRoom chatRoom = (ChatRoom)this.chatActivity.activeCard;
          chatRoom.addSystemMessage(SocialCore.getString("privateon_info"));
          chatRoom.privateChatOn = true;
          // Mirrors id 6: each user in the room at this moment is added to the whitelist, then
          // listeners are told the room changed.
          for (int i = 0; i < chatRoom.users.size(); i++)
            session.getPrivateChatWhiteList().add(chatRoom.users.get(i).userId);
          chatRoom.fireDataStateChanged();
          break;
        }
        if ((this.chatActivity.activeCard instanceof PersonChat))
        {
          this.chatActivity.activeCard.addSystemMessage(SocialCore.getString("chat_msg_sys_private_chat_on"));
          session.getPrivateChatWhiteList().add(((PersonChat)this.chatActivity.activeCard).userId);
          this.chatActivity.activeCard.fireDataStateChanged();
        }
        break;
      case 8:
        this.chatActivity.showDialog(4);
        break;
      case 9:
        if ((this.chatActivity.activeCard instanceof GroupChat))
        {
          GroupChat groupChat = (GroupChat)this.chatActivity.activeCard;
          ActivityHelper.openPRIALink(this.chatActivity, "static_manage_chatgroup?gid=" + groupChat.groupId);
        }
        break;
      case 10:
        this.chatActivity.showDialog(3);
        break;
      case 11:
        if ((this.chatActivity.activeCard instanceof GroupChat))
        {
          GroupChat groupChat = (GroupChat)this.chatActivity.activeCard;
          // The group id and 1 go out as command 315, and the same 1 is written into the group's
          // flags at position 0 before listeners fire; id 12 does the same with 0.
          SocialCore.send(315, new Object[] { Integer.valueOf(groupChat.groupId), Integer.valueOf(1) });
          groupChat.flags = Utils.bitSet(groupChat.flags, 0, 1);
          groupChat.fireDataStateChanged();
        }
        break;
      case 12:
        if ((this.chatActivity.activeCard instanceof GroupChat))
        {
          GroupChat groupChat = (GroupChat)this.chatActivity.activeCard;
          SocialCore.send(315, new Object[] { Integer.valueOf(groupChat.groupId), Integer.valueOf(0) });
          groupChat.flags = Utils.bitSet(groupChat.flags, 0, 0);
          groupChat.fireDataStateChanged();
        }
        break;
      // Ids with no case, such as 2 and 4, land here and are only logged.
      default:
        Logger.e("unknown action: " + action.id);
        break;
      }
    }
    catch (Exception exception)
    {
      Logger.e(exception, "Error occurred in onActionSelected");
    }
  }
}
