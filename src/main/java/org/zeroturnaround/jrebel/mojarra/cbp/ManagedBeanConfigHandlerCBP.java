/*
 * Before collect runs, every key in the named map field whose class has the same name as the first
 * argument is removed.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** A class collected again replaces its older version. */
public class ManagedBeanConfigHandlerCBP extends JavassistClassBytecodeProcessor {

  /**
   * Name of the map field to clean: managedBeans by default, or another name from a subclass.
   */
  private final String field;

  public ManagedBeanConfigHandlerCBP() {
    this("managedBeans");
  }

  protected ManagedBeanConfigHandlerCBP(String field) {
    this.field = field;
  }

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    // Names are compared rather than identity, because a class loaded again is a different Class
    // object with the same name; a null field is skipped.
    ctClass.getDeclaredMethod("collect").insertBefore(
        "{ if (this." + field + " != null) {"
        + "    java.util.Iterator jrIt = this." + field + ".keySet().iterator();"
        + "    while (jrIt.hasNext()) {"
        + "      if (((Class) jrIt.next()).getName().equals($1.getName())) jrIt.remove();"
        + "    }"
        + "} }");
  }
}
