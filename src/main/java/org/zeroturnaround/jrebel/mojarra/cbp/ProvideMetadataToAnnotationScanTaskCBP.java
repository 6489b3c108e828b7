/*
 * Patches a class's getAnnotationScanURIs so that, once the original body has built its result,
 * that result is passed with the current thread's ServletContext to
 * FacesConfigReloader.addRebelResources. Nothing is patched while MojarraPlugin.ANNOTATION_SCAN is
 * false.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.jrebel.mojarra.MojarraPlugin;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** The scan's URIs include META-INF/faces-config.xml of rebel.xml class folders. */
public class ProvideMetadataToAnnotationScanTaskCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    if (!MojarraPlugin.ANNOTATION_SCAN) {
      return;
    }
    cp.importPackage("com.sun.faces.config");
    // $_ is the return value and is not reassigned; when there is no FacesContext backed by a
    // ServletContext, it passes through untouched.
    ctClass.getDeclaredMethod("getAnnotationScanURIs").insertAfter(
        "{ javax.faces.context.FacesContext jrFc = javax.faces.context.FacesContext.getCurrentInstance();"
        + "  if (jrFc != null && jrFc.getExternalContext().getContext() instanceof javax.servlet.ServletContext)"
        + "    FacesConfigReloader.addRebelResources((javax.servlet.ServletContext) jrFc.getExternalContext().getContext(), $_, \"META-INF\", \"faces-config.xml\");"
        + "}");
  }
}
