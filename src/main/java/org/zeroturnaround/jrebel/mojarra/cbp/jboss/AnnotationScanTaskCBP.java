/*
 * When MojarraPlugin.ANNOTATION_SCAN is set, appends code to the task's no-argument call(). A
 * non-null result goes to FacesConfigReloader.merge together with the result of a JrDirScanner
 * rescan built on the ServletContext of the task's facesContext field.
 */
package org.zeroturnaround.jrebel.mojarra.cbp.jboss;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.jrebel.mojarra.MojarraPlugin;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** call() merges the JrDirScanner rescan in. */
public class AnnotationScanTaskCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    if (!MojarraPlugin.ANNOTATION_SCAN) {
      return;
    }
    cp.importPackage("com.sun.faces.config");
    // A null result skips the rescan; the rescan is given an empty set.
    ctClass.getDeclaredMethod("call", new CtClass[0]).insertAfter(
        "if ($_ != null) FacesConfigReloader.merge($_, new JrDirScanner((javax.servlet.ServletContext) this.facesContext.getExternalContext().getContext()).doRebelScan(java.util.Collections.EMPTY_SET));");
  }
}
