/*
 * Changes what getWrapped returns: after the original body, if the thread has a FacesContext and
 * ApplicationAssociate.getInstance finds an associate for its external context, that associate's
 * Application is returned instead.
 */
package org.zeroturnaround.jrebel.mojarra.portletfaces;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** The bridge hands on the current associate's application. */
public class ApplicationImplCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    // Assigning $_ in insertAfter replaces the return value; either null case keeps the original
    // result.
    ctClass.getDeclaredMethod("getWrapped").insertAfter(
        "{ javax.faces.context.FacesContext jrFc = javax.faces.context.FacesContext.getCurrentInstance();"
        + "  com.sun.faces.application.ApplicationAssociate jrA = jrFc == null ? null"
        + "      : com.sun.faces.application.ApplicationAssociate.getInstance(jrFc.getExternalContext());"
        + "  if (jrA != null) $_ = jrA.getApplication(); }");
  }
}
