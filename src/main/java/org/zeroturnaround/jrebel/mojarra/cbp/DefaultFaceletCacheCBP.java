/*
 * Rewrites the first constructor argument before the body: a negative value becomes
 * REFRESH_PERIOD_SEC times 1000, so 2 seconds gives 2000. Zero and positive values pass through
 * unchanged.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** A never-expiring cache expires after REFRESH_PERIOD_SEC. */
public class DefaultFaceletCacheCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("com.sun.faces.config");
    cp.importPackage("org.zeroturnaround.jrebel.mojarra");
    ctClass.getDeclaredConstructors()[0].insertBeforeBody(
        "if ($1 < 0) $1 = MojarraPlugin.REFRESH_PERIOD_SEC.longValue() * 1000L;");
  }
}
