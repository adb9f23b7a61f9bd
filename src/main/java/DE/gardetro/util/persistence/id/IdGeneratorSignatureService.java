/*
 * Keeps one numbered signature slot reserved in a shared table for the process-wide IdGenerator
 * and hands that signature to the generator. onStart builds a single daemon scheduler, clears
 * stale rows, claims a slot, schedules a periodic refresher, registers a JMX bean and only then
 * marks the service started. The refresher pushes the slot's validUntil forward, or claims a new
 * slot if the extension fails. onStop reverses this and deletes the held row. Every table access
 * opens its own DAO and closes it in a finally block, and managedSignatureLock keeps refreshing
 * and releasing from overlapping.
 */
package DE.gardetro.util.persistence.id;

import DE.gardetro.util.DegServerLifecycle;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/*
 * Serverseitig kann m.H. dieses Dienstes eine IdGeneratorSignatur fuer den IdGenerator verwaltet werden.
 */
public class IdGeneratorSignatureService implements DegServerLifecycle, IdGeneratorSignatureServiceMBean {

	/**
	 * Erzeuge einen neuen Signatur-Dienst.
	 */
	public IdGeneratorSignatureService() {
		super();
		managedSignatureLock = new ReentrantLock();
		// Values are milliseconds, since they are added to the DAO's time and drive the scheduler;
		// the default of 360000 gives a refresh every 180000 ms.
		validityPeriod = new AtomicLong(DEFAULT_VALIDITY_PERIOD);
	}

	/* Fuer IdGeneratorSignatureServiceMBean */

	public long getValidityPeriod() {
		return validityPeriod.get();
	}

	public void setValidityPeriod(long validityPeriod) {
		// Zero or negative values are ignored. While running, a new value is applied at once to
		// the held row and the refresher is rescheduled.
		if (validityPeriod > 0) {
			this.validityPeriod.set(validityPeriod);
			if (isServiceRunning()){
			  restartManagedSignatureRefresher();
			}
		}
	}

	public String getDaoName() {
		return daoName;
	}

	public void setDaoName(String daoName) {
		// Validation comes first, so a rejected name keeps the old one. The new name takes effect
		// with the next DAO opened, because each DAO reads the field.
		validateDaoName(daoName);
		this.daoName = daoName;
	}

	public void setFailOnSignatureUnavailability(boolean fail) {
		// Read only in onStart, so a change takes effect at the next start.
		failOnSignatureUnavailability = fail;
	}

	/* Fuer IdGeneratorSignatureService */

	public IdGeneratorSignature getSignature() {
		return managedSignature.get();
	}

	public IdGeneratorSignature getUsedSignature() {
		// Read from the generator singleton rather than the managed field, which
		// assignManagedSignature keeps in step with it.
		return IdGenerator.getInstance().getSignature();
	}

	
	/* Fuer IdGeneratorSignatureServiceMBean */

	public String getSignatureAsText() {
		IdGeneratorSignature signature = getSignature();
		if (signature == null) {
			return null;
		}
		return "" + signature;
	}

	public String getUsedSignatureAsText() {
		IdGeneratorSignature usedSignature = getUsedSignature();
		if (usedSignature == null) {
			return null;
		}
		return "" + usedSignature;
	}

	/**
	 * {@inheritDoc}
	 */
	public String listAllSignatures() {
		IdGeneratorSignatureDAO dao = getIdGeneratorSignatureDAO();
		try {
			// Sorts by expiry, then by id, so the earliest-expiring slot comes first; entries
			// equal on both count as duplicates in the TreeSet, and only one is kept.
			Comparator<IdGeneratorSignature> signatureComparator = new Comparator<IdGeneratorSignature>() {
				public int compare(IdGeneratorSignature o1, IdGeneratorSignature o2) {
					int result = Long.compare(o1.getValidUntil(), o2.getValidUntil());
					return result != 0 ? result : Integer.compare(o1.getId(), o2.getId());
				}
			};
			TreeSet<IdGeneratorSignature> sortedSignatures = new TreeSet<IdGeneratorSignature>(signatureComparator);
			sortedSignatures.addAll(dao.findAllSignatures());
			return format(dao, sortedSignatures);
		} finally {
			if (dao != null) {
				dao.close();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void onStart() {
		// The scheduler must exist before startManagedSignatureRefresher, which schedules nothing
		// without it; stale rows are removed first so their slots can be claimed.
		created();
		removeUnusedSignatures();
		IdGeneratorSignature signature = getNewIdGeneratorSignature();
		if (signature == null){
			if (failOnSignatureUnavailability) {
				throw new RuntimeException("Es konnte keine Signatur für den ID-Generator ermittelt werden, da alle verfügabren Werte bereits vergeben sind!");
			}
			log.warn("Es konnte keine Signatur für den ID-Generator ermittelt werden! Es wird deshalb die Defaulteinstellung des Generators verwendet!");
		}
		// A null signature is still assigned, so the generator runs without a managed signature.
		assignManagedSignature(signature);
		startManagedSignatureRefresher();
		registerMBean();
		// Set last; the refresher's retry loop stops as soon as this flag is false.
		started.set(true);
	}

	/**
	 * {@inheritDoc}
	 */
	public void onStop() {
		unregisterMBean();
		// Clearing the flag before cancelling ends any retry loop; taking the lock then waits for
		// an in-flight refresh before the held row is released and deleted.
		started.set(false);
		stopManagedSignatureRefresher();
		managedSignatureLock.lock();
		try {
			IdGeneratorSignature signature = assignManagedSignature(null);
			if (signature != null) {
  			removeIdGeneratorSignature(signature);
			}
		} finally {
			managedSignatureLock.unlock();
		}
		destroyed();
	}

	private void registerMBean() {
		// Only the first MBean server found is used; if none exists, the bean is not registered,
		// and registration failures are logged, not thrown.
		List<MBeanServer> mbeanServers = MBeanServerFactory.findMBeanServer(null);
		if (mbeanServers != null && !mbeanServers.isEmpty()) {
			try {
				mbeanServers.get(0).registerMBean(this, new ObjectName(MBEAN_NAME));
				if (log.isDebugEnabled()) {
					log.debug("MBean " + MBEAN_NAME + " registered!!");
				}
			} catch (Exception ignore) {
				log.warn("registering MBean failed due to " + ignore, ignore);
			}
		}
	}

	private void unregisterMBean() {
		List<MBeanServer> mbeanServers = MBeanServerFactory.findMBeanServer(null);
		if (mbeanServers != null && !mbeanServers.isEmpty()) {
			try {
				if (log.isDebugEnabled()) {
					log.debug("unregistering MBean " + MBEAN_NAME + "...");
				}
				mbeanServers.get(0).unregisterMBean(new ObjectName(MBEAN_NAME));
			} catch (Exception ignore) {
				log.warn("unregistering MBean failed due to " + ignore, ignore);
			}
		}
	}

	private void created(){
	  ThreadFactory schedulerThreadFactory = new ThreadFactory() {
      public Thread newThread(Runnable r) {
        Thread worker = new Thread(r, "IdGenerator-Signature-Refresher");
        // A daemon thread does not keep the JVM alive, and one thread means refresh runs never
        // overlap.
        worker.setDaemon(true);
        return worker;
      }
    };
    scheduler = Executors.newSingleThreadScheduledExecutor(schedulerThreadFactory);
	}
	
	private void destroyed(){
	  if (scheduler != null){
	    scheduler.shutdownNow();
	    scheduler = null;
	  }
	}
	
	private IdGeneratorSignature getNewIdGeneratorSignature() {
		IdGeneratorSignatureDAO dao = getIdGeneratorSignatureDAO();
		try {
			return getNewIdGeneratorSignature(dao);
		} finally {
			if (dao != null) {
				dao.close();
			}
		}
	}

	private void removeIdGeneratorSignature(IdGeneratorSignature signature) {
		IdGeneratorSignatureDAO dao = getIdGeneratorSignatureDAO();
		try {
			if (!dao.deleteSignature(signature)) {
				log.warn("deleting id generator signature " + signature + " failed!");
			}
		} finally {
			if (dao != null) {
				dao.close();
			}
		}
	}

  private IdGeneratorSignature getNewIdGeneratorSignature(IdGeneratorSignatureDAO dao) {
		// The default slot is tried first; the remaining slots are scanned only if it is held by
		// someone else.
		IdGeneratorSignature signature = getDefaultIdGeneratorSignature(dao);
		if (signature != null) {
			return signature;
		}
		return getUnusedIdGeneratorSignature(dao);
	}

	private IdGeneratorSignature getDefaultIdGeneratorSignature(IdGeneratorSignatureDAO dao) {
		return tryLockSignature(dao, DEFAULT_SERVER_NO);
	}

	private IdGeneratorSignature getUnusedIdGeneratorSignature(IdGeneratorSignatureDAO dao) {
	  while (true) {
  	  // Used rows are re-read on each pass because other servers may take candidates between
  	  // passes; the loop ends only on a claimed slot or when all 1024 slots are used.
  	  Collection<IdGeneratorSignature> usedSignatures = dao.findUsedSignatures();
  		if (MAX_SIGNATURE_SLOT_COUNT == usedSignatures.size()) {
  			return null;
  		}
  		IdGeneratorSignature unusedSignature = null;
  		SortedSet<Integer> signatureCandidateIds = getSignatureCandidateIds(usedSignatures);
  		for (int signatureCandidateId : signatureCandidateIds) {
  			unusedSignature = tryLockSignature(dao, signatureCandidateId);
  			if (unusedSignature != null) {
  				return unusedSignature;
  			}
  		}
	  }
  }

	/**
	 * A missing row is inserted with this owner, and an existing row is taken over only if it is
	 * unused at the DAO's time. A failed insert or update, or a row still in use, yields null.
	 */
	private IdGeneratorSignature tryLockSignature(IdGeneratorSignatureDAO dao, int signatureId) {
		IdGeneratorSignature signatureCandidate = dao.findSignatureById(signatureId);
		if (signatureCandidate == null) {
			signatureCandidate = createNewSignature(dao, signatureId);
			if (dao.insertSignature(signatureCandidate)) {
				return signatureCandidate;
			}
		} else if (signatureCandidate.isUnused(dao.getCurrentTime())) {
			signatureCandidate = prepareForUpdate(dao, signatureCandidate);
			if (dao.updateSignature(signatureCandidate)) {
				return signatureCandidate;
			}
		}
		return null;
	}

	private void refreshManagedSignature() throws InterruptedException {
		// Interruptible, so cancel(true) or a stop can abort a refresh that is waiting for the
		// lock.
		managedSignatureLock.lockInterruptibly();
		IdGeneratorSignature signature = null;
		int retryCount = 0;
		try {
			// With MAX_RETRY_COUNT 1 there are at most two attempts: the first raises retryCount
			// to 1 and waits 30000 ms on failure, and the second raises it to 2 and skips the
			// wait.
			while (signature == null && retryCount++ <= MAX_RETRY_COUNT && isServiceRunning()) {
				signature = refreshAndGetManagedSignature();
				if (signature == null && retryCount <= MAX_RETRY_COUNT) {
					synchronized (this) {
						// wait releases this object's monitor, so the synchronized start and stop
						// methods are not blocked; an interrupt ends the loop with
						// InterruptedException, and the lock is still released.
						wait(REFRESH_RETRY_TIMEOUT);
					}
				}
			}
		} finally {
			managedSignatureLock.unlock();
		}
	}

	private IdGeneratorSignature refreshAndGetManagedSignature() {
		IdGeneratorSignature signature = managedSignature.get();
		if (signature == null) {
			signature = getNewIdGeneratorSignature();
		} else {
			// If extending the held row fails, a fresh slot is claimed; the result, even null,
			// replaces the managed signature.
			signature = refreshSignature(signature);
			if (signature == null) {
				signature = getNewIdGeneratorSignature();
			}
		}
		assignManagedSignature(signature);
		return signature;
	}

	private IdGeneratorSignature refreshSignature(IdGeneratorSignature signature) {
		IdGeneratorSignatureDAO dao = getIdGeneratorSignatureDAO();
		try {
			// validUntil is changed on the held object before the DAO call, so it changes even if
			// the refresh fails.
			signature.setValidUntil(getNextValidUntil(dao));
			if (dao.refreshSignature(signature)) {
				return signature;
			}
			return null;
		} finally {
			if (dao != null) {
				dao.close();
			}
		}
	}

	private void removeUnusedSignatures() {
		IdGeneratorSignatureDAO dao = getIdGeneratorSignatureDAO();
		try {
			dao.deleteInvalidSignatures();
		} catch (Exception ignore) {
		  // Logged only at debug level, so startup goes on with whatever rows remain.
		  log.debug("deleting all unused signatures failed due to " + ignore, ignore);
		} finally {
			if (dao != null) {
				dao.close();
			}
		}
	}

	private SortedSet<Integer> getSignatureCandidateIds(Collection<IdGeneratorSignature> usedSignatures) {
		ArrayList<Integer> allSignatureIds = new ArrayList<Integer>();
		for (int i = 0; i < MAX_SIGNATURE_SLOT_COUNT; i++) {
			allSignatureIds.add(Integer.valueOf(i));
		}
		for (IdGeneratorSignature usedSignature : usedSignatures) {
			// Boxing selects remove(Object), so the id is removed by value rather than by index.
			allSignatureIds.remove(new Integer(usedSignature.getId()));
		}
		
		TreeSet <Integer> sortedSignatureCandidateIds = new TreeSet<Integer>(allSignatureIds);
		// Highest free ids come first: with used ids 3 and 1023, the first candidate is 1022.
		return sortedSignatureCandidateIds.descendingSet();
	}

	private long getNextValidUntil(IdGeneratorSignatureDAO dao) {
		// For example, a DAO time t gives t + 360000 with the default period.
		return dao.getCurrentTime() + getValidityPeriod();
	}

	private IdGeneratorSignature prepareForUpdate(IdGeneratorSignatureDAO dao, IdGeneratorSignature signature) {
		// Overwrites the previous owner, taking the slot over for this process.
		signature.setOwner(DEFAULT_OWNER_ID);
		signature.setValidUntil(getNextValidUntil(dao));
		return signature;
	}

	private IdGeneratorSignature createNewSignature(IdGeneratorSignatureDAO dao, int id) {
		IdGeneratorSignature signature = dao.createNewSignature(id);
		signature.setOwner(DEFAULT_OWNER_ID);
		signature.setValidUntil(getNextValidUntil(dao));
		return signature;
	}
	
	private boolean isServiceRunning(){
	  return started.get();
	}
	
	private synchronized void startManagedSignatureRefresher(){
	  // No scheduler exists before onStart or after onStop, so nothing is scheduled then; any
	  // existing task is cancelled to avoid a second schedule.
	  if (scheduler == null){
	    return;
	  }else {
	    stopManagedSignatureRefresher();
	  }
	  
	  Runnable refresherTask = new Runnable (){
	    public void run() {
	      // Exceptions are caught here because an exception escaping scheduleWithFixedDelay's task
	      // would suppress every later run.
	      try {
	        refreshManagedSignature();
	      } catch (InterruptedException iex) {
	        log.debug("refreshing signature of id generator interrupted, quit it!");
	      } catch (Exception ex){
	        log.warn("error refreshing signature of id generator due to " + ex, ex);
	      }
      }
	  };
		// Refreshing at half the validity period extends the row well before it expires. Fixed
		// delay counts from the end of a run, so a 30000 ms retry wait shifts later runs.
		long delay = getValidityPeriod() / 2;
		scheduledSignatureRefresherTask = scheduler.scheduleWithFixedDelay(refresherTask, delay, delay, TimeUnit.MILLISECONDS);
	}

	private synchronized void stopManagedSignatureRefresher(){
	  if (scheduledSignatureRefresherTask != null){
	    // Interrupting a running refresh surfaces as the InterruptedException handled in the task.
	    scheduledSignatureRefresherTask.cancel(true);
	    scheduledSignatureRefresherTask = null;
	  }
	}
	
	private void restartManagedSignatureRefresher(){
	  stopManagedSignatureRefresher();
	  try {
	    // Runs synchronously on the caller's thread; the finally block reschedules even after an
	    // interruption, whose flag is restored.
	    refreshManagedSignature();
	  } catch (InterruptedException iex){
	    log.info("managed signature restart interrupted!");
	    Thread.currentThread().interrupt();
	    return; //--> finally
	  } finally{
	    startManagedSignatureRefresher();
	  }
  }
	
	private IdGeneratorSignature assignManagedSignature(IdGeneratorSignature signature) {
		// The generator is updated before the field is swapped; the previous value is returned so
		// onStop can delete its row.
		IdGenerator.getInstance().setSignature(signature);
		log.info("ID-Generator Signature: " + IdGenerator.getInstance().getSignature());
		return managedSignature.getAndSet(signature);
	}

	IdGeneratorSignatureDAO getIdGeneratorSignatureDAO() {
		// Each call opens a new JDBC DAO that the caller must close.
		IdGeneratorSignatureDAO dao = new IdGeneratorSignatureJdbcDAO(daoName);
		dao.open();
		return dao;
	}

  private void validateDaoName(String daoName) {
    IdGeneratorSignatureJdbcDAO.validateKomplexName(daoName);
  }

	private static String format(IdGeneratorSignatureDAO dao, Collection<IdGeneratorSignature> signatures) {
		StringBuilder sb = new StringBuilder();
		sb.append("Signatur ");
		sb.append(", Eigentuemer ");
		sb.append(", gueltig bis ");
		sb.append(", version ");
		sb.append(", verfuegbar ");
		for (IdGeneratorSignature signature : signatures) {
			// Each entry is appended as a bracketed list with no separator between entries; the
			// availability flag queries the DAO's time for every signature.
			sb.append(Arrays.asList(String.valueOf(signature.getId()), signature.getOwner(), new Date(signature.getValidUntil()).toString() + " (" + signature.getValidUntil() + ")",
					String.valueOf(signature.getVersion()), String.valueOf(signature.isUnused(dao.getCurrentTime()))));
		}
		return sb.toString();
	}

	private final Logger log = Logger.getLogger(getClass());

	/**
	 * Written by onStart and onStop and read by the refresh loop on the scheduler thread, hence
	 * atomic.
	 */
	private final AtomicBoolean started = new AtomicBoolean(false);
	
	private volatile boolean failOnSignatureUnavailability = false;
	
	private final AtomicLong validityPeriod;

	private volatile String daoName = DEFAULT_DAO_NAME;

	private volatile ScheduledExecutorService scheduler;
	private volatile Future<?> scheduledSignatureRefresherTask;
	private final Lock managedSignatureLock;
	private final AtomicReference<IdGeneratorSignature> managedSignature = new AtomicReference<IdGeneratorSignature>();

	private static final String MBEAN_NAME = "deg:type=Server,name=Signature"; //Fachname: Server; Funktionsname: Signature

	private static final String DEFAULT_DAO_NAME = "Nuve";

	private static final int DEFAULT_SERVER_NO;

	private static final String DEFAULT_OWNER_ID;

	private static final long REFRESH_RETRY_TIMEOUT = 30000;
	private static final int MAX_RETRY_COUNT = 1;

	private static final long DEFAULT_VALIDITY_PERIOD = 360000;
	private static final int MAX_SIGNATURE_SLOT_COUNT = 1024;
	
	public static final String RCS_REVISION = "$Revision: 428299 $";
	
	static {
		try {
			// The random UUID makes owners differ between processes on the same host; an
			// unresolvable host aborts class initialization.
			DEFAULT_OWNER_ID = InetAddress.getLocalHost().getHostAddress() + " (" + UUID.randomUUID()+ ")";
			Logger.getLogger(IdGeneratorSignatureService.class).info("Signature: Owner = " + DEFAULT_OWNER_ID);
		} catch (UnknownHostException uhe) {
			throw new IllegalArgumentException("IP-Adresse nicht bestimmbar!");
		}
		// The id of IdGenerator's default signature, tried first when claiming a slot.
		DEFAULT_SERVER_NO = IdGeneratorSignature.DEFAULT.getId();
	}

}
