/*
 * Extends the four-argument Classpath.search so that, when the current FacesContext wraps a
 * ServletContext, its result also holds files from rebel.xml class folders. The second and third
 * arguments are passed as folder and suffix to addRebelResources, URIs already returned are
 * removed, and the rest are appended as URLs.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** Resource searches also cover rebel.xml class folders. */
public class ClasspathCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("com.sun.faces.config");
    // With no current FacesContext the result stays unchanged. Original results keep their order
    // and come first, followed by the extra ones in folder-listing order; URI equality keeps a
    // file the search found itself from appearing twice.
    ctClass.getDeclaredMethod("search", new CtClass[] { cp.get("java.lang.ClassLoader"), cp.get("java.lang.String"),
        cp.get("java.lang.String"), cp.get("com.sun.faces.facelets.util.Classpath$SearchAdvice") }).insertAfter(
        "{ javax.faces.context.FacesContext jrFc = javax.faces.context.FacesContext.getCurrentInstance();"
        + "  if (jrFc != null && jrFc.getExternalContext().getContext() instanceof javax.servlet.ServletContext) {"
        + "    java.util.List jrFound = new java.util.ArrayList();"
        + "    FacesConfigReloader.addRebelResources((javax.servlet.ServletContext) jrFc.getExternalContext().getContext(), jrFound, $2, $3);"
        + "    for (int i = 0; i < $_.length; i++) jrFound.remove($_[i].toURI());"
        + "    java.net.URL[] jrAll = new java.net.URL[$_.length + jrFound.size()];"
        + "    System.arraycopy($_, 0, jrAll, 0, $_.length);"
        + "    for (int i = 0; i < jrFound.size(); i++) jrAll[$_.length + i] = ((java.net.URI) jrFound.get(i)).toURL();"
        + "    $_ = jrAll;"
        + "} }");
  }
}
