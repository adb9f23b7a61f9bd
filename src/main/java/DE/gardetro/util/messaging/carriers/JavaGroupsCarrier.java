/*
 * Joins a JGroups group and moves envelopes between that group and the Carrier base class. doStart
 * builds the channel from the bundled JavaGroupsConfig.xml and a MessageDispatcher that calls
 * handle for each incoming message and the membership callbacks on view changes. doDeliver casts
 * outgoing envelopes through that dispatcher, and handle drops this channel's own messages before
 * passing the rest to receive. channel and dispatcher exist only after doStart, so getView,
 * doDeliver and doStop need it to have run first.
 */
package DE.gardetro.util.messaging.carriers;

import DE.gardetro.util.messaging.Carrier;
import DE.gardetro.util.messaging.Envelope;
import DE.gardetro.util.messaging.Log;

import java.util.Iterator;

import org.jgroups.Address;
import org.jgroups.Channel;
import org.jgroups.ChannelException;
import org.jgroups.JChannel;
import org.jgroups.MembershipListener;
import org.jgroups.Message;
import org.jgroups.View;
import org.jgroups.blocks.MessageDispatcher;
import org.jgroups.blocks.RequestHandler;

/**
 * The JavaGroupsCarrier provides messaging functionality by using the Java Groups API to implement a kind of P2P
 * communication.
 */

public class JavaGroupsCarrier extends Carrier implements RequestHandler, MembershipListener {

  /**
   * Set in doStart; it stays null if the JChannel constructor throws, which is why the cleanup in
   * doStart checks it.
   */
  private Channel channel;
  private MessageDispatcher dispatcher;
  /**
   * The group joined in doStart; it defaults to Messaging and also labels every log line through
   * toString.
   */
  private final String groupName;
  /**
   * System property key; doStart sets it only when unset, so a value given beforehand wins.
   */
  private static final String MAGIC_NUMBER_FILE = "org.jgroups.conf.magicNumberFile";

  public JavaGroupsCarrier() {
    this("Messaging");
  }

  public JavaGroupsCarrier(final String groupName) {
    this.groupName = groupName;
  }

  public Object handle(Message message) {
    // don't deliver messages that come from this carrier (sender, loopback)
    if (message.getSrc().equals(channel.getLocalAddress())) return null;
    try {
      // A payload that is not an Envelope throws ClassCastException here and is only logged, so
      // one bad message does not stop the dispatcher.
      final Envelope env = (Envelope) message.getObject();
      if (env != null) super.receive(env);
    } catch (Exception e) {
      Log.logger().error(toString(), e);
    }
    return null;
  }

  public View getView() {
    return channel.getView();
  }

  protected void doStop() {
    Log.logger().info(toString() + " disconnecting & closing...");
    channel.close();
    Log.logger().info(toString() + " disconnected & closed.");
  }

  protected boolean doStart() throws Exception {
    try {
      Log.logger().info(toString() + " connecting to group " + groupName + "...");
      // JGroups' own magic number map names an array class that Java 17 cannot load by name
      if (System.getProperty(MAGIC_NUMBER_FILE) == null) System.setProperty(MAGIC_NUMBER_FILE, "DE/gardetro/util/messaging/carriers/JavaGroupsMagicMap.xml");
      channel = new JChannel(getClass().getResource("JavaGroupsConfig.xml"));
      // This carrier is the request handler; the membership listener is set on the next line,
      // before connect, so the first view is logged too.
      dispatcher = new MessageDispatcher(channel, null, null, this);
      dispatcher.setMembershipListener(this);
      channel.connect(groupName);
      Log.logger().info(toString() + " connected and bound to local address " + channel.getLocalAddress());
      return true;
    } catch (ChannelException ex) {
      // TODO: log failed connection attempt
      ex.printStackTrace();
      if (channel != null) channel.close();
      return false;
    }
  }

  protected void doDeliver(Envelope e) {
    Message m = new Message(null, null, e);
    // request mode depends on the envelope's delivery mode
    int request = e.getDeliveryMode() == 0 ? 2 : 6;
    // Null destinations send to the whole group; the last argument is the reply timeout in
    // milliseconds.
    dispatcher.castMessage(null, m, request, 15000);
  }

  public void viewAccepted(View view) {
    StringBuffer info = new StringBuffer();
    info.append(toString());
    info.append(" has a new view:{");
    for (Iterator iterator = view.getMembers().iterator(); iterator.hasNext();) {
      Address member = (Address) iterator.next();
      info.append(member.toString());
      if (iterator.hasNext()) info.append(";");
    }
    info.append("}");
    Log.logger().info(info.toString());
  }

  public void suspect(Address address) {
    StringBuffer info = new StringBuffer();
    info.append(toString());
    info.append(" has a suspect member:");
    info.append(address.toString());
    Log.logger().info(info.toString());
  }

  public void block() {
  }

  public String toString() {
    return "Java Groups Carrier [" + groupName + "]";
  }

  /**RCS KEYWORD: ignore*/
  public final static String RCS_REVISION = "$Revision: 400683 $";

}
