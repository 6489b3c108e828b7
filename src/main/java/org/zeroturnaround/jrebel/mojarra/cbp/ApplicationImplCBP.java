/*
 * Prepends to each declared method named addComponent, addConverter, addValidator or addBehavior a
 * check that clears ReflectionUtils' cache for the thread's context class loader when the call
 * happens during a configuration reload.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtMethod;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** Registering on reload drops cached reflection data. */
public class ApplicationImplCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("com.sun.faces.config");
    String[] adders = { "addComponent", "addConverter", "addValidator", "addBehavior" };
    // Methods are matched by name alone, so every overload of these four methods gets the check.
    for (CtMethod method : ctClass.getDeclaredMethods()) {
      if (java.util.Arrays.asList(adders).contains(method.getName())) {
        method.insertBefore("if (FacesConfigReloader.isReloading()) "
            + "com.sun.faces.util.ReflectionUtils.clearCache(Thread.currentThread().getContextClassLoader());");
      }
    }
  }
}
