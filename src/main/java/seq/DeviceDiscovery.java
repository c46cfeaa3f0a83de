/*
 * Runs a UDP discovery exchange and keeps the first matching reply. discover opens a reply socket
 * with a one-second receive timeout, a plain send socket and a multicast socket. It then loops:
 * when the send time is due it calls sendRequests, and it always tries one receive. sendRequests
 * steps packetIndex through 0..2 and counts a round each time it wraps, spacing sends two seconds
 * apart through nextSendTime. A reply whose name matches sets address, name and found, which
 * callers read through isFound, getAddress and getName after discover returns. Message and log
 * text comes from the static strings table.
 */
package seq;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

import seq.app.Application;
import seq.commondialogs.MessageDialog;
import seq.utilities.Platform;

/**
 * sends discovery requests over udp and waits for a host to answer
 *
 */
public class DeviceDiscovery
{
   private long startTime = System.currentTimeMillis(); // ms, time of the last check
   private long nextSendTime = startTime; // ms, when next to send
   private int sendRounds = 0; // number of times sent round of 3 requests
   private int packetIndex = 0; // index of next packet to send
   private String address; // address of the answering host
   private String name; // name of the answering host
   /**
    * Set to false again by each socket or I/O failure in discover, so it stays true only after a
    * matching reply with no later error.
    */
   private boolean found = false;
   public DeviceDiscovery()
   {
   }

   /**
    * Aim: find an answering host
    * details: send requests via a plain and a multicast udp socket
    * and wait for the answer on a local port
    */
   public void discover()
   {
      DatagramSocket ds = null;
      DatagramSocket ms = null;
      DatagramSocket sr = null;
      // Read once: if it is non-null the loop condition is false from the start, and the sockets
      // are opened and closed without sending anything.
      int[] serviceIds = Connection2.getSessionKeys();
      MessageDialog msg = new MessageDialog(strings[0], strings[10], true);
      msg.setVisible(true);
      try
      {
         // Entries 0..2 are used as destination ports, one per packet index. The plain packet goes
         // to serviceKeys[i] and the multicast packet to serviceKeys[i] + 1.
         int[] serviceKeys = KeyHasher.computeKey(Application.getUserName());
         Application.logMessage(strings[12] + Application.getUserName() + strings[14]
               + serviceKeys[0] + strings[15] + serviceKeys[1]
               + strings[15]
               + serviceKeys[2]
               + strings[4]);
         sr = new DatagramSocket();
         // Bounds each receive to about one second, so the send schedule and the dialog's accepted
         // state are checked roughly once per second.
         sr.setSoTimeout(1000);
         ds = createSocket();
         ms = createMulticastSocket();
         // buildMessage writes this port into every request so that answers come back to sr rather
         // than to the sending sockets.
         int returnId = sr.getLocalPort(); // send our local port back
         // Both arrays persist across sendRequests calls, so each of the three packets per
         // destination is built once and then resent in later rounds.
         DatagramPacket[] multicastPackets = new DatagramPacket[3];
         DatagramPacket[] packets = new DatagramPacket[3];
         boolean runningDeviceDiscovery = true;
         while (runningDeviceDiscovery
               && !(serviceIds != null
                     || msg.isAccepted()))
         {
            startTime = System.currentTimeMillis();
            if (sendRounds < 3
                  && startTime >= nextSendTime)
            {
               sendRequests(ds, ms, packets, multicastPackets, returnId, serviceKeys);
               // Three rounds of three sends at two-second spacing means the ninth send happens
               // about 16 s after the first. This iteration still performs one final receive
               // before the loop ends.
               if (sendRounds >= 3)
                  runningDeviceDiscovery = false;
            }
            // Any part of a datagram beyond 254 bytes is discarded by DatagramSocket.receive, and
            // dp.getLength() reports only the stored bytes.
            byte[] data = new byte[254];
            DatagramPacket dp = new DatagramPacket(data, data.length);
            try
            {
               sr.receive(dp);
               String s = new String(dp.getData(), 0, dp.getLength());
               HostConfig hc = new HostConfig(s);
               // Replies carrying any other name are ignored and listening continues.
               if (hc.getName().equals(strings[9]))
               {
                  runningDeviceDiscovery = false;
                  address = hc.getAddress();
                  name = hc.getHostName();
                  found = true;
               }
            }
            catch (java.net.SocketTimeoutException se)
            {
               // ignore
            }
            catch (FormatException3 mme)
            {
               // A reply that HostConfig cannot parse is dropped, and the loop keeps waiting.
               if (serviceIds != null)
                  break;
            }
         }
      }
      catch (java.net.SocketException se)
      {
         found = false;
         Application.logException(strings[13], se);
      }
      catch (HostException me)
      {
         found = false;
         Application.logException(strings[3], me);
      }
      catch (IOException ioe)
      {
         found = false;
         Application.logException(strings[6], ioe);
      }
      finally
      {
         // Runs on every exit path, including a match, the end of the rounds and failures, so no
         // socket outlives the call and the dialog is always hidden.
         if (ds != null)
            ds.close();
         if (ms != null)
            ms.close();
         if (sr != null)
            sr.close();
         msg.setVisible(false);
      }
   }

   public boolean isFound()
   {
      return found;
   }

   public String getAddress()
   {
      return address;
   }

   public String getName()
   {
      return name;
   }

   //------------------------------------------------------------------------


   private DatagramSocket createSocket() throws java.net.SocketException
   {
      return new DatagramSocket();
   }

   /**
    * Wraps a creation failure in HostException. The time-to-live step is best effort: if both
    * reflective attempts fail, the socket is returned with its existing setting.
    */
   private DatagramSocket createMulticastSocket() throws HostException
   {
      MulticastSocket ms = null;
      try
      {
         ms = new MulticastSocket();
      }
      catch (IOException ioe)
      {
         throw new HostException(strings[1] + ioe);
      }
      try
      {
         // set the time to live via reflection
         Method setTimeToLive = MulticastSocket.class.getMethod(strings[2], new Class[]
         {
            int.class
         });
         setTimeToLive.invoke(ms, new Object[]
         {
            new Integer(32)
         });
      }
      catch (Exception e)
      {
         try
         {
            Method setTimeToLive = MulticastSocket.class.getMethod(strings[8], new Class[]
            {
               byte.class
            });
            setTimeToLive.invoke(ms, new Object[]
            {
               new Byte((byte) 32)
            });
         }
         catch (Exception e2)
         {
         }
      }
      return ms;
   }

   /**
    * Sends one packet index to both destinations per call. Only a successful multicast send
    * advances packetIndex, so a failed multicast send is retried at the same index.
    */
   private void sendRequests(DatagramSocket ds, DatagramSocket ms, DatagramPacket[] packets, DatagramPacket[] multicastPackets,
         int port, int[] serviceKeys)
         throws HostException
   {
      // Decides the platform-specific failure branches below. Those branches return quietly only
      // when this is null, and otherwise rethrow as HostException.
      final int[] serviceIds = Connection2.getSessionKeys();
      try
      {
         // The InetAddress lookup happens here, so an unresolvable name surfaces as
         // UnknownHostException and becomes HostException.
         if (packets[packetIndex] == null) // create packet
         {
            byte[] data = buildMessage(port);
            packets[packetIndex] = new DatagramPacket(data, data.length,
                  InetAddress.getByName(strings[5]),
                  serviceKeys[packetIndex]);
         }
         if (multicastPackets[packetIndex] == null) // create packet
         {
            byte[] data = buildMessage(port);
            multicastPackets[packetIndex] = new DatagramPacket(data, data.length,
                  InetAddress.getByName(strings[11]),
                  serviceKeys[packetIndex] + 1);
         }
         // A plain-socket send failure is swallowed, so multicast alone determines progress.
         try
         {
            ds.send(packets[packetIndex]);
         }
         catch (Exception ex)
         { // failure on this socket is ignored
         }
         try
         {
            ms.send(multicastPackets[packetIndex]);
            packetIndex++;
            if (packetIndex > 2) // reached end of bundle
            {
               packetIndex = 0; // for next packet
               sendRounds++;
            }
         }
         catch (Exception ex)
         {
            throw ex;
         }
         // For a send at t = 10000 ms, the next send becomes due at 12000 ms. Failure paths skip
         // this, so a retry is due on the very next loop pass.
         startTime = System.currentTimeMillis();
         nextSendTime = startTime;
         nextSendTime += 2 * 1000; // every two seconds
      }
      catch (UnknownHostException uhe)
      {
         throw new HostException(strings[7] + uhe);
      }
      catch (NoRouteToHostException nrthe)
      {
         // On Mac a missing route abandons the rest of the current round: the index resets and the
         // round count grows. Three such failures therefore end discovery.
         if (Platform.isMac())
         {
            packetIndex = 0; // for next packet
            sendRounds++;
            if (serviceIds == null)
               return;
         }
         throw new HostException(strings[7] + nrthe);
      }
      catch (IOException ioe)
      {
         // The same round-skipping applies to other I/O failures when Platform.isPrimaryBefore2()
         // is true.
         if (Platform.isPrimaryBefore2())
         {
            packetIndex = 0; // for next packet
            sendRounds++;
            if (serviceIds == null)
               return;
         }
         throw new HostException(strings[7] + ioe);
      }
   }

   /**
    * Serializes a local HostConfig that carries the reply port. getBytes() uses the platform
    * default charset.
    */
   private byte[] buildMessage(int port) throws HostException
   {
      HostConfig config = HostConfig.createLocal();
      config.setPort(port);
      return config.describe().getBytes();
   }

   // Use strings obsfuscated

   private static final String strings[];

   /**
    * Fills the 16-slot table by walking data in parts. The first part is 18 chars long, and each
    * later part's length is the char that precedes it. Each part goes through toXorChars and
    * decode before it is stored in the next slot.
    */
   static
   {
      String[] temp = new String[16];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char partLength = '\u0012';
      int pos = -1;
      if (dataLength > 0) outer: while (true)
      {
         int key = 113;
         pos++;
         String part = data.substring(pos, pos + partLength);
         int stage = -1;
         while (true)
         {
            String decoded = decode(key, toXorChars(part));
            switch (stage)
            {
               case 0:
                  temp[count++] = decoded;
                  if ((pos += partLength) < dataLength)
                  {
                     partLength = data.charAt(pos);
                     break;
                  }
                  break outer;
               default:
                  temp[count++] = decoded;
                  if ((pos += partLength) < dataLength)
                  {
                     partLength = data.charAt(pos);
                     continue outer;
                  }
                  data = "";
                  dataLength = "".length();
                  partLength = '\n';
                  pos = -1;
                  break;
            }
            key = 125;
            pos++;
            part = data.substring(pos, pos + partLength);
            stage = 0;
         }
      }
      strings = temp;
   }

   /**
    * Only single-char parts are altered, by flipping their char with 0x21. Longer parts pass
    * through unchanged.
    */
   private static char[] toXorChars(String s)
   {
      char[] chars = s.toCharArray();
      if (chars.length < 2)
      {
         chars[0] ^= 0x21;
      }
      return chars;
   }

   /**
    * XORs each char with key ^ mask, where mask cycles through seven values by position, so
    * applying it twice restores the input. For example, at i = 8, i % 7 = 1 gives mask 111, and
    * with key 113 each char is XORed with 30.
    */
   private static String decode(int key, char[] chars)
   {
      for (int i = 0; i < chars.length; i++)
      {
         int mask;
         switch (i % 7)
         {
            case 0:
               mask = 18;
               break;
            case 1:
               mask = 111;
               break;
            case 2:
               mask = 65;
               break;
            case 3:
               mask = 59;
               break;
            case 4:
               mask = 87;
               break;
            case 5:
               mask = 80;
               break;
            default:
               mask = 33;
               break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      // Interning makes equal results share one instance.
      return new String(chars).intern();
   }
}
