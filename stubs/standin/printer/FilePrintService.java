/*
 * Stand-in for a printer (a device): a javax.print service that takes the pages a PrinterJob
 * hands it and writes them as PostScript into a file, through the JDK's PostScript stream print
 * service. The folder is the system property "standin.printer.dir" (default java.io.tmpdir); each
 * job gets its own file "standin-printer-<n>.ps".
 */
package standin.printer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import javax.print.CancelablePrintJob;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.AttributeSetUtilities;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.CopiesSupported;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.RequestingUserName;
import javax.print.attribute.standard.Sides;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

public class FilePrintService implements PrintService {

    public static final String NAME = "Stand-in file printer";
    public static final String DIR_PROPERTY = "standin.printer.dir";

    private static final AtomicInteger JOB_COUNT = new AtomicInteger();
    private static final String POSTSCRIPT = "application/postscript";
    private static final DocFlavor[] FLAVORS = {
        DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE };
    private static final Class<?>[] CATEGORIES = {
        Copies.class, Media.class, OrientationRequested.class, PageRanges.class, Sides.class,
        JobName.class, RequestingUserName.class };

    /** The folder the next job writes to. */
    public static File getDirectory() {
        return new File(System.getProperty(DIR_PROPERTY, System.getProperty("java.io.tmpdir")));
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public DocPrintJob createPrintJob() {
        return new FileJob();
    }

    /**
     * Listeners added here are dropped and never notified in this stub; a javax.print service is
     * expected to report changes to its service attributes to them.
     */
    @Override
    public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    @Override
    public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    @Override
    public PrintServiceAttributeSet getAttributes() {
        PrintServiceAttributeSet set = new HashPrintServiceAttributeSet();
        set.add(new PrinterName(NAME, null));
        // The printer always reports ACCEPTING_JOBS here, a fixed value, whereas a print service
        // for a real device reports its current state.
        set.add(PrinterIsAcceptingJobs.ACCEPTING_JOBS);
        return AttributeSetUtilities.unmodifiableView(set);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
        return (T) getAttributes().get(category);
    }

    @Override
    public DocFlavor[] getSupportedDocFlavors() {
        return FLAVORS.clone();
    }

    @Override
    public boolean isDocFlavorSupported(DocFlavor flavor) {
        for (DocFlavor f : FLAVORS) {
            if (f.equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Class<?>[] getSupportedAttributeCategories() {
        return CATEGORIES.clone();
    }

    @Override
    public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
        for (Class<?> c : CATEGORIES) {
            if (c.equals(category)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
        if (category == Copies.class) {
            return new Copies(1);
        } else if (category == Media.class) {
            return MediaSizeName.ISO_A4;
        } else if (category == OrientationRequested.class) {
            return OrientationRequested.PORTRAIT;
        } else if (category == PageRanges.class) {
            return new PageRanges(1, Integer.MAX_VALUE);
        } else if (category == Sides.class) {
            return Sides.ONE_SIDED;
        } else if (category == JobName.class) {
            return new JobName("Java Printing", null);
        } else if (category == RequestingUserName.class) {
            return new RequestingUserName(System.getProperty("user.name", ""), null);
        }
        return null;
    }

    @Override
    public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor,
            AttributeSet attributes) {
        if (category == Copies.class) {
            return new CopiesSupported(1, 999);
        } else if (category == Media.class) {
            return new Media[] { MediaSizeName.ISO_A4, MediaSizeName.NA_LETTER };
        } else if (category == OrientationRequested.class) {
            return new OrientationRequested[] { OrientationRequested.PORTRAIT,
                OrientationRequested.LANDSCAPE, OrientationRequested.REVERSE_LANDSCAPE };
        } else if (category == PageRanges.class) {
            return new PageRanges[] { new PageRanges(1, Integer.MAX_VALUE) };
        } else if (category == Sides.class) {
            return new Sides[] { Sides.ONE_SIDED, Sides.DUPLEX, Sides.TUMBLE };
        } else if (category == JobName.class || category == RequestingUserName.class) {
            return getDefaultAttributeValue(category);
        }
        return null;
    }

    @Override
    public boolean isAttributeValueSupported(Attribute attribute, DocFlavor flavor, AttributeSet attributes) {
        Object supported = getSupportedAttributeValues(attribute.getCategory(), flavor, attributes);
        if (supported instanceof CopiesSupported) {
            return ((CopiesSupported) supported).contains(((Copies) attribute).getValue());
        } else if (supported instanceof Object[]) {
            if (attribute instanceof PageRanges) {
                return true;
            }
            for (Object o : (Object[]) supported) {
                if (o.equals(attribute)) {
                    return true;
                }
            }
            return false;
        }
        return supported != null;
    }

    @Override
    public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
        if (attributes == null) {
            return null;
        }
        AttributeSet unsupported = new HashAttributeSet();
        for (Attribute a : attributes.toArray()) {
            if (isAttributeCategorySupported(a.getCategory()) && !isAttributeValueSupported(a, flavor, attributes)) {
                unsupported.add(a);
            }
        }
        return unsupported.isEmpty() ? null : unsupported;
    }

    @Override
    public ServiceUIFactory getServiceUIFactory() {
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FilePrintService;
    }

    @Override
    public int hashCode() {
        return NAME.hashCode();
    }

    @Override
    public String toString() {
        return NAME;
    }

    /** One print job: the document goes through the JDK's PostScript stream service into a file. */
    private class FileJob implements CancelablePrintJob {
        private final PrintJobAttributeSet jobAttributes = new HashPrintJobAttributeSet();

        @Override
        public PrintService getPrintService() {
            return FilePrintService.this;
        }

        @Override
        public PrintJobAttributeSet getAttributes() {
            return jobAttributes;
        }

        /**
         * Job listeners are ignored in this stub, so no PrintJobEvent such as JOB_COMPLETE reaches
         * them, unlike the JDK's own print services, which report job progress to registered
         * listeners.
         */
        @Override
        public void addPrintJobListener(PrintJobListener listener) {
        }

        @Override
        public void removePrintJobListener(PrintJobListener listener) {
        }

        /**
         * Attribute listeners are dropped too, and the passed attribute set is ignored, so changes
         * to the job's attributes are never reported.
         */
        @Override
        public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
        }

        @Override
        public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
        }

        /** A job is written at once, in print: there is nothing left to cancel. */
        @Override
        public void cancel() throws PrintException {
            throw new PrintException("job cannot be cancelled");
        }

        @Override
        public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
            StreamPrintServiceFactory[] factories =
                StreamPrintServiceFactory.lookupStreamPrintServiceFactories(doc.getDocFlavor(), POSTSCRIPT);
            if (factories.length == 0) {
                throw new PrintException("no PostScript stream service for " + doc.getDocFlavor());
            }
            File dir = getDirectory();
            dir.mkdirs();
            File target;
            do {
                target = new File(dir, "standin-printer-" + JOB_COUNT.incrementAndGet() + ".ps");
            } while (target.exists());
            File part = new File(dir, target.getName() + ".part");
            try (OutputStream out = new FileOutputStream(part)) {
                StreamPrintService stream = factories[0].getPrintService(out);
                stream.createPrintJob().print(doc, attributes);
                stream.dispose();
            } catch (IOException e) {
                throw new PrintException(e);
            }
            // The file appears under its final name only once the job is complete.
            if (!part.renameTo(target)) {
                throw new PrintException("cannot rename " + part);
            }
        }
    }
}
