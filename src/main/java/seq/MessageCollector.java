/*
 * Collects warning messages into per-key lists held in one Hashtable, then reports them all at
 * once. Callers add messages with addMessage or fold another collector in with mergeFrom, check
 * hasMessages, and finally call reportAndClear. That call first strips indent-prefixed messages,
 * then shows either a summary or just a line count in a warning dialog, and writes every remaining
 * message to the status display and the application log. Messages with no key share one default
 * group, which the summary and the line count treat message by message rather than as a single
 * line.
 */
package seq;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;
import seq.utilities.StatusMessageInterface;

/**
 * MessageCollector groups messages by key, shows them in a warning dialog
 * and writes them to the log.
 *
 * When more than 10 lines have been collected, the dialog shows only their
 * count instead of the messages themselves.
 */
public class MessageCollector
{
   StatusMessageInterface status;
   private final int listLimit;
   /**
    * Maps each group key to a Vector of message Strings; putMessage never stores an empty list and
    * removeMatching drops any key whose list it empties.
    */
   Hashtable messagesByKey;
   private final String defaultKey;

   public MessageCollector()
   {
      status = Application.getStatusMessageInterface();
      messagesByKey = new Hashtable();
      listLimit = 10;
      // The same strings[9] entry is looked up directly in reportAndClear when counting lines for
      // the default group.
      defaultKey = strings[9];
   }

   public void addMessage(String key, String message)
   {
      // A null key falls back to the default group; a null message is replaced by a fixed text
      // followed by the key; when both are null a FormatException is thrown and nothing is stored.
      String groupKey = key;
      if (groupKey == null) {
         groupKey = defaultKey;
      }

      if (message != null) {
         putMessage(groupKey, message);
      } else if (key != null) {
         putMessage(groupKey,
               strings[8] +
               key);
      } else {
         throw new FormatException(strings[6]);
      }
   }

   private void putMessage(String key, String message) {

      // Appends to the key's existing list or starts a new one-element list, so messages keep
      // their insertion order within each group.
      if (messagesByKey.containsKey(key)) {
         ((Vector) messagesByKey.get(key)).add(message);
      } else { // Create new list
         Vector newList = new Vector();

         newList.add(message);
         messagesByKey.put(key, newList);
      }
   }

   public void mergeFrom(MessageCollector mc2)
   {
      Enumeration keys;
      String key;

      // Lists for keys this collector already has are appended to; for new keys the other
      // collector's Vector object itself is stored, so both collectors then hold the same list for
      // that key.
      keys = mc2.messagesByKey.keys();
      while (keys.hasMoreElements()) {
         key = (String) keys.nextElement();
         if (this.messagesByKey.containsKey(key)) {
            ((Vector) this.messagesByKey.get(key)).addAll((Vector) mc2.messagesByKey.get(key));
         } else {
            this.messagesByKey.put(key, mc2.messagesByKey.get(key));
         }
      }
   }

   public boolean hasMessages()
   {
      return messagesByKey.size() > 0;
   }

   public void reportAndClear(String title, boolean removeReported)
   {
      // removeMatching runs first, so the indent-prefixed messages it strips are neither counted
      // nor logged.
      removeMatching(removeReported);
      // One line per key, except that the default group counts one per message: keys A with 3
      // messages, B with 1 and the default group with 4 give 3 + (4 - 1) = 6, matching how
      // summarize lays them out.
      int nLines = messagesByKey.size();
      if (messagesByKey.containsKey(strings[9])) {
         nLines += ((Vector) messagesByKey.get(strings[9])).
               size() - 1;
      }
      if (nLines > 0) {
         // Without a main frame the dialog is skipped, but the messages are still logged.
         if (Application.getMainFrame() != null) {
            String messagesString = "";

            // Above listLimit lines the dialog shows only the count, a fixed text and session
            // info; for example 12 lines gives just the number 12 instead of 12 messages.
            if (nLines > listLimit) {
               messagesString = nLines +
                     strings[5]
                     + Application.getSessionInfo();
            } else {
               messagesString = summarize();
            }
            new WarningDlg(AlignIRApp.getMainWindow(), title, messagesString, 0, false);
         }
         sendToLog();
      }
   }

   private void sendToLog()
   {
      // All groups are flattened into one list, so across keys the log order follows the
      // Hashtable's key enumeration rather than the order messages were added.
      Vector v = new Vector();
      Enumeration e = messagesByKey.elements();

      while (e.hasMoreElements()) {
         v.addAll((Vector) e.nextElement());
      }

      int jSize = v.size();
      StringBuffer messages = new StringBuffer();
      String messagesTitle = strings[1] +
            jSize +
            strings[0];

      // The header and each message go to the status display at level 4, and the same text, with
      // messages tab-indented one per line, is printed to the log in a single call.
      status.showMessage(messagesTitle, 4);
      messages.append(messagesTitle+"\n");
      for (int j = 0; j < jSize; j++) {
         String msg = (String) v.elementAt(j);
         status.showMessage(msg, 4);
         messages.append("\t"+msg+"\n");
      }

      Application.printLine(new String(messages));
   }

   private void removeMatching(boolean removeReported)
   {
      Enumeration oe = messagesByKey.keys();
      Vector keysToRemove = new Vector();
      String key;
      String indent = strings[4];
      StringBuffer messages = new StringBuffer();

      // Every message starting with the indent prefix is removed from its group; unless
      // removeReported is set, each one is also shown on the status display at level 1.
      while (oe.hasMoreElements()) {
         key = (String) oe.nextElement();

         Vector v = (Vector) messagesByKey.get(key);
         Iterator i = v.iterator();
         while (i.hasNext()) {
            String candidate = (String) i.next();
            if (candidate.startsWith(indent)) {
               i.remove();
               messages.append(candidate+"\n");
               if (!removeReported)
               {
                  status.showMessage(candidate, 1);
               }
            }
         }
         if (v.size() == 0) {
            keysToRemove.add(key);
         }
      }

      // Emptied keys are removed only after the enumeration ends, so the table is not changed
      // while its keys are being walked.
      for (int i = 0; i < keysToRemove.size(); i++) {
         messagesByKey.remove(keysToRemove.elementAt(i));
      }
   }

   private String summarize()
   {
      Enumeration oe = messagesByKey.keys();
      String key;
      StringBuffer allMessages = new StringBuffer();

      while (oe.hasMoreElements()) {
         key = (String) oe.nextElement();

         Vector v = (Vector) messagesByKey.get(key);
         int iSize = v.size();

         // Default-group messages are listed one per line; any other key with several messages
         // collapses to one line naming the key and its count, and a key with one message lists
         // that message. Session info always ends the text.
         if (key.equals(defaultKey)) {
            for (int i = 0; i < v.size(); i++) {
               String msg = (String) v.elementAt(i);
               allMessages.append(msg+"\n");
            }
         } else if (iSize > 1) {
            allMessages.
                  append(strings[3]
                           + key + strings[7] + iSize +
                           strings[2]);
         } else if (iSize == 1) {
            String msg = (String) v.elementAt(0);
            allMessages.append(msg+"\n");
         }
      }
      allMessages.append(Application.getSessionInfo());
      return new String(allMessages);
   }

   public void clear()
   {
      // Drops every group at once; the Vector objects themselves are left as they are, which
      // matters for lists shared through mergeFrom.
      messagesByKey.clear();
   }

   private static final String strings[];
   static {
      // Filled once at class load from two packed segments; within a segment each piece's length
      // is the char after the previous piece, and count carries on across both segments so all
      // pieces land in order in one array.
      final String pieces[] = new String[10];
      int count = 0;

      String packed = "";
      int packedLength = packed.length();
      char pieceLength = '!';
      int pos = -1;
      // A segment is read only when non-empty, and each of its pieces passes through prepare and
      // then decode with that segment's key.
      if (packedLength > 0) while (true) {
         pos++;
         String piece = decode(114, prepare(packed.substring(pos, pos + pieceLength)));
         pieces[count++] = piece;
         if ((pos += pieceLength) >= packedLength) {
            break;
         }
         pieceLength = packed.charAt(pos);
      }

      packed = "";
      packedLength = packed.length();
      pieceLength = ')';
      pos = -1;
      if (packedLength > 0) while (true) {
         pos++;
         String piece = decode(30, prepare(packed.substring(pos, pos + pieceLength)));
         pieces[count++] = piece;
         if ((pos += pieceLength) >= packedLength) {
            break;
         }
         pieceLength = packed.charAt(pos);
      }

      strings = pieces;
   }

   // Masks a single-character piece with a fixed value
   private static char[] prepare(String s)
   {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x4e;
      }
      return chars;
   }

   // Restores a string stored in masked form
   private static String decode(int key, char[] chars)
   {
      // Each char is XORed with the key combined with one of seven masks picked by its index mod
      // 7, so applying the same key again gives back the input; the result is interned.
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 16;
               break;
            case 1:
               mask = 5;
               break;
            case 2:
               mask = 88;
               break;
            case 3:
               mask = 89;
               break;
            case 4:
               mask = 118;
               break;
            case 5:
               mask = 27;
               break;
            default:
               mask = 78;
               break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
