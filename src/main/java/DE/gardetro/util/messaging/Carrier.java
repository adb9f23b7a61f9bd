/*
 * Base class for a transport that links the local dispatcher with a remote side. The Dispatcher
 * calls init, then start, which runs the subclass's doStart and sets the running flag from its
 * result; only a running carrier forwards received envelopes to the dispatcher or passes outgoing
 * ones to doDeliver. Envelopes on the system topic are not dispatched but handled here to switch
 * the remote notifier and change the remote side's topic filters. stop runs doStop, clears the
 * flag and tells the dispatcher to drop the carrier.
 */
package DE.gardetro.util.messaging;

public abstract class Carrier {

    private Dispatcher dispatcher;
    /**
     * Volatile because deliver and isRunning read it without the lock that start and stop hold.
     */
    private volatile boolean running = false;
    private RemoteContext remoteContext;
    private RemoteNotifier remoteNotifier;
    /**
     * Optional filter for outgoing envelopes; null lets everything through, and envelopes on the
     * system topic skip it.
     */
    private MessageFilter filter = null;

    public static final String RCS_REVISION = "$Revision: 260272 $";

    public final MessagebrokerContext getContext() {
        return dispatcher.getContext();
    }

    public final RemoteContext getRemoteContext() {
        return remoteContext;
    }

    public final RemoteNotifier getRemoteNotifier() {
        return remoteNotifier;
    }

    public final boolean isRunning() { return running; }


    public final MessageFilter getMessageFilter() { return filter; }

    public final void setMessageFilter(MessageFilter filter) { this.filter = filter; }

    protected abstract void doStop();

    protected abstract boolean doStart() throws Exception;

    protected abstract void doDeliver(Envelope e);

    protected void carrierStarted() {}

    /**
     * Called by subclasses for each incoming envelope. The running check and the system-topic test
     * run under this carrier's lock so they cannot interleave with start or stop.
     */
    protected final void receive(Envelope env) {
        synchronized (this) {
            if (!running) return;
            Log.logger().debug(env + " received by " + toString());

            if (getContext().getSystemTopicFilter().accept(env.getTopic())) {
                // System messages end here and never reach the dispatcher or local recipients.
                systemMessageReceived((SystemMessage) env.getMessage());
                return;
            }
        }
        // waits for the delivery of a sync envelope without holding this carrier's lock
        dispatcher.receive(this, env);
    }

    protected void carrierCrashed() {
        Log.logger().debug(toString() + " crashed.");
        dispatcher.remove(this);
    }

    protected final Dispatcher getDispatcher() { return dispatcher; }
    

    protected void sendSystemMessage(int type) {
        sendSystemMessage(type, null);    
    }

    protected void sendSystemMessage(int type, java.io.Serializable details) {
        sendSystemMessage(type, details, Envelope.DELIVERY_MODE_ASYNCHRON);    
    }

    /**
     * Goes straight through this carrier's deliver rather than the dispatcher, with highest
     * priority and a 15000 ms time to live.
     */
    protected void sendSystemMessage(int type, java.io.Serializable details, byte deliveryMode) {
        Envelope e = new Envelope(new SystemMessage(type, details),
                              getContext().getSystemSession(),
                              Envelope.PRIORITY_HIGHEST,
                              deliveryMode,
                              15000,
                              false);
        deliver(e);
    }

    protected void systemMessageReceived(SystemMessage systemMsg) {
        // Types 1 and 2 switch the remote notifier on and off, 3 and 4 add or remove one topic
        // filter for this carrier, and 5 adds an array of them; other types are ignored.
        switch (systemMsg.getType()) {
            case 1:
                getRemoteNotifier().setEnabled(true);
                break;
            case 2:
                getRemoteNotifier().setEnabled(false);
                break;
            case 3:
                getRemoteContext().getTopicFilterSet().add((TopicFilter) systemMsg.getDetails(), this);
                break;
            case 4:
                getRemoteContext().getTopicFilterSet().remove((TopicFilter) systemMsg.getDetails(), this);
                break;
            case 5:
                getRemoteContext().getTopicFilterSet().add((TopicFilter[]) systemMsg.getDetails(), this);
                break;
        }
    }



    /**
     * Must run before start, because getContext, receive and deliver all use the dispatcher set
     * here.
     */
    final void init(Dispatcher aDispatcher) {
        dispatcher = aDispatcher;
        remoteNotifier = new RemoteNotifier(this);
        remoteContext = new RemoteContext();
    }

    /**
     * A carrier that is not running drops the envelope without touching its state.
     */
    final void deliver(Envelope e) {
        if (!running) return;

        if (filter != null && !e.getTopic().equals(getContext().getSystemTopic())) {
            boolean doDeliver = filter.accept(e);
            if (!doDeliver) {
                if (Log.logger().isDebugEnabled()) 
                    Log.logger().debug(e + " was filtered by " + toString());  
                return; 
            }
        }

        if (Log.logger().isDebugEnabled()) Log.logger().debug(e + " delivering with " + toString());

        // not under this carrier's lock: a sync delivery waits here for the remote commit, which
        // this carrier's receiving side must be free to read
        doDeliver(e);
    }


    /**
     * Returns false both when already running and when doStart returns false or throws; an
     * exception is logged and counted as not started.
     */
    final synchronized boolean start() {
        if (running) {
            Log.logger().error("Cannot start carrier " + this + " because it's already running");
            return false;
        }

        Log.logger().debug(this + " starting...");
        boolean started = false;
        try {
            started = doStart();
        } catch (Exception e) {
            Log.logger().error("Could start carrier " + this + " due to an exception", e);
            e.printStackTrace(); 
        }
        if (started) {
            Log.logger().debug(this + " started.");
        } else {
            Log.logger().error(this + " NOT started.");
        }
        running = started;
        return started;
    }

    /**
     * Errors from doStop are logged and swallowed, so the flag is cleared and the dispatcher is
     * told of the stop in every case.
     */
    final synchronized void stop() {
        if (!running) {
            Log.logger().warn("Cannot stop carrier " + this + " because it's not running");
            return;
        }

        Log.logger().debug(this + " stopping...");
        try { doStop(); } catch (Throwable ex) { Log.logger().error("Error while stopping carrier " + this, ex); }
        running = false;
        Log.logger().info(this + " stopped!");
        dispatcher.carrierStopped(this);
    }

    
}
