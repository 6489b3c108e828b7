/*
 * Before the original body of addRenderKit runs, removes whatever the renderKits field holds under
 * the first argument, so the original body never finds an earlier kit under that key.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

public class RenderKitFactoryImplCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    ctClass.getDeclaredMethod("addRenderKit").insertBefore("this.renderKits.remove($1);");
  }
}
