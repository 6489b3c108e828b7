/*
 * Lets afterBeanDiscovery run its original body at most once per instance, guarded by an added
 * field.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtField;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

public class SingleAfterBeanDiscoveryCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    // An existing jrDiscovered means this class was already patched, so nothing is added twice.
    try {
      ctClass.getDeclaredField("jrDiscovered");
      return;
    } catch (Exception e) {
    }
    ctClass.addField(CtField.make("private boolean jrDiscovered;", ctClass));
    // The flag is set before the body runs, so a call that throws still blocks later ones.
    ctClass.getDeclaredMethod("afterBeanDiscovery").insertBefore("{ if (jrDiscovered) return; jrDiscovered = true; }");
  }
}
