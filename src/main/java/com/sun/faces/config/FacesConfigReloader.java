/*
 * Tracks watched folders and class files for each servlet context and reloads the JSF
 * configuration through that context's ConfigureListener once a change is seen. Folders are
 * registered through init, add and addFolders, and file events go to mark, which sets a volatile
 * flag. check is normally called before each request's lifecycle runs; it clears the flags under
 * the reloader's lock and then runs reload. While reload runs, a thread-local holds the request's
 * FacesContext, which isReloading and getRequestContext expose to the instrumented JSF classes.
 */
package com.sun.faces.config;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;

import com.sun.faces.context.FacesContextImpl;

import org.zeroturnaround.javarebel.FileEventListener;
import org.zeroturnaround.javarebel.Logger;
import org.zeroturnaround.javarebel.LoggerFactory;
import org.zeroturnaround.javarebel.RebelSource;
import org.zeroturnaround.javarebel.RebelXmlIntegrationFactory;
import org.zeroturnaround.javarebel.ResourceIntegrationFactory;
import org.zeroturnaround.jrebel.mojarra.MojarraPlugin;

/** Per servlet context: check reloads the JSF configuration once after each watched change. */
public class FacesConfigReloader implements FileEventListener {
	private static final Logger log = LoggerFactory.getLogger("Mojarra");
	/**
	 * One reloader per context: get creates it under the class lock, destroy removes it, and check
	 * only reads this map.
	 */
	private static final Map<ServletContext, FacesConfigReloader> RELOADERS = new ConcurrentHashMap<ServletContext, FacesConfigReloader>();
	/**
	 * Set only while reload runs; if no FacesContext was current when the reload began, it stays
	 * null and isReloading reports false.
	 */
	private static final ThreadLocal<FacesContext> REQUEST_CONTEXT = new ThreadLocal<FacesContext>();

	private final ServletContext context;
	private final Set<File> dirs = ConcurrentHashMap.newKeySet();
	private final ContextRootListener rootListener;
	/**
	 * Volatile so that the unlocked test in check sees writes made on the file-event thread.
	 */
	private volatile boolean changed;
	/**
	 * While this is true, destroy leaves the reloader registered, so a destroy reached during the
	 * reload does not unregister it.
	 */
	private volatile boolean reloading;
	/**
	 * Set by failed and cleared by each check that reloads; while it is set, mark reloads at once.
	 */
	private volatile boolean failed;
	private ClassLoader loader;
	private ConfigureListener configureListener;

	private FacesConfigReloader(ServletContext context) {
		this.context = context;
		this.rootListener = new ContextRootListener(context, true, MojarraPlugin.ANNOTATION_SCAN);
	}

	public static void init(ServletContext context) {
		// getRealPath may return null; the reloader and its class loader are still recorded in
		// that case.
		String webInf = context.getRealPath("/WEB-INF");
		if (webInf != null) add(context, new File(webInf));
		get(context).loader = Thread.currentThread().getContextClassLoader();
	}

	/** A failed configuration leaves no request to run the check, so the next change reloads at once. */
	public static void failed(ServletContext context) {
		get(context).failed = true;
	}

	public static void add(ServletContext context, File dir) {
		FacesConfigReloader reloader = get(context);
		// Non-directories are ignored, and absolute paths make a relative and an absolute form of
		// one folder count once.
		if (dir.isDirectory() && reloader.dirs.add(dir.getAbsoluteFile())) {
			ResourceIntegrationFactory.getInstance().addFileListener(dir, reloader);
		}
	}

	private static synchronized FacesConfigReloader get(ServletContext context) {
		FacesConfigReloader reloader = RELOADERS.get(context);
		if (reloader == null) {
			reloader = new FacesConfigReloader(context);
			RELOADERS.put(context, reloader);
		}
		return reloader;
	}

	public static void destroy(ServletContext context) {
		FacesConfigReloader reloader = RELOADERS.get(context);
		// A destroy that arrives during a reload is ignored, and an unknown context does nothing.
		if (reloader != null && !reloader.reloading) {
			RELOADERS.remove(context);
			ResourceIntegrationFactory.getInstance().removeFileListener(reloader);
			reloader.rootListener.destroy();
		}
	}

	public static void addFolders(ServletContext context, Collection<?> resources) {
		for (Object resource : resources) {
			try {
				// Elements must be URL or URI; any other type, or a bad URI, is logged for that
				// element only. Only file: entries are watched, by their parent folder:
				// file:/app/WEB-INF/faces-config.xml watches /app/WEB-INF.
				URI uri = resource instanceof URL ? ((URL) resource).toURI() : (URI) resource;
				if ("file".equals(uri.getScheme())) add(context, new File(uri).getParentFile());
			} catch (Exception e) {
				log.warn("Not watching {}: {}", resource, e);
			}
		}
	}

	/** Adds the URIs of folder/*suffix under each class folder rebel.xml maps. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void addRebelResources(ServletContext context, Collection found, String folder, String suffix) {
		String classes = context.getRealPath("/WEB-INF/classes");
		RebelSource[] sources = classes == null ? null
				: RebelXmlIntegrationFactory.getInstance().getRebelClassPathSources(new File(classes));
		for (int i = 0; sources != null && i < sources.length; i++) {
			File[] files = new File(sources[i].getDir(), folder).listFiles();
			for (int j = 0; files != null && j < files.length; j++) {
				// Only direct children of folder are checked, and the contains test keeps
				// duplicate URIs out of found.
				if (files[j].getName().endsWith(suffix) && !found.contains(files[j].toURI())) found.add(files[j].toURI());
			}
		}
	}

	/**
	 * Folds each Set in from into the Set under the same key in into, or puts a new HashSet copy
	 * there, so into never shares a Set with from.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void merge(Map into, Map from) {
		for (Object o : from.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			Set classes = (Set) into.get(e.getKey());
			if (classes == null) into.put(e.getKey(), new HashSet((Set) e.getValue()));
			else classes.addAll((Set) e.getValue());
		}
	}

	public static void setConfigureListener(ServletContext context, ConfigureListener listener) {
		get(context).configureListener = listener;
	}

	public static boolean isReloading() {
		return REQUEST_CONTEXT.get() != null;
	}

	public static FacesContext getRequestContext() {
		return REQUEST_CONTEXT.get();
	}

	public static boolean check(ServletContext context) {
		FacesConfigReloader reloader = RELOADERS.get(context);
		// The unlocked pre-test spares requests the lock when nothing changed; the locked re-test
		// lets only one of several waiting requests reload after a single change.
		if (reloader == null || !reloader.isChanged()) return false;
		synchronized (reloader) {
			// Without a listener the change stays pending for a later check.
			if (!reloader.isChanged() || reloader.configureListener == null) return false;
			// The flags are cleared before reload, so events that arrive during it mark a new
			// change. True is returned even if reload logged an error.
			reloader.changed = false;
			reloader.failed = false;
			reloader.rootListener.reset();
			reloader.reload();
			return true;
		}
	}

	private boolean isChanged() {
		return changed || rootListener.isDirty();
	}

	private void reload() {
		log.info("Reloading JSF configuration of context '{}'", context.getContextPath());
		// Saves attributes whose value class is vetoed, then restores each one after the reload
		// only where its name was left unset.
		Map<String, Object> vetoed = new HashMap<String, Object>();
		for (String name : java.util.Collections.list(context.getAttributeNames())) {
			Object value = context.getAttribute(name);
			if (value != null && MojarraPlugin.VETOED_BEAN_CLASSES.contains(value.getClass().getName())) vetoed.put(name, value);
		}
		FacesContext request = FacesContext.getCurrentInstance();
		REQUEST_CONTEXT.set(request);
		reloading = true;
		try {
			// Invoked reflectively, since ConfigureListenerCBP makes reload public. Any exception
			// is logged, and the flags stay cleared.
			ConfigureListener.class.getMethod("reload", ServletContext.class).invoke(configureListener, context);
			// Drops the Application that the request's FacesContextImpl held from before the
			// reload.
			if (request instanceof FacesContextImpl) {
				Field application = FacesContextImpl.class.getDeclaredField("application");
				application.setAccessible(true);
				application.set(request, null);
			}
		} catch (Exception e) {
			log.error("Reloading JSF configuration failed", e);
		} finally {
			reloading = false;
			REQUEST_CONTEXT.remove();
		}
		for (Map.Entry<String, Object> e : vetoed.entrySet()) {
			if (context.getAttribute(e.getKey()) == null) context.setAttribute(e.getKey(), e.getValue());
		}
	}

	public boolean isRecursive() {
		return true;
	}

	public void onFileAdd(File file) {
		mark(file);
	}

	public void onFileChange(File file) {
		mark(file);
	}

	public void onFileRemove(File file) {
		mark(file);
	}

	public void onFileDirty(File file) {
		mark(file);
	}

	public void onFailure() {
		changed = true;
	}

	private void mark(File file) {
		String name = file.getName();
		// Only names ending in .class or .xml count; index.xhtml, for example, is ignored.
		if (!name.endsWith(".class") && !name.endsWith(".xml")) return;
		changed = true;
		if (!failed) return;
		Thread thread = Thread.currentThread();
		ClassLoader old = thread.getContextClassLoader();
		// Runs check on this event thread with the captured loader and an InitFacesContext, and
		// restores both in finally even if check throws.
		thread.setContextClassLoader(loader);
		InitFacesContext init = new InitFacesContext(context);
		try {
			check(context);
		} finally {
			init.release();
			thread.setContextClassLoader(old);
		}
	}
}
