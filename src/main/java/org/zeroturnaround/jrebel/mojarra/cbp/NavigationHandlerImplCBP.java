/*
 * Adds a jrAssociateTime field. Before getNavigationMap runs, it is compared with the current
 * associate's instantiation time; on a change, navigation is read again from the associate, except
 * on the first call, and the new time is stored.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtField;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** A reload reads navigation cases again. */
public class NavigationHandlerImplCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    // An existing field shows that the class was already instrumented.
    try {
      ctClass.getDeclaredField("jrAssociateTime");
      return;
    } catch (Exception e) {
    }
    ctClass.addField(CtField.make("private long jrAssociateTime;", ctClass));
    // Zero marks a handler that has not yet seen an associate, so its first lookup only records
    // the time.
    ctClass.getDeclaredMethod("getNavigationMap").insertBefore(
        "{ com.sun.faces.application.ApplicationAssociate jrA = com.sun.faces.application.ApplicationAssociate.getInstance($1.getExternalContext());"
        + "  if (jrA != null && jrA.getTimeOfInstantiation() != jrAssociateTime) {"
        + "    if (jrAssociateTime != 0) initializeNavigationFromAssociate();"
        + "    jrAssociateTime = jrA.getTimeOfInstantiation();"
        + "} }");
  }
}
