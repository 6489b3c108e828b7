/*
 * containsKey(URL) always returns false, so every caller of that method treats each URL as absent
 * from the cache.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** A no-cache cache never reports a page as cached. */
public class NoCacheCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    ctClass.getDeclaredMethod("containsKey", new CtClass[] { cp.get("java.net.URL") }).setBody("return false;");
  }
}
