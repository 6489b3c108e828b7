/*
 * Before process runs, the navigation case list mappings of the ApplicationAssociate for its first
 * argument are cleared, so only rules added after that remain; with no associate, nothing is
 * cleared.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** Edited navigation rules replace the old ones. */
public class NavigationConfigProcessorCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    ctClass.getDeclaredMethod("process").insertBefore(
        "{ com.sun.faces.application.ApplicationAssociate jrA = com.sun.faces.application.ApplicationAssociate.getInstance($1);"
        + "  if (jrA != null) jrA.getNavigationCaseListMappings().clear();"
        + "}");
  }
}
