/*
 * isDevelopment's body becomes return true, so every check through that method takes the
 * development path, whatever the configured stage.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** Facelets run in development mode, so included pages refresh too. */
public class DefaultFaceletCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    ctClass.getDeclaredMethod("isDevelopment").setBody("return true;");
  }
}
