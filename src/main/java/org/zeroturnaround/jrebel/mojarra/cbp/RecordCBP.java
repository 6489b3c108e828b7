/*
 * Replaces both refresh-time getters of the patched class with bodies that return 0L.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** With NOCACHE, each request checks a cached page's file. */
public class RecordCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    // setBody drops the whole original body, so getAndUpdateNextRefreshTime no longer updates
    // anything and every caller sees a next refresh time of zero.
    ctClass.getDeclaredMethod("getNextRefreshTime").setBody("return 0L;");
    ctClass.getDeclaredMethod("getAndUpdateNextRefreshTime").setBody("return 0L;");
  }
}
