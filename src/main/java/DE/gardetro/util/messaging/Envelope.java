/*
 * Wraps one broker message with its topic, priority, delivery mode, deadline and a delivery state.
 * The state starts undelivered and is moved on through setState, which wakes every thread blocked
 * in waitForDelivery; the Dispatcher and the time-to-live check are what move it. Only message,
 * topic, priority, mode, remaining time to live and id are serialized; the receiving side turns
 * the remaining time back into a deadline against its own clock and starts as undelivered.
 */
package DE.gardetro.util.messaging;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.dgc.VMID;

public final class Envelope implements Serializable {
    private byte priority = 2;
    private byte deliveryMode = DELIVERY_MODE_ASYNCHRON;
    private Serializable message;
    private Topic topic;
    private String id;
    /**
     * Session and carrier stay in this process; carrier is set only for envelopes handed in by a
     * carrier.
     */
    transient Session session;
    transient Carrier carrier;
    private transient boolean isLocal = false;
    private transient volatile int state = STATE_UNDELIVERED;
    private transient long deadline = 0;
    
    public static final int STATE_UNDELIVERED = 0;
    public static final int STATE_DELIVERED = 1;
    public static final int STATE_DEAD = 2;
    public static final int STATE_DELIVERY_IMPOSSIBLE = 3;
    public static final int STATE_SKIPPED = 4;

    public static final byte PRIORITY_LOWEST = 0;
    public static final byte PRIORITY_LOWER = 1;
    public static final byte PRIORITY_NORMAL = 2;
    public static final byte PRIORITY_HIGHER = 3;
    public static final byte PRIORITY_HIGHEST = 4;
    
    public static final byte DELIVERY_MODE_ASYNCHRON = 1;
    
    public static final byte DELIVERY_MODE_SYNCHRON = 0;
    
    /**
     * Identifies this virtual machine so ids stay distinct across processes that exchange
     * envelopes.
     */
    private static final String VMID = new VMID().toString();
    
    private static volatile int idCounter = 0;
    
    public static final String RCS_REVISION = "$Revision: 260272 $";
    
    Envelope(java.io.Serializable message, Session session, int priority, byte deliveryMode, long ttl, boolean isLocal) {
        this(message, session, priority, deliveryMode, ttl, isLocal, session.getTopic());
    }

    /**
     * The id is the VM identifier followed by a counter taken under the class lock, so two threads
     * never draw the same number. Example: ttl 15000 gives a deadline 15 seconds after
     * construction.
     */
    Envelope(java.io.Serializable message, Session session, int priority, byte deliveryMode, long ttl, boolean isLocal, Topic topic) {
        this.message = message;
        this.topic = topic;
        this.priority = (byte) priority;
        this.deliveryMode = deliveryMode;
        this.session = session;
        this.deadline = System.currentTimeMillis() + ttl;
        this.isLocal = isLocal;
        int n;
        synchronized (Envelope.class) {
            n = idCounter++;
        }
        this.id = VMID + n;
    }
    
    public Topic getTopic() { return topic; }
    
    public java.io.Serializable getMessage() {
        return message;
    }

    public boolean isLocal() {
        return isLocal;
    }

    /**
     * Returns once the state is anything but undelivered, or early with the interrupt flag
     * restored if the thread is interrupted.
     */
    public void waitForDelivery() {
        synchronized (this) {
            while (state == STATE_UNDELIVERED) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
    
    public byte getDeliveryMode() {
        return deliveryMode;
    }

    public byte getPriority() { 
        return priority;
    }
    
    public String toString() {
        StringBuffer b = new StringBuffer(64);
        b.append( "Envelope {" );
        b.append( topic );
        b.append( " Prio:" ).append( priority ); 
        b.append( " Mode:" );
        switch (deliveryMode) {
        case DELIVERY_MODE_SYNCHRON : b.append( "sync"); break;
        case DELIVERY_MODE_ASYNCHRON: b.append( "async"); break;
        }
        b.append( " TTL:" ).append( getTimeToLive() );
        b.append( " State:" ).append( getState() );
        b.append( " ID:" ).append( getId() );
        b.append( " Message:" ).append( message == null ? "null" : message.toString() );
        b.append( "}" );
        return b.toString();
    }
    
    public String getId() {
        return id;
    }
    
    public int getState() {
        return state;
    }

    /**
     * Negative once the deadline has passed.
     */
    public long getTimeToLive() {
        return deadline - System.currentTimeMillis();
    }
    
    /**
     * Zero remaining time counts as expired and marks the envelope dead.
     */
    public boolean checkTimeToLive() {
        if (getTimeToLive() > 0) {
            return true;
        }
        if (state != STATE_DEAD)
            setState(STATE_DEAD);
        return false;
    }

    public void setDead() {
        setState(STATE_DEAD);   
    }
    
    public boolean wasReceivedByCarrier() {
        return carrier != null;
    }

    /**
     * Setting the current state again does nothing, so waiters are not woken twice and no warning
     * repeats. The field is written under the monitor so notifyAll reaches threads in
     * waitForDelivery.
     */
    void setState(int newState) {
        if (newState == state) return;
        synchronized(this) {
            state = newState;
            notifyAll();
        }
        switch (newState) {
            case STATE_DEAD: Log.logger().warn(toString() + ": TIMEOUT REACHED"); break;
            case STATE_DELIVERY_IMPOSSIBLE: Log.logger().warn(toString() + ": DELIVERY_IMPOSSIBLE"); break;
            case STATE_SKIPPED: Log.logger().debug(toString() + ": SKIPPED"); break;
        }
    }

    /**
     * Writes the remaining time instead of the absolute deadline, which only has meaning against
     * this machine's clock.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(message);
        out.writeObject(topic);
        out.writeByte(priority);
        out.writeByte(deliveryMode);
        out.writeLong(getTimeToLive());
        out.writeUTF(id);
    }

    /**
     * Reads the fields in the order writeObject wrote them; session and carrier stay null and
     * isLocal false afterwards.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        state = STATE_UNDELIVERED;
        message = (java.io.Serializable) in.readObject();
        topic = (Topic) in.readObject();
        priority = in.readByte();
        deliveryMode = in.readByte();
        deadline = System.currentTimeMillis() + in.readLong();
        id = in.readUTF();
    }
    
}
