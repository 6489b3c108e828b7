/*
 * Inserts, at the start of register, a removal of the managedBeans entry keyed by $1.getName(). An
 * absent name is unaffected, and the removal runs on every call, not only during reloads.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** Re-registering a bean on reload replaces its definition. */
public class BeanManagerCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    ctClass.getDeclaredMethod("register").insertBefore("this.managedBeans.remove($1.getName());");
  }
}
