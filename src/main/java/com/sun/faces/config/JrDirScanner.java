/*
 * Finds the classes of a web application that carry JSF annotations and groups them by annotation
 * type. doRebelScan runs three discovery passes: URLs of faces-config.xml files, the sources
 * mapped to /WEB-INF/classes/, and the sources attached to the servlet context. Each pass hands
 * directories or sources to the inherited scan methods, and the class names they collect are read
 * back through getClassNames. Those names are then loaded and filtered against the annotation
 * types read by reflection from AnnotationScanner. Each directory that reaches scanDir is
 * registered with FacesConfigReloader for the same servlet context before it is scanned.
 */
package com.sun.faces.config;

import com.sun.faces.util.Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;

import org.zeroturnaround.javarebel.Logger;
import org.zeroturnaround.javarebel.LoggerFactory;
import org.zeroturnaround.javarebel.RebelServletContext;
import org.zeroturnaround.javarebel.RebelSource;
import org.zeroturnaround.javarebel.RebelXmlIntegrationFactory;
import org.zeroturnaround.javarebel.ServletIntegrationFactory;
import org.zeroturnaround.javarebel.StopWatch;
import org.zeroturnaround.javarebel.scanner.ClasspathScanner;
import org.zeroturnaround.javarebel.support.FileResource;
import org.zeroturnaround.javarebel.support.ResourceUtils;

public class JrDirScanner extends ClasspathScanner {
    private static final Logger log = LoggerFactory.getLogger("Mojarra");
    private static final String WEB_INF_CLASSES_PATH = "/WEB-INF/classes/";
    /**
     * Read once when the class is initialized. If the reflective lookup fails, the array is empty,
     * and accept then returns false for every file.
     */
    private static final String[] FACES_ANNOTATIONS = getAnnotationScannerFacesAnnotations();
    /**
     * If the lookup fails, this is an empty set, and processClassList then returns an empty map no
     * matter how many class names were collected.
     */
    private static final Set<Class<?>> FACES_ANNOTATION_TYPE = getAnnotationScannerFacesAnnotationType();

    private final ServletContext servletContext;

    public JrDirScanner(ServletContext servletContext) {
        // The superclass gets the same "Mojarra" logger that this class uses for its own messages.
        super(log);
        this.servletContext = servletContext;
    }

    private static String[] getAnnotationScannerFacesAnnotations() {
        try {
            // setAccessible lets the read work whether or not the field is public. Any failure,
            // including a missing field or a value that is not a Set, is logged and becomes an
            // empty array.
            Field f = AnnotationScanner.class.getDeclaredField("FACES_ANNOTATIONS");
            f.setAccessible(true);
            Set<String> s = (Set<String>) f.get(null);
            return s.toArray(new String[s.size()]);
        } catch (Exception e) {
            log.error(e);
            return new String[0];
        }
    }

    private static Set<Class<?>> getAnnotationScannerFacesAnnotationType() {
        try {
            Field f = AnnotationScanner.class.getDeclaredField("FACES_ANNOTATION_TYPE");
            f.setAccessible(true);
            return (Set<Class<?>>) f.get(null);
        } catch (Exception e) {
            log.error(e);
            return new HashSet<Class<?>>();
        }
    }

    /**
     * All three passes must finish before getClassNames is read, because the result is built only
     * from the names gathered up to that point. The stopwatch is stopped in finally, so it also
     * ends when a pass throws.
     */
    public Map<Class<? extends Annotation>, Set<Class<?>>> doRebelScan(Collection<?> urls) {
        StopWatch sw = log.createStopWatch("JSFRebelScan");
        try {
            findClasses(urls);
            findClassesInJrebelDirs();
            findClassesFromContext();
            return processClassList(getClassNames());
        } finally {
            if (sw != null) sw.stop();
        }
    }

    /**
     * Elements may be URL or URI. getScanDir turns a file URL for .../META-INF/faces-config.xml
     * into the directory above META-INF, so file:/app/classes/META-INF/faces-config.xml leads to a
     * scan of /app/classes.
     */
    public void findClasses(Collection<?> urls) {
        for (Object o : urls) {
            log.trace("Processing URL: {}", o);
            URL u = null;
            if (o instanceof URL) u = (URL) o;
            else if (o instanceof URI) {
                try {
                    u = ((URI) o).toURL();
                } catch (MalformedURLException e) {
                    log.error("MalformedURLException when converting URI to URL: " + e.getMessage());
                }
            }
            // Reached for elements that are neither URL nor URI, and for URIs whose conversion to
            // a URL threw.
            if (u == null) {
                log.warn("Unknown class location: {}", o);
                continue;
            }
            scan(getScanDir(u));
        }
    }

    public void findClassesInJrebelDirs() {
        // getRealPath gives null when the container cannot map the virtual path to the filesystem,
        // and this pass then ends without scanning.
        String path = servletContext.getRealPath(WEB_INF_CLASSES_PATH);
        if (path == null) {
            log.info("Could not find real path for virtual path '" + WEB_INF_CLASSES_PATH + "'");
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            log.info("Folder " + path + " matching virtual path '" + WEB_INF_CLASSES_PATH + "' does not exist");
            return;
        }
        // If class path sources are configured for this directory, each of them is scanned in
        // place of the directory. If none are configured, the directory is only registered with
        // FacesConfigReloader, and this pass scans nothing.
        RebelSource[] rebelSources = RebelXmlIntegrationFactory.getInstance().getRebelClassPathSources(file);
        if (rebelSources == null) {
            FacesConfigReloader.add(servletContext, file);
        } else {
            for (RebelSource rebelSource : rebelSources) {
                log.trace("Found mapping to: {}", rebelSource);
                scan(rebelSource);
            }
        }
    }

    public void findClassesFromContext() {
        // The cast needs the servlet context to implement RebelServletContext. If it does not, a
        // ClassCastException ends doRebelScan.
        RebelSource[] rebelSources =
                ServletIntegrationFactory.getInstance().getRebelSources((RebelServletContext) servletContext);

        if (rebelSources != null) {
            for (RebelSource rebelSource : rebelSources) {
                // The child path is resolved under the source directory, so a source directory of
                // /work/webapp gives /work/webapp/WEB-INF/classes.
                File dir = new File(rebelSource.getDir(), WEB_INF_CLASSES_PATH);
                scanRebelSource(rebelSource, dir);
            }
        } else {
            String path = servletContext.getRealPath("/");
            scan(new File(path, WEB_INF_CLASSES_PATH));
        }
    }

    @Override
    protected void scanDir(File dir, String prefix, String rootUrl, RebelSource rebelSource) {
        log.info("Scanning for annotated classes in '{}'", dir);
        FacesConfigReloader.add(servletContext, dir);
        super.scanDir(dir, prefix, rootUrl, rebelSource);
    }

    /**
     * Each static helper creates a fresh scanner, runs a single pass and adds its names to the
     * caller's collection. Whether duplicates across several calls are merged depends on the kind
     * of collection the caller passes in.
     */
    public static void findClassesInJrebelDirs(ServletContext servletContext, Set<String> result) {
        JrDirScanner scanner = new JrDirScanner(servletContext);
        scanner.findClassesInJrebelDirs();
        result.addAll(scanner.getClassNames());
    }

    public static void findClasses(ServletContext servletContext, Collection<?> urls, Collection<String> result) {
        JrDirScanner scanner = new JrDirScanner(servletContext);
        scanner.findClasses(urls);
        result.addAll(scanner.getClassNames());
    }

    /**
     * Returns the grandparent of an existing file named faces-config.xml whose parent is META-INF.
     * Every other URL gives null, including URLs that are not file URLs.
     */
    private static File getScanDir(URL url) {
        if (!ResourceUtils.isFileURL(url)) return null;
        File f = ResourceUtils.getFile(url);
        if ("faces-config.xml".equals(f.getName()) && f.exists()) {
            f = f.getParentFile();
            if (!"META-INF".equals(f.getName())) return null;
            return f.getParentFile();
        }
        return null;
    }

    private Map<Class<? extends Annotation>, Set<Class<?>>> processClassList(Set<String> classList) {
        Map<Class<? extends Annotation>, Set<Class<?>>> annotatedClasses =
                new HashMap<Class<? extends Annotation>, Set<Class<?>>>();
        if (classList.size() > 0) {
            for (String className : classList) {
                try {
                    // Every annotation on the loaded class is checked. A class that carries two
                    // recognised annotation types is therefore added under both keys, and a class
                    // without any is not added at all.
                    Class<?> clazz = Util.loadClass(className, this);
                    for (Annotation annotation : clazz.getAnnotations()) {
                        Class<? extends Annotation> annoType = annotation.annotationType();
                        if (FACES_ANNOTATION_TYPE.contains(annoType)) {
                            Set<Class<?>> classes = annotatedClasses.get(annoType);
                            if (classes == null) {
                                classes = new HashSet<Class<?>>();
                                annotatedClasses.put(annoType, classes);
                            }
                            classes.add(clazz);
                        }
                    }
                } catch (ClassNotFoundException cnfe) {
                    log.info("Unable to load annotated class: " + className, cnfe);
                } catch (NoClassDefFoundError ncdfe) {
                    log.info("Unable to load annotated class: {0}, reason: {1}", className, ncdfe.toString());
                }
            }
        }
        return annotatedClasses;
    }

    /**
     * ISO-8859-1 maps each byte to exactly one char, so annotation names stored as ASCII inside
     * the file can be found by a plain substring search. The match is on raw bytes, so any file
     * that merely contains the text of one of the names is accepted.
     */
    public boolean accept(File file) {
        try {
            String s = new String(new FileResource(file).getBytes(), "ISO-8859-1");
            for (String anno : FACES_ANNOTATIONS) {
                if (s.contains(anno)) return true;
            }
            return false;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
