/*
 * Central router between the local recipients of a Messagebroker and its carriers. Envelopes from
 * senders and from carriers go into one EnvelopeBuffer; a single dispatcher thread takes them out
 * and hands each to the broker's recipients and, unless local, to every carrier except the one it
 * came from. Jobs go to a worker pool, and the thread waits for them before marking the envelope
 * delivered, which wakes synchronous senders blocked on it. The broker is held weakly, and once it
 * is gone the dispatcher disposes itself.
 */
package DE.gardetro.util.messaging;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Dispatcher {

    /**
     * Every read and change of this list synchronizes on the list itself.
     */
    private List<Carrier> carriers = new ArrayList<>(5);
    
    public static final String RCS_REVISION = "$Revision: 307745 $";

    private final MessagebrokerContext brokerContext;
    private final EnvelopeBuffer buffer;
    private final Thread dispatcherThread;
    private final WeakReference<Messagebroker> refBroker;
    private boolean localLoopback = true;
    private final JobProcessor workerPool;

    /**
     * The thread is started last, after the buffer and worker pool it uses exist.
     */
    Dispatcher(Messagebroker broker, int workerThreads) {
        refBroker = new WeakReference<Messagebroker>(broker);
        brokerContext = broker.getContext();
        buffer = new EnvelopeBuffer("Buffer");
        dispatcherThread = createDispatcherThread();
        workerPool = new JobProcessor(workerThreads);
        dispatcherThread.start();
    }

    /**
     * A carrier that fails to start is logged and never added to the list.
     */
    public void add(Carrier carrier) {
        carrier.init(this);
        if (carrier.start()) {
            synchronized (carriers) {
                carriers.add(carrier);
            }
            carrier.carrierStarted();
        } else {
            Log.logger().error("Couldn't start " + carrier);
        }
    }

    public void remove(Carrier carrier) {
        synchronized (carriers) {
            carriers.remove(carrier);
        }
        carrier.stop();
    }

    
    public List<Carrier> listCarriers() {
        synchronized (carriers) { 
            return Collections.unmodifiableList(new ArrayList<Carrier>(carriers)); 
        }
    }

    public boolean isAlive() { return dispatcherThread.isAlive(); } 

    public final MessagebrokerContext getContext() { return brokerContext; }

    /**
     * Tagging the envelope with its carrier keeps it from being sent back to that carrier and lets
     * it reach local recipients even with loopback off. A sync envelope blocks the carrier's
     * thread until dispatched; a closed buffer marks it impossible instead of queuing it.
     */
    public void receive(Carrier carrier, Envelope e) {
        e.carrier = carrier;
        if (!buffer.isClosed()) {
            buffer.put(e, false);
            if (e.getDeliveryMode() == Envelope.DELIVERY_MODE_SYNCHRON) {
                e.waitForDelivery();
            }
        } else {
            e.setState(Envelope.STATE_DELIVERY_IMPOSSIBLE);
        }
    }

    void carrierStopped(Carrier carrier) {
        synchronized (carriers) {
            carriers.remove(carrier);
        } 
    }

    void setLocalLoopback(boolean loopback) {
        localLoopback = loopback;    
    }

    boolean isLocalLoopback() {
        return localLoopback;
    }

    /**
     * Closes the buffer first so nothing new is queued, then stops each carrier from a copy of the
     * list, because each stop calls back into carrierStopped and changes the list.
     */
    void dispose() {
        buffer.close();
        synchronized (carriers) {
            for (Carrier c : listCarriers()) {
                Carrier carrier = c;
                carrier.stop();
            }
            carriers = new ArrayList<Carrier>(0);
        }

        workerPool.stop();
    }

    /**
     * Rejects an envelope already sent. On the dispatcher or a worker thread, a non-async send is
     * dispatched inline without worker threads, since queuing it and waiting would block the
     * thread that has to empty the buffer.
     */
    boolean send(Envelope envelope, boolean cancelPrevious) {
        if (envelope.getState() != Envelope.STATE_UNDELIVERED) {
            Log.logger().error(envelope.toString() + " was already sent");
            return false;
        }

        Thread currentThread = Thread.currentThread();
        boolean loopback =  (currentThread == dispatcherThread) || (currentThread instanceof JobProcessor.WorkerThread);

        if (loopback && (envelope.getDeliveryMode() != Envelope.DELIVERY_MODE_ASYNCHRON)) {
            Log.logger().warn("You should only send asynchron messages in a recipient.");
            dispatch(envelope, false);
            return (envelope.getState() == Envelope.STATE_DELIVERED);        
        }
       
        boolean r = buffer.put(envelope, cancelPrevious);
        if (!r) return false;
        
        // Example: a sync envelope whose time to live runs out during dispatch ends in STATE_DEAD,
        // so this returns false.
        if (envelope.getDeliveryMode() == Envelope.DELIVERY_MODE_SYNCHRON) {
            envelope.waitForDelivery();    
            return (envelope.getState() == Envelope.STATE_DELIVERED);
        }
       
        return true;
    }


    private Messagebroker getBroker() { return refBroker.get(); }

    /**
     * Stops at the first carrier reached after the deadline and marks the envelope dead; carriers
     * earlier in the list may already have it. The remaining time to live is passed to the worker
     * pool with each job.
     */
    private void dispatchToCarriers(final Envelope envelope, boolean useWorkerThreads) {
        synchronized (carriers) {

            if (carriers.isEmpty()) return;
            
            Iterator<Carrier> it = carriers.iterator();
            while (it.hasNext()) {
                final Carrier c = it.next();
                if (envelope.carrier == c) continue; 

                if (!envelope.checkTimeToLive()) {
                    return;   
                }
                
                if (useWorkerThreads) {
                    try {
                        workerPool.execute(new Runnable() { 
                            public void run() {
                                c.deliver(envelope);
                            }
                        }, envelope.getTimeToLive());
                    } catch (InterruptedException e) {
                        Log.logger().debug("dispatching of envelope " + envelope + " on carrier " + c + "interrupted");
                    }    
                } else {
                    c.deliver(envelope);    
                }
            } 
        }
    }

    private void dispatch(final Envelope envelope, boolean useWorkerThreads) {
        final Messagebroker mb = getBroker();
        if (mb != null) {
            long time = System.currentTimeMillis();

            // Local recipients get envelopes that came from a carrier, and locally sent ones only
            // when loopback is on and the broker has recipients.
            if (envelope.wasReceivedByCarrier() || (localLoopback && mb.hasRecipients())) {
                if (useWorkerThreads) {
                    workerPool.execute(new Runnable() { 
                        public void run() {
                            mb.deliverToRecipients(envelope);
                        }
                    });
                } else {
                    mb.deliverToRecipients(envelope);    
                }
            }

            if (!envelope.isLocal()) {
                dispatchToCarriers(envelope, useWorkerThreads);
            }

            // Waiting here keeps the state from being set to delivered before the worker jobs have
            // run, and holds back the next buffered envelope.
            if (useWorkerThreads) {
                workerPool.waitForJobs();    
            }

            if (envelope.getState() != Envelope.STATE_DEAD)
                envelope.setState(Envelope.STATE_DELIVERED);
            time = System.currentTimeMillis() - time;
            if (Log.logger().isDebugEnabled())
                Log.logger().debug(envelope + " dispatched in " + time + " ms.");
        } else {
            // With the broker collected no envelope can reach a recipient, so the dispatcher shuts
            // itself down.
            envelope.setState(Envelope.STATE_DELIVERY_IMPOSSIBLE);
            dispose();
        }
    }

    private Thread createDispatcherThread() {
        return new Thread("Message Dispatcher") { 
            public void run() {
                Envelope e = null;
                // The loop survives any Throwable and marks the envelope impossible if it has no
                // final state; it ends only when get returns null and the buffer is closed or the
                // thread interrupted.
                retry: do {
                    try {
                        e = (Envelope) buffer.get();
                        if (e != null) { 
                            dispatch(e, true);
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        if ((e != null) && (e.getState() != Envelope.STATE_DELIVERED)
                                && (e.getState() != Envelope.STATE_DEAD)
                                && (e.getState() != Envelope.STATE_DELIVERY_IMPOSSIBLE)) {
                            e.setState(Envelope.STATE_DELIVERY_IMPOSSIBLE);
                        }
                    }
                    if ((e != null) || (!buffer.isClosed() && !isInterrupted())) continue retry; 
                    break retry;
                } while (true);
            }
        };
        
    }

}
