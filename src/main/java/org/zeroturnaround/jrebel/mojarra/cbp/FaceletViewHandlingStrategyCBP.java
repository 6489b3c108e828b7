/*
 * Before buildView runs, the strategy's faceletFactory field is replaced with the factory of the
 * current ApplicationAssociate. With no associate or no factory, the field keeps its value.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

public class FaceletViewHandlingStrategyCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    ctClass.getDeclaredMethod("buildView").insertBefore(
        "{ com.sun.faces.application.ApplicationAssociate jrA = com.sun.faces.application.ApplicationAssociate.getInstance($1.getExternalContext());"
        + "  if (jrA != null && jrA.getFaceletFactory() != null) this.faceletFactory = jrA.getFaceletFactory(); }");
  }
}
