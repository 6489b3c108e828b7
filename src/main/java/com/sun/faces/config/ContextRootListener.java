/*
 * Tracks whether files under the web application's root directory have changed in ways that
 * matter: any added class file, or any added, changed, removed or dirty file ending in
 * "-flow.xml". The constructor picks filters from its two flags, wraps them in one recursive
 * listener, and registers it on the context's real root path, falling back to the file behind the
 * "/" resource. File events set the shared dirty flag under the instance lock. Callers poll
 * isDirty, clear it with reset, and call destroy to unregister.
 */
package com.sun.faces.config;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

import org.zeroturnaround.javarebel.ConfigurationFactory;
import org.zeroturnaround.javarebel.FileEventListener;
import org.zeroturnaround.javarebel.Logger;
import org.zeroturnaround.javarebel.LoggerFactory;
import org.zeroturnaround.javarebel.ResourceIntegrationFactory;
import org.zeroturnaround.javarebel.support.ResourceUtils;

public class ContextRootListener {
   private static Logger log = LoggerFactory.getLogger("Mojarra");
   private final FileEventListener innerFileListener;
   private volatile boolean failed;
   /**
    * Events set this while holding the instance lock, but reset clears it without the lock;
    * volatile makes both writes visible across threads.
    */
   volatile boolean dirty;
   private String name;
   /**
    * Read once when the class loads; when true, isDirty, setDirty and onFailure log each call.
    */
   private static boolean TEST = ConfigurationFactory.getInstance().getBoolean("rebel.enable_test_hacks");

   public ContextRootListener(ServletContext context,boolean listenToFlows,boolean listenToClasses) {

      ArrayList<ListenerFileFilter> filters = new ArrayList<ListenerFileFilter>();
      if(listenToClasses){
         filters.add(new ClassFileFilter());
      }
      if(listenToFlows){
         filters.add(new FlowFileFilter());
      }

      // Filters are checked in list order, class filter first; recursive asks for events from
      // subdirectories too.
      innerFileListener = new DirtyListener(filters,true);
      String real = context.getRealPath("/");
      File dir = real!=null?new File(real):null;
      // Registration is only attempted once the real path exists and is a directory; a false
      // return from addFileListener also falls through to the resource-based directory.
      if (dir == null || !dir.exists() || !dir.isDirectory() || !ResourceIntegrationFactory.getInstance().addFileListener(dir, innerFileListener)){
         try {
            // fall back to the context root resource when the real path can't be watched
            URL url = context.getResource("/");
            dir = ResourceUtils.isFileURL(url) ? ResourceUtils.getFile(url) : null;
            // Set before the check so the warning below can name what could not be watched.
            name = dir != null ? dir.getAbsolutePath() : String.valueOf(url);
            if ( dir != null && dir.exists() && dir.isDirectory() && ResourceIntegrationFactory.getInstance().addFileListener(dir,innerFileListener)){
               log.info("ContextRootListener watching " + name);
            } else {
               // Because reset clears only dirty, a failed registration keeps isDirty true for the
               // life of this object.
               failed = true;

               log.warn("ContextRootListener failed to add filelistener to " + name);
            }
         } catch (MalformedURLException e) {
            log.error(e);
         }
      } else {
         name = dir.getAbsolutePath();
         log.info("ContextRootListener watching " + name);
      }

   }

   public void destroy(){
      ResourceIntegrationFactory.getInstance().removeFileListener(innerFileListener);
   }

   public void reset(){
      dirty = false;
   }

   /**
    * Synchronized on the same lock the event handlers take, so a check never interleaves with a
    * handler's update.
    */
   public synchronized boolean isDirty() {
      boolean result =failed || dirty;
      if(TEST){
         log.info("checking if ContextRootListener is dirty for : " + name + " result = " + result);
      }
      return result;
   }

   private void setDirty() {
      if(TEST){
         log.info("ContextRootListener:dirty for : " + name);
      }
      dirty = true;
   }

   private class DirtyListener implements FileEventListener {
      private final boolean recursive;
      private List<ListenerFileFilter> filters;

      DirtyListener(List<ListenerFileFilter> filters,boolean recursive) {
         this.recursive = recursive;
         this.filters = filters;
      }

      public boolean isRecursive() {
         return this.recursive;
      }

      /**
       * Stops at the first point the object is already dirty. For example, with both filters,
       * adding Foo.class marks it dirty through the class filter, and the flow filter is never
       * consulted.
       */
      public void onFileAdd(File file) {
         synchronized (ContextRootListener.this) {
            for (ListenerFileFilter filter : filters){
               if(isDirty()){
                  return;
               }
               if(filter.acceptAdd()){
                  makeDirty(filter,file);
               }
            }
         }
      }

      /**
       * Only the flow filter accepts change events, so a changed .class file leaves the state
       * untouched.
       */
      public void onFileChange(File file) {
         synchronized (ContextRootListener.this){
            for (ListenerFileFilter filter : filters){
               if(isDirty()){
                  return;
               }
               if(filter.acceptChange()){
                  makeDirty(filter,file);
               }
            }
         }
      }

      public void onFileRemove(File file) {
          synchronized (ContextRootListener.this){
            for (ListenerFileFilter filter : filters){
               if(isDirty()){
                  return;
               }
               if(filter.acceptRemove()){
                  makeDirty(filter,file);
               }
            }
         }
      }

      public void onFileDirty(File file) {
          synchronized (ContextRootListener.this){
            for (ListenerFileFilter filter : filters){
               if(isDirty()){
                  return;
               }
               if(filter.acceptDirty()){
                  makeDirty(filter,file);
               }
            }
         }
      }

      /**
       * Both filters reject directories, so for a directory event its direct children are tested
       * instead; adding a folder holding "a-flow.xml" marks the object dirty.
       */
      private void makeDirty(ListenerFileFilter filter,File file) {
         if (file != null && file.isDirectory()) {
            if (checkFolder(file,filter)) setDirty();
         } else {
            if (filter.accept(file)) setDirty();
         }
      }

      /**
       * Looks one level deep only; a null listing, as for an unreadable folder, yields false.
       */
      private boolean checkFolder(File folder,ListenerFileFilter filter) {
         File[] files = folder.listFiles();
         if (files != null) {
            for (File file : files) {
               if (filter.accept(file)) return true;
            }
         }
         return false;
      }

      /**
       * Runs without the lock; failed is never cleared, so isDirty stays true from here on.
       */
      public void onFailure() {
         if(TEST){
            log.info("ContextRootListener:failed for : " + name);
         }
         failed = true;
      }
   }

   /**
    * A file counts only when the event kind is accepted and accept(file) is also true.
    */
   private interface ListenerFileFilter extends FileFilter{
      boolean acceptAdd();

      boolean acceptRemove();

      boolean acceptChange();

      boolean acceptDirty();
   }

   private class FlowFileFilter implements ListenerFileFilter{

      public boolean accept(File file) {
         return file != null && !file.isDirectory() && acceptFile(file.getName());
      }

      private boolean acceptFile(String name) {
         // "order-flow.xml" matches, while "flow.xml" does not, because the suffix needs its
         // leading hyphen.
         return name.endsWith("-flow.xml");
      }

      public boolean acceptAdd() {
         return true;
      }

      public boolean acceptRemove() {
         return true;
      }

      public boolean acceptChange() {
         return true;
      }

      public boolean acceptDirty() {
         return true;
      }
   }

   private class ClassFileFilter implements ListenerFileFilter{

      public boolean accept(File file) {
         return file != null && !file.isDirectory() && file.getName().endsWith(".class");
      }

       public boolean acceptAdd() {
         return true;
      }

      /**
       * Class files count only when added; removals, changes and dirty events are ignored.
       */
      public boolean acceptRemove() {
         return false;
      }

      public boolean acceptChange() {
         return false;
      }

      public boolean acceptDirty() {
         return false;
      }
   }
}
