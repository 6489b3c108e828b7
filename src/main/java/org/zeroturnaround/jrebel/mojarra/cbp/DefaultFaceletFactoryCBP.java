/*
 * Before init's body runs, its third argument is overwritten with REFRESH_PERIOD_SEC, so the
 * caller's value is discarded, whether negative, zero or positive.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** Pages are checked for edits every REFRESH_PERIOD_SEC. */
public class DefaultFaceletFactoryCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("com.sun.faces.config");
    cp.importPackage("org.zeroturnaround.jrebel.mojarra");
    ctClass.getDeclaredMethod("init").insertBefore("$3 = MojarraPlugin.REFRESH_PERIOD_SEC.longValue();");
  }
}
