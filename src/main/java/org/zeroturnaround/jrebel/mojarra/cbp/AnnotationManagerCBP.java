/*
 * Makes applyConfigAnnotations clear the instance's cache field first when called during a
 * configuration reload; outside a reload the method runs unchanged.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

public class AnnotationManagerCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    // The import lets the inserted source name FacesConfigReloader unqualified.
    cp.importPackage("com.sun.faces.config");
    ctClass.getDeclaredMethod("applyConfigAnnotations").insertBefore("if (FacesConfigReloader.isReloading()) this.cache.clear();");
  }
}
