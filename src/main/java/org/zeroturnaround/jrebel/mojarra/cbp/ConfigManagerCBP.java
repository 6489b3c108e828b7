/*
 * Hooks ConfigManager so that FacesConfigReloader.init runs after initialize returns normally, a
 * RuntimeException from initialize marks the context failed, and the reloader is destroyed after
 * destroy.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** Initialize and destroy tell FacesConfigReloader. */
public class ConfigManagerCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("com.sun.faces.config");
    ctClass.getDeclaredMethod("initialize").insertAfter("FacesConfigReloader.init($1);");
    // The exception is rethrown, so initialize's caller still sees the failure.
    ctClass.getDeclaredMethod("initialize").addCatch(
        "{ FacesConfigReloader.failed($1); throw $e; }", cp.get("java.lang.RuntimeException"));
    ctClass.getDeclaredMethod("destroy").insertAfter("FacesConfigReloader.destroy($1);");
  }
}
